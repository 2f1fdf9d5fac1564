package mic.app.gastosdiarios.server;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.server.backups.ServerBackups;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class BackupsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final Database database = new Database(activity);

    private String movement() {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT account, category, amount, detail, date, time, date_idx FROM table_movements", null)) {
            if (!cursor.moveToFirst()) return "";
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) text.append(cursor.getString(i)).append('|');
            return text.toString();
        }
    }

    @Test
    public void aBackupSentToTheServerComesBackOnRestore() throws Exception {
        new Functions(activity).getSharedPreferences().edit().putString("backup_email", "ana@mail.example").commit();
        ContentValues values = new ContentValues();
        values.put("account", "Cash");
        values.put("category", "Food");
        values.put("amount", 12.5);
        values.put("sign", "-");
        values.put("detail", "Lunch");
        values.put("date", "07/01/2024");
        values.put("time", "02:30 pm");
        new Functions(activity).putDateColumns(values);
        database.getWritableDatabase().insert("table_movements", null, values);
        String saved = movement();

        ServerBackups backups = new ServerBackups(activity, activity.getSupportFragmentManager());
        AtomicInteger ended = new AtomicInteger();
        backups.sendRequest(0, ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 1);
        database.getWritableDatabase().delete("table_movements", null, null);

        backups.sendRequest(2, ended::incrementAndGet);
        StandInRule.waitFor(() -> ended.get() == 2);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listBackups);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonOk).performClick();
        String restored = activity.getString(R.string.message_information_02);
        StandInRule.waitFor(() -> {
            TextView line = ShadowDialog.getLatestDialog().findViewById(R.id.textLine1);
            return ShadowDialog.getLatestDialog() != confirm && line != null && restored.contentEquals(line.getText());
        });

        assertEquals(saved, movement());
    }
}
