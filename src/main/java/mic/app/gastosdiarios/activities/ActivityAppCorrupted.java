/*
 * Shows a plain message and one button when the app's own resources can't be used, so every view
 * is built in code from the two string constants. The button's click goes through a
 * ClickDispatcher that carries this activity and a Functions object. The static onFixAppClick asks
 * Functions for the package name and opens the store listing. When no app handles the market
 * scheme, a browser page is opened instead.
 */
package mic.app.gastosdiarios.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.utils.Functions;

/**
 * Shown by ActivitySplash when the app's resources can't be read. The screen is built in code,
 * without layouts or strings, and its button opens the app's store page so it can be reinstalled.
 */
public class ActivityAppCorrupted extends AppCompatActivity {

    private static final String MESSAGE = "The app's files could not be read. "
            + "Please reinstall the app from Google Play.";
    private static final String BUTTON = "Reinstall";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 24 density-independent pixels turned into pixels, e.g. 48 at a density of 2.0; the cast
        // drops any fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);

        LinearLayout layoutMain = new LinearLayout(this);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setPadding(padding, padding, padding, padding);

        TextView textMessage = new TextView(this);
        textMessage.setText(MESSAGE);
        layoutMain.addView(textMessage);

        Button buttonFix = new Button(this);
        buttonFix.setText(BUTTON);
        buttonFix.setOnClickListener(new ClickDispatcher(7, this, new Functions(this)));
        layoutMain.addView(buttonFix);

        setContentView(layoutMain);
    }

    public static void onFixAppClick(ActivityAppCorrupted activity, Functions functions, View view) {
        activity.openGooglePlay(functions.getPackageApp());
    }

    private void openGooglePlay(String packageApp) {
        try {
            Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + packageApp));
            startActivity(playIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + packageApp));
            startActivity(webIntent);
        }
    }

}
