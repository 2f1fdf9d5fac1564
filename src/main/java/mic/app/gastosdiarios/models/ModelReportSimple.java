package mic.app.gastosdiarios.models;

/**
 * A row of the report by date with one amount: the period's label, the date index of its first
 * movement (sorts the rows by date) and the total.
 */
public class ModelReportSimple {

    private final String label;
    private final String dateIdx;
    private final double amount;

    /**
     * All fields are final; the label is not derived from dateIdx, and the two are not checked
     * against each other.
     */
    public ModelReportSimple(String label, String dateIdx, double amount) {
        this.label = label;
        this.dateIdx = dateIdx;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public String getDateIdx() {
        return dateIdx;
    }

    public double getAmount() {
        return amount;
    }
}
