/*
 * Drives ActivityCardViews, which chooses the cards shown on ActivityMain's home list and the
 * period of each card. The first test opens it from the main menu, hides one card, sets a period,
 * saves, and checks that main shows the change after resuming. The second test starts from a table
 * with only one card shown: it checks that saving with none shown is refused, that reset restores
 * the defaults, and that the close image finishes the screen. Rows are rebuilt through the
 * adapter, so the asserts read the adapter's data rather than views on screen.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;

@RunWith(RobolectricTestRunner.class)
public class CardViewsTest {

    @Test
    public void cardsChosenAndTheirPeriodAreSavedForTheHome() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        ActivityCardViews cardViews = openCards(main);

        // Toggles the fourth card's checkbox; under the count below it starts shown, so this hides
        // it.
        row(cardViews, 3).<CheckBox>findViewById(R.id.checkShow).performClick();
        row(cardViews, 0).findViewById(R.id.textPeriod).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.layoutPeriods)).getChildAt(4).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Year", row(cardViews, 0).<TextView>findViewById(R.id.textPeriod).getText().toString());
        cardViews.findViewById(R.id.buttonSave).performClick();

        assertEquals("The cards were saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(cardViews.isFinishing());
        // Pausing and resuming main makes it reload the saved cards.
        controller.pause().resume();
        ListView listCards = main.findViewById(R.id.listCards);
        // Six cards are expected to be shown before the change, as after the reset below; hiding
        // one leaves 5.
        assertEquals(5, listCards.getAdapter().getCount());
        View balance = listCards.getAdapter().getView(0, null, listCards);
        // With the "Year" period, the first card's period label shows the current year number.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)),
                ((TextView) balance.findViewById(R.id.textCardPeriod)).getText().toString());
    }

    @Test
    public void resetBringsBackTheDefaultCardsAndOneCardMustShow() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.createCardviews();
        // Hides every card except balance, so only one card remains shown.
        database.update("table_cardviews", "show", "0", "name <> 'balance'");
        ActivityCardViews cardViews = Robolectric.buildActivity(ActivityCardViews.class).setup().get();

        // Unchecks row 0, which is expected to be the one shown card, leaving none.
        row(cardViews, 0).<CheckBox>findViewById(R.id.checkShow).performClick();
        cardViews.findViewById(R.id.buttonSave).performClick();
        assertEquals("Choose at least one card.", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen open.
        assertFalse(cardViews.isFinishing());

        cardViews.findViewById(R.id.buttonReset).performClick();
        assertEquals("The default cards are back.", ShadowToast.getTextOfLatestToast());
        // The sixth row being checked again shows that the hidden cards came back.
        assertTrue(row(cardViews, 5).<CheckBox>findViewById(R.id.checkShow).isChecked());
        // The saved table must also hold 6 shown cards; try-with-resources closes the cursor.
        try (Cursor cursor = database.getCursor("SELECT COUNT(*) FROM table_cardviews WHERE show = 1")) {
            cursor.moveToFirst();
            assertEquals(6, cursor.getInt(0));
        }
        cardViews.findViewById(R.id.imageClose).performClick();
        assertTrue(cardViews.isFinishing());
    }

    private static ActivityCardViews openCards(ActivityMain main) {
        main.findViewById(R.id.imageMenu).performClick();
        PopupWindow popupWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popupWindow.getContentView()).performItemClick(null, 0, 0);
        // Runs posted work so the click's startActivity has happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityCardViews.class, intent).setup().get();
    }

    private static View row(ActivityCardViews cardViews, int position) {
        ListView listCards = cardViews.findViewById(R.id.listCards);
        // A null convertView makes the adapter build a fresh row each call, so a row reflects the
        // adapter's current data and its click listeners act on that data.
        return listCards.getAdapter().getView(position, null, listCards);
    }
}
