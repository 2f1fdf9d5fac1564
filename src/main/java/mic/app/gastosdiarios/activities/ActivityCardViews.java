/*
 * Loads the card settings into an in-memory list that the list adapter shares, lets the user pick
 * each card's period in a dialog, and writes the list back only on Save. Edits change the
 * ContentValues in cards directly, so Close drops them and Save updates every row by its _id. The
 * period dialog keeps the card it was opened for in cardPeriod, and the period click later writes
 * into that card. Reset rewrites the table through Database and refills the same list, so the
 * adapter keeps pointing at it.
 */
package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ClickDispatcher;
import app.listeners.DialogClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterCardViews;
import mic.app.gastosdiarios.adapters.AdapterCardsConfig;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

/**
 * Chooses the cards the home shows and the period of each: Save stores them in table_cardviews,
 * Reset brings back the default cards, Close leaves without saving.
 */
public class ActivityCardViews extends AppCompatActivity {

    private Database database;
    private Functions functions;
    /**
     * The adapter is given this very list, so it is cleared and refilled in place and never
     * replaced.
     */
    private final List<ContentValues> cards = new ArrayList<>();
    private AdapterCardsConfig adapterCardsConfig;
    /**
     * The card whose period dialog is open; showDialogPeriod sets it and onPeriodClick reads it.
     */
    private ContentValues cardPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_views);
        database = new Database(this);
        functions = new Functions(this);

        cards.addAll(AdapterCardViews.getCards(database, false));
        adapterCardsConfig = new AdapterCardsConfig(this, cards);
        ListView listCards = findViewById(R.id.listCards);
        listCards.setAdapter(adapterCardsConfig);

        findViewById(R.id.buttonSave).setOnClickListener(new ActivityCardViewsClickListener(this, 0));
        findViewById(R.id.imageClose).setOnClickListener(new ActivityCardViewsClickListener(this, 1));
        findViewById(R.id.buttonReset).setOnClickListener(new ActivityCardViewsClickListener(this, 2));
    }

    /**
     * Dialog of the periods for the card; its period is checked.
     */
    public void showDialogPeriod(ContentValues card) {
        cardPeriod = card;
        CustomDialog customDialog = new CustomDialog(this);
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_card_period, true);
        customDialog.setTitleDialog(R.id.textTitle).setText(AdapterCardViews.getCardName(this, card));
        LinearLayout layoutPeriods = dialog.findViewById(R.id.layoutPeriods);
        for (String period : AdapterCardViews.PERIODS) {
            CheckedTextView option = (CheckedTextView) getLayoutInflater().inflate(
                    android.R.layout.simple_list_item_single_choice, layoutPeriods, false);
            option.setText(AdapterCardViews.getPeriodName(this, period));
            // Only the option equal to the card's stored period is checked; if none matches, none
            // is.
            option.setChecked(period.equals(card.getAsString("period")));
            // The tag carries the period key that onPeriodClick copies into the card.
            option.setTag(period);
            option.setOnClickListener(new ClickDispatcher(8, this, dialog));
            layoutPeriods.addView(option);
        }
        customDialog.setButtonDialog(R.id.buttonClose).setOnClickListener(new DialogClickDispatcher(dialog, 3));
    }

    /**
     * Saves the cards; at least one must be shown.
     */
    public static void handleSaveClick(ActivityCardViews activity, View view) {
        boolean anyShown = false;
        // One card with show equal to 1 is enough; if every card is at 0, a toast is shown and
        // nothing is written.
        for (ContentValues card : activity.cards) anyShown |= card.getAsInteger("show") == 1;
        if (!anyShown) {
            activity.functions.toast(R.string.cards_choose_one);
            return;
        }
        // Every card is written, changed or not, matched by its _id.
        for (ContentValues card : activity.cards) {
            activity.database.getWritableDatabase().update("table_cardviews", card, "_id = ?",
                    new String[]{card.getAsString("_id")});
        }
        activity.functions.toast(R.string.cards_saved);
        activity.finish();
    }

    public static void handleCloseClick(ActivityCardViews activity, View view) {
        activity.finish();
    }

    public static void handleResetClick(ActivityCardViews activity, View view) {
        activity.database.resetTable("table_cardviews");
        // Cleared and refilled in place so the adapter, which holds this list, shows the reset
        // cards.
        activity.cards.clear();
        activity.cards.addAll(AdapterCardViews.getCards(activity.database, false));
        activity.adapterCardsConfig.notifyDataSetChanged();
        activity.functions.toast(R.string.cards_reset_done);
    }

    /**
     * The period chosen in the dialog goes to the card.
     */
    public static void onPeriodClick(ActivityCardViews activity, Dialog dialog, View view) {
        // cardPeriod is an element of cards, so this edits the list that the adapter and Save use;
        // the table changes only on Save.
        activity.cardPeriod.put("period", (String) view.getTag());
        activity.adapterCardsConfig.notifyDataSetChanged();
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
