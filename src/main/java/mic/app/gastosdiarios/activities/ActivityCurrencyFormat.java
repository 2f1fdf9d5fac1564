package mic.app.gastosdiarios.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityCurrencyFormat extends AppCompatActivity {

    public static void handleSaveClick(ActivityCurrencyFormat activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleCloseClick(ActivityCurrencyFormat activity, View view) {
        throw new UnsupportedOperationException();
    }

    /**
     * Told when a currency has been added.
     */
    public interface OnAddCurrencyListener {
        void add();
    }

}
