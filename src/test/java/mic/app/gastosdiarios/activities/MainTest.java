package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentHelp;
import mic.app.gastosdiarios.fragments.FragmentHome;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void mainScreenListsTheSectionsAndOpensTheChosenOne() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TextView textTitle = main.findViewById(R.id.textTitle);
        ListView listSections = main.findViewById(R.id.listSections);

        assertEquals("Home", textTitle.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentHome);
        assertEquals(14, listSections.getAdapter().getCount());

        int help = listSections.getAdapter().getCount() - 1;
        listSections.performItemClick(null, help, help);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Help", textTitle.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment) instanceof FragmentHelp);
    }

    @Test
    public void movementsWithoutTheirDateColumnsAreUpdatedFirst() {
        ContentValues movement = new ContentValues();
        movement.put("date", "07/01/2024");
        movement.put("time", "14:30");
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("table_movements", null, movement);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUpdateTables.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("start_activity_main", false));
        assertTrue(main.isFinishing());
    }
}
