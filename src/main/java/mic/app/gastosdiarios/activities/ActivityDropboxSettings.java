/*
 * Settings screen that turns Dropbox sync on or off and picks which Dropbox folder layout to use,
 * saving each choice to shared preferences. onCreate styles the views through Theme, attaches
 * listeners, then paints the current state from the stored "dropbox" and "dropbox_folder_position"
 * values. Clicks on the toolbar and the two selector labels go to
 * ActivityDropboxSettingsClickListener, which reaches the private handlers through the public
 * static wrappers. Enabling starts ActivityDropboxLogin; closing, by toolbar or back key, finishes
 * with a slide animation.
 */
package mic.app.gastosdiarios.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dropbox.ActivityDropboxLogin;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

public class ActivityDropboxSettings extends AppCompatActivity {

    /**
     * Values stored under the "dropbox" key; an unset key reads as disabled.
     */
    private static final int DROPBOX_DISABLED = 0;
    private static final int DROPBOX_ENABLED = 1;
    
    private SharedPreferences preferences;
    private Theme theme;

    private TextView textDisabled;
    private TextView textEnabled;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_settings);
    
        Functions functions = new Functions(this);
        preferences = functions.getSharedPreferences();
    
        theme = new Theme(this, findViewById(android.R.id.content));
        Toolbar toolbar = theme.setToolbar(R.id.toolbar);
    
        // The toolbar must be installed here so that getSupportActionBar below returns the bar
        // backed by it.
        setSupportActionBar(toolbar);
    
        toolbar.setTitle(R.string.dropbox);
        toolbar.setNavigationIcon(theme.getNavigationDrawable());
        toolbar.setNavigationOnClickListener(new ActivityDropboxSettingsClickListener(this, 0));
    
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    
        theme.setTextView(R.id.textMessage01);
        theme.setTextView(R.id.textMessage02);
        theme.setTextView(R.id.textMessage03);
        
        theme.setTextView(R.id.textFolder);
    
        findViewById(R.id.layoutDropbox).setBackgroundResource(theme.getButtonBorderResource());
        
        // Both selectors must be assigned before updateSelectors runs below, since it dereferences
        // them.
        textDisabled = theme.setSelector(R.id.textDisabled);
        textEnabled = theme.setSelector(R.id.textEnabled);
        RadioGroup radioFolder = findViewById(R.id.radioDropbox);
    
        textDisabled.setOnClickListener(new ActivityDropboxSettingsClickListener(this, 1));
        textEnabled.setOnClickListener(new ActivityDropboxSettingsClickListener(this, 2));
        // The listener is attached before updateRadioFolder, so the initial check() fires
        // handleFolderChange and writes the choice back; with no stored position, the app folder
        // button is checked and FOLDER_V3 plus the app_name string are saved.
        radioFolder.setOnCheckedChangeListener(this::handleFolderChange);
    
        updateSelectors(preferences.getInt("dropbox", DROPBOX_DISABLED));
        updateRadioFolder(radioFolder);
        
    }
    
    private void handleCloseClick(View view) {
        closeActivity();
    }
    
    private void handleDisableClick(View view) {
        updateSelectors(DROPBOX_DISABLED);
        // Disabling also drops the stored ACCESS_KEY, so nothing from the old session is left in
        // preferences.
        preferences.edit().putInt("dropbox", DROPBOX_DISABLED).apply();
        preferences.edit().remove("ACCESS_KEY").apply();
    }
    
    /**
     * These static wrappers let another class invoke the private handlers when given the activity
     * instance.
     */
    public static void handleCloseClick(ActivityDropboxSettings settings, View view) {
        settings.handleCloseClick(view);
    }

    public static void handleDisableClick(ActivityDropboxSettings settings, View view) {
        settings.handleDisableClick(view);
    }

    public static void handleEnableClick(ActivityDropboxSettings settings, View view) {
        settings.handleEnableClick(view);
    }

    private void handleEnableClick(View view) {
        updateSelectors(DROPBOX_ENABLED);
        // The enabled state is committed before login starts, so it stays saved even if the login
        // screen is left without finishing.
        preferences.edit().putInt("dropbox", DROPBOX_ENABLED).apply();
        preferences.edit().putInt("dropbox_action", 2).apply();
        preferences.edit().putBoolean("dropbox_show_message", true).apply();
        startActivity(new Intent(this, ActivityDropboxLogin.class));
    }
    
    /**
     * Any state other than DROPBOX_ENABLED is drawn as disabled; the selected label gets the
     * filled button and white text, the other gets background resource 0, which clears it, and the
     * theme text color.
     */
    private void updateSelectors(int state) {
    
        int buttonDrawable = theme.getButtonFilledResource();
        int drawableColor = getColor(R.color.white);
        int textColor = theme.getTextColor();
    
        if (state == DROPBOX_ENABLED) {
            textDisabled.setBackgroundResource(0);
            textDisabled.setTextColor(textColor);
            textEnabled.setBackgroundResource(buttonDrawable);
            textEnabled.setTextColor(drawableColor);
        } else {
            textDisabled.setBackgroundResource(buttonDrawable);
            textDisabled.setTextColor(drawableColor);
            textEnabled.setBackgroundResource(0);
            textEnabled.setTextColor(textColor);
        }
        
    }

    private void handleFolderChange(RadioGroup radioGroup, int checkedId) {
        // A checked id outside these three cases leaves the saved folder untouched.
        switch (checkedId) {
            case R.id.radioFolderApp:
                saveFolder(DropboxV2.FOLDER_V3, R.string.app_name);
                break;
            case R.id.radioFolderV2:
                saveFolder(DropboxV2.FOLDER_V2, R.string.app_folder_v2);
                break;
            case R.id.radioFolderIOS:
                saveFolder(DropboxV2.FOLDER_IOS, R.string.app_folder_ios);
                break;
        }
    }
    
    /**
     * Position and display name are always saved together; the name is resolved from the string
     * resource at save time, so it follows the current locale.
     */
    private void saveFolder(int position, int name) {
        preferences.edit().putInt("dropbox_folder_position", position).apply();
        preferences.edit().putString("dropbox_folder_name", getString(name)).apply();
    }
    
    private void updateRadioFolder(RadioGroup radioFolder) {
        // A missing position reads as the app folder.
        switch (preferences.getInt("dropbox_folder_position", DropboxV2.FOLDER_V3)) {
            // A stored value matching none of these cases leaves no button checked and saves
            // nothing.
            case DropboxV2.FOLDER_V3:
                radioFolder.check(R.id.radioFolderApp);
                break;
            case DropboxV2.FOLDER_IOS:
                radioFolder.check(R.id.radioFolderIOS);
                break;
            case DropboxV2.FOLDER_V2:
                radioFolder.check(R.id.radioFolderV2);
                break;
        }
    }
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through closeActivity; every key, back included, is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }
    
    private void closeActivity() {
        finish();
        // Called right after finish so the slide-out animation applies to this closing.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
    
}
