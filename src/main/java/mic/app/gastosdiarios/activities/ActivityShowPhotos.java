/*
 * Displays a list of photos passed in through the launching intent and closes with a fade-in and
 * bottom-out animation. onCreate themes the layout and installs the toolbar as the action bar with
 * its title and home controls off. It then turns the "photos" extra from one string into a list
 * with Functions.stringToList and hands that list to AdapterPhotos. The close action button and
 * the back key both lead to closeActivity.
 */
package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Objects;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterPhotos;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

public class ActivityShowPhotos extends AppCompatActivity {

    private void closeActivity() {
        finish();
        // Called after finish so that this exit uses these animations instead of the default.
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    public static void handleCloseClick(ActivityShowPhotos activityShowPhotos, View view) {
        activityShowPhotos.closeActivity();
    }

    public static void onBackClick(ActivityShowPhotos activityShowPhotos, View view) {
        activityShowPhotos.closeActivity();
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_photos);

        Theme theme = new Theme(this, findViewById(android.R.id.content));
        theme.setLayoutMain(R.id.layoutMain);

        Toolbar toolbar = theme.setToolbar(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only custom action bar views are shown, and the title, home and up controls are all
            // turned off.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        Functions functions = new Functions(this);
        Bundle bundle = getIntent().getExtras();
        // requireNonNull throws NullPointerException when the intent carries no extras. A bundle
        // without "photos" still passes and hands null to stringToList.
        String photos = Objects.requireNonNull(bundle).getString("photos");
        List<String> list = functions.stringToList(photos);

        theme.setActionButton(R.id.actionButtonClose).setOnClickListener(view -> handleCloseClick(this, view));

        ListView listPhotos = findViewById(R.id.listPhotos);
        listPhotos.setAdapter(new AdapterPhotos(this, list));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the custom animation. The method returns false for
        // every key, the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeActivity();
        }
        return false;
    }
}
