/*
 * Connects a button to Google sign-in and reports the outcome to an OnSignIn callback. The
 * constructor registers the result launcher and sets the click listener. A click builds options
 * that ask for the e-mail and launches the sign-in intent. The result callback turns the returned
 * intent into either success with the e-mail or failure with a message.
 */
package mic.app.gastosdiarios.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import mic.app.gastosdiarios.R;

/**
 * Google sign-in behind a button; the result is reported through OnSignIn: true and the e-mail
 * address of the account, or false and why. Built in the activity's onCreate, as the result
 * launcher must be registered before the activity starts.
 */
public class ButtonGoogleLogin {

    private static final String TAG = "GOOGLE_LOGIN";

    private final Context context;
    private final AppCompatActivity activity;
    private final OnSignIn onSignIn;
    private final ActivityResultLauncher<Intent> requestSignIn;

    public interface OnSignIn {
        void onSigned(Boolean isSigned, String message);
    }

    public ButtonGoogleLogin(Context context, AppCompatActivity activity, Button button, OnSignIn onSignIn) {
        this.context = context;
        this.activity = activity;
        this.onSignIn = onSignIn;
        requestSignIn = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onSignInResult);
        button.setOnClickListener(this::signIn);
    }

    private void signIn(View view) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        requestSignIn.launch(GoogleSignIn.getClient(activity, options).getSignInIntent());
    }

    private void onSignInResult(ActivityResult result) {
        // Any result other than OK, for example when the user backs out, reports the generic retry
        // message without reading the data.
        if (result.getResultCode() != Activity.RESULT_OK) {
            onSignIn.onSigned(false, context.getString(R.string.message_error_try_again));
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed; its message is logged and passed
            // on as the reason for the failure.
            String email = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class).getEmail();
            onSignIn.onSigned(true, email);
        } catch (ApiException e) {
            Log.e(TAG, "onSignInResult(): " + e.getMessage());
            onSignIn.onSigned(false, e.getMessage());
        }
    }
}
