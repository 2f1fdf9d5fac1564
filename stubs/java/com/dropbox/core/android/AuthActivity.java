// Stand-in for the Dropbox sign-in screen of the Dropbox SDK (not served here): the stand-in sign-in screen, where the
// user types the e-mail address of the Dropbox account; leaving it without signing in gives no token.
package com.dropbox.core.android;

import com.google.android.gms.auth.api.signin.SignInActivity;

public final class AuthActivity extends SignInActivity {

    @Override
    protected void onSignedIn(String email) {
        Auth.token = "standin." + email;
    }
}
