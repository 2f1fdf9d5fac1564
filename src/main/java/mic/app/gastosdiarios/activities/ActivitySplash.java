/*
 * Decides which screen follows app launch. It first checks that a bundled drawable can be loaded,
 * and if not it opens the corrupted-app screen without installing the splash screen. Otherwise it
 * installs the androidx splash screen and keeps it visible while keepSplashScreen is true. After
 * DELAY milliseconds on the main looper it routes by stored preferences to the welcome, password,
 * main or update-weeks screen, then releases the splash.
 */
package mic.app.gastosdiarios.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Functions;

public class ActivitySplash extends AppCompatActivity {

    /**
     * Boolean preference flag; while it is false the main route goes once through
     * ActivityUpdateWeeks and sets it. The first-open route also sets it, so a fresh install goes
     * straight to ActivityMain later.
     */
    private static final String KEY_PREFERENCE = "update_weeks__2";
    /**
     * Milliseconds between the end of onCreate and routeToNextScreen.
     */
    private static final int DELAY = 700;
    private SharedPreferences preferences;
    /**
     * Polled by the splash-screen keep condition; the system splash stays up while this is true.
     */
    private boolean keepSplashScreen = true;

    @SuppressLint("UseCompatLoadingForDrawables")
    private boolean canAccessToResources() {
        try {
            ContextCompat.getDrawable(this, R.drawable.pixel);
            return true;
        } catch (Resources.NotFoundException exception) {
            Log.e("ERROR", "error: " + exception.getMessage());
            return false;
        }
    }

    public static boolean isKeepSplashScreen(ActivitySplash activity) {
        return activity.keepSplashScreen;
    }

    /**
     * first_open takes priority over password_enabled. With empty preferences the defaults
     * (first_open true, password_enabled false) send the user to the welcome screen.
     */
    private void routeToNextScreen(){
        boolean passwordEnabled = preferences.getBoolean("password_enabled", false);
        boolean firstOpen = preferences.getBoolean("first_open", true);

        if( firstOpen ){
            startActivityWelcome();
            preferences.edit().putBoolean(KEY_PREFERENCE, true).apply();

        } else if( passwordEnabled ){
            startActivityPassword();

        } else {
            startActivityMain();
        }

        // Cleared only after the next activity has been started, so the splash covers the whole
        // hand-off.
        keepSplashScreen = false;
    }

    private void startActivityAppCorrupted() {
        Intent intent = new Intent(this, ActivityAppCorrupted.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startActivityMain(){
        // Example: key false leads to the update-weeks screen with the start_activity_main extra
        // set to true, and the key is stored as true. The next launch then reads true and opens
        // ActivityMain with a fade.
        if(preferences.getBoolean(KEY_PREFERENCE, false)){

            Intent intent = new Intent(this, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else {
            preferences.edit().putBoolean(KEY_PREFERENCE, true).apply();

            Intent intent = new Intent(this, ActivityUpdateWeeks.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("start_activity_main", true);
            startActivity(intent);
        }

        finish();
    }

    private void startActivityPassword(){
        Intent intent = new Intent(this, ActivityPassword.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void startActivityWelcome(){
        Intent intent = new Intent(this, ActivityWelcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // installSplashScreen is called before super.onCreate, as the androidx splash-screen
        // library requires.
        if(canAccessToResources()){
            SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
            splashScreen.setKeepOnScreenCondition(() -> keepSplashScreen);
            super.onCreate(savedInstanceState);

            // Assigned before the delayed routing runs, because routeToNextScreen and
            // startActivityMain read it.
            preferences = new Functions(this).getSharedPreferences();
            new Handler(Looper.getMainLooper()).postDelayed(this::routeToNextScreen, DELAY);
        }
        else {
            // No splash screen is installed on this path, so the keep condition is never
            // registered.
            super.onCreate(savedInstanceState);
            startActivityAppCorrupted();
        }
    }

}
