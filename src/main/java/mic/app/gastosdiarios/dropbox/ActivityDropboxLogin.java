/*
 * Starts Dropbox OAuth2 sign-in when the screen is created, then reads the outcome on a later
 * resume, once control comes back from the sign-in flow. The token and the link flags go to shared
 * preferences, where DropboxV2 reads them. A text on the screen tells the user the result. The
 * screen stays reachable through a static reference, so DropboxV2.close can finish it.
 */
package mic.app.gastosdiarios.dropbox;

import app.listeners.ViewClickDispatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

@SuppressLint("StaticFieldLeak")

public class ActivityDropboxLogin extends AppCompatActivity {

	private static final String TAG = "DROPBOX_V2";
	private static final String ACCESS_TOKEN = "ACCESS_KEY";
	/**
	 * Assigned in onCreate and never cleared in this class; getInstance hands it to
	 * DropboxV2.close, which finishes this screen.
	 */
	private static Activity activityLogin;
	private TextView textMessage;
	private SharedPreferences preferences;
	/**
	 * The first onResume comes straight after onCreate, before the user has answered the sign-in,
	 * so reading the token there would store a null.
	 */
	private boolean isFirstOpen = true;

	private void getAccessToken() {

		// Null when the sign-in did not complete; putString with a null value removes the key,
		// which leaves DropboxV2.isLogged false.
		String accessToken = Auth.getOAuth2Token();

		preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
		Log.i(TAG, "getAccessToken(): " + (accessToken != null ? "token received" : "null"));

		if (accessToken != null) {
			preferences.edit().putInt("dropbox", 1).apply();
			preferences.edit().putBoolean("dropbox_continue", true).apply();
			textMessage.setText(R.string.message_drive_01);

			// DropboxV2.startActivityLogin stores false here, so a successful link closes the
			// screen at once; a true value keeps it open with the success text.
			if (!preferences.getBoolean("dropbox_show_message", false)) {
				finish();
			}
		} else {
			preferences.edit().putInt("dropbox", 0).apply();
			preferences.edit().putBoolean("dropbox_continue", false).apply();
			textMessage.setText(R.string.message_dropbox_03);
		}
	}

	public static Activity getInstance() {
		return activityLogin;
	}

	/* Events */

	private void closeActivity(View v) {
		finish();
	}

	public static void onCloseClick(ActivityDropboxLogin activity, View v) {
		activity.closeActivity(v);
	}

	/* Overrides */

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_dropbox_login);

		Log.i(TAG, "Request Dropbox permission.");

		activityLogin = this;

		Functions functions = new Functions(this);
		preferences = functions.getSharedPreferences();

		Theme theme = new Theme(this, getWindow().getDecorView().findViewById(android.R.id.content));
		theme.setLayoutMain(R.id.layoutMain);
		theme.setTitleDialog(R.id.textTitle);
		textMessage = theme.setTextView(R.id.textMessage);

		theme.setButton(R.id.buttonClose).setOnClickListener(new ViewClickDispatcher(this, 1));

		String appKey = "YOUR_DROPBOX_APP_KEY";
		Auth.startOAuth2Authentication(this, appKey);
	 }

	@Override
	public final void onResume() {
        super.onResume();

		if (isFirstOpen) {
			isFirstOpen = false;
		} else {
			getAccessToken();
		}
    }
}
