package mic.app.gastosdiarios.models;

/**
 * A row of the report by category: the category, its total and its share (percent) of the total
 * of every category shown.
 */
public class ModelReportCategory {

    private final String category;
    private final double amount;
    private double percentage;

    /**
     * percentage stays 0 until setPercentage is called. Amounts 30 and 10 should get 75 and 25.
     */
    public ModelReportCategory(String category, double amount) {
        this.category = category;
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public double getAmount() {
        return amount;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
