/*
 * Inserts 90 days of sample movements into table_movements for the first account that the query
 * returns, walking back one day at a time from today. Every day gets one expense, and the 1st and
 * 15th also get an income of 1500. All rows are written in one transaction, and run returns the
 * resource id of the message that reports the work as done.
 */
package mic.app.gastosdiarios.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Functions;

/**
 * Fills the database with sample records, off the main thread: for each of the last DAYS days an
 * expense of each expense category in turn, and an income on the 1st and the 15th.
 */
public class FillDatabase extends ResetDatabase {

    private static final int DAYS = 90;

    public FillDatabase(Context context) {
        super(context);
    }

    @Override
    int run(Database database) {
        Functions functions = new Functions(context);
        List<String> expenses = database.getList("SELECT category FROM table_categories WHERE sign = ?", "-");
        List<String> incomes = database.getList("SELECT category FROM table_categories WHERE sign = ?", "+");
        // get(0) throws when there is no account, and an empty expense list makes the % below
        // divide by zero, so both must be present.
        String account = database.getList("SELECT account FROM table_accounts").get(0);
        String isoCode = database.getISOCodeFromAccount(account);
        Calendar calendar = Calendar.getInstance();
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int day = 0; day < DAYS; day++) {
                String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // i 0 is the income and i 1 the expense; the loop starts at 0 only on the 1st and
                // the 15th, so those days get two rows.
                for (int i = dayOfMonth == 1 || dayOfMonth == 15 ? 0 : 1; i < 2; i++) {
                    ContentValues values = new ContentValues();
                    values.put("account", account);
                    // With the three default incomes, the 1st uses index 1 and the 15th index 0;
                    // expenses cycle by day, e.g. day 9 with eight expenses uses index 1.
                    values.put("category", i == 0 ? incomes.get(dayOfMonth % incomes.size()) : expenses.get(day % expenses.size()));
                    // Expenses range from 5 to 32 in steps of 4.5, e.g. day 3 gives 5 + 3 × 4.5 =
                    // 18.5.
                    values.put("amount", i == 0 ? 1500 : 5 + day % 7 * 4.5);
                    values.put("sign", i == 0 ? "+" : "-");
                    values.put("detail", "Test");
                    values.put("date", date);
                    // The hours cycle from 8 to 19, always with minute 0.
                    values.put("time", functions.getTime(8 + day % 12, 0));
                    values.put("iso_code", isoCode);
                    // Unique within a run, because i is a single digit after the day: the expense
                    // of day 12 gives "test121".
                    values.put("code", "test" + day + i);
                    values.put("confirmed", 1);
                    values.put("transfer", 0);
                    functions.putDateColumns(values);
                    db.insert("table_movements", null, values);
                }
                // Calendar.add rolls the month and year back when the day passes the 1st.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return R.string.message_test_done;
    }
}
