/*
 * Hosts FragmentDevelopment under a themed toolbar titled with title_contact. onCreate styles the
 * toolbar through Theme, installs it as the action bar, gives its navigation icon a
 * ViewClickDispatcher built with index 5 and places the fragment in frameContainer. Unlike
 * ActivityDatabase, it does not call setLayoutMain. The back key and onBackClick both close
 * through closeActivity with the right-slide animation.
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
import mic.app.gastosdiarios.fragments.FragmentDevelopment;
import mic.app.gastosdiarios.utils.Theme;

public class ActivityDevelopment extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development);

        // Theme needs the content root, which exists only after setContentView.
        Theme theme = new Theme(this, findViewById(android.R.id.content));

        Toolbar toolbar = theme.setToolbar(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_contact);
        toolbar.setNavigationIcon(theme.getNavigationDrawable());
        toolbar.setNavigationOnClickListener(new ViewClickDispatcher(this, 5));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A new FragmentDevelopment replaces whatever is in the container each time onCreate runs,
        // and the commit goes through even after state has been saved.
        ft.replace(R.id.frameContainer, new FragmentDevelopment());
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    // ========================================
    // CLOSE ACTIVITY
    // ========================================

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    // =========================================
    // CLICK LISTENERS
    // =========================================

    public static void onBackClick(ActivityDevelopment context, View v) {
        context.closeActivity();
    }

}
