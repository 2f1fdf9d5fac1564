// Stand-in for Google sign-in (play-services-auth, not served here): the screen of the sign-in Intent. The user
// types the e-mail address of the account and the caller receives that account (GoogleSignIn.getSignedInAccountFromIntent).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInActivity extends Activity {

    static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText editEmail = new EditText(this);
        editEmail.setId(android.R.id.edit);
        editEmail.setHint("E-mail address of your account");
        editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button buttonSignIn = new Button(this);
        buttonSignIn.setId(android.R.id.button1);
        buttonSignIn.setText("Sign in");
        buttonSignIn.setOnClickListener(view -> {
            String email = editEmail.getText().toString().trim();
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                onSignedIn(email);
                finish();
            } else {
                editEmail.setError("Type an e-mail address");
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editEmail);
        layout.addView(buttonSignIn);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /** The user signed in with this e-mail address. */
    protected void onSignedIn(String email) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email));
    }
}
