package mic.app.gastosdiarios.google;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Google sign-in behind a button; the result is reported through OnSignIn.
 */
public class ButtonGoogleLogin {

    private final Context context;
    private final AppCompatActivity activity;
    private final Button button;
    private final OnSignIn onSignIn;

    public interface OnSignIn {
        void onSigned(Boolean isSigned, String message);
    }

    public ButtonGoogleLogin(Context context, AppCompatActivity activity, Button button, OnSignIn onSignIn) {
        this.context = context;
        this.activity = activity;
        this.button = button;
        this.onSignIn = onSignIn;
    }
}
