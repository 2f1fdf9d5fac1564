package mic.app.gastosdiarios.models;

/**
 * A row of the report by date with two amounts: expenses and incomes of the period, and their
 * balance.
 */
public class ModelReportDouble {

    private final String label;
    private final String dateIdx;
    private final double expense;
    private final double income;

    public ModelReportDouble(String label, String dateIdx, double expense, double income) {
        this.label = label;
        this.dateIdx = dateIdx;
        this.expense = expense;
        this.income = income;
    }

    public String getLabel() {
        return label;
    }

    public String getDateIdx() {
        return dateIdx;
    }

    public double getExpense() {
        return expense;
    }

    public double getIncome() {
        return income;
    }

    public double getBalance() {
        // The balance is income minus expense, so income 100 and expense 130 give -30.
        return income - expense;
    }
}
