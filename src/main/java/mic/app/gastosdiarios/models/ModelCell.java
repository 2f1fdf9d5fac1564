package mic.app.gastosdiarios.models;

/**
 * A day cell of the agenda calendar: its date ("dd/MM/yyyy"), day of the month and whether it
 * belongs to the month shown.
 */
public class ModelCell {

    private final String date;
    private final int day;
    private final boolean currentMonth;

    /**
     * day is stored beside date, not read from it, and nothing here checks that the two agree.
     */
    public ModelCell(String date, int day, boolean currentMonth) {
        this.date = date;
        this.day = day;
        this.currentMonth = currentMonth;
    }

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }
}
