/*
 * Hosts FragmentDatabase under a themed toolbar. onCreate lets Theme style the main layout and the
 * toolbar, installs the toolbar as the action bar and gives its navigation icon a
 * ViewClickDispatcher built with index 4. It then places the fragment in frameContainer. The back
 * key and onBackClick both end in closeActivity, which finishes with the right-slide animation.
 */
package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.ViewClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentDatabase;
import mic.app.gastosdiarios.utils.Theme;

public class ActivityDatabase extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);

        // Theme works on the content root view, so setContentView must run first.
        Theme theme = new Theme(this, findViewById(android.R.id.content));

        theme.setLayoutMain(R.id.layoutMain);

        Toolbar toolbar = theme.setToolbar(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_database);
        toolbar.setNavigationIcon(theme.getNavigationDrawable());
        toolbar.setNavigationOnClickListener(new ViewClickDispatcher(this, 4));

        // getSupportActionBar can return null; these flags hide the default title in favour of
        // custom content.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace puts a fresh FragmentDatabase in the container on every onCreate, including
        // after recreation; commitAllowingStateLoss commits even when state has already been
        // saved, at the cost of the transaction not being kept in that saved state.
        ft.replace(R.id.frameContainer, new FragmentDatabase());
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    // ========================================================
    // CLOSE ACTIVITY
    // ========================================================

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    // ========================================================
    // CLICK LISTENERS
    // ========================================================

    public static void onBackClick(ActivityDatabase context, View v) {
        context.closeActivity();
    }

}
