// Stand-in for Google sign-in (play-services-auth, not served here): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Only the e-mail is kept; getId and getDisplayName are missing.
 */
public final class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
