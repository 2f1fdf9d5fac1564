// Stand-in for GoogleAuthUtil (play-services-auth, not served here): the access token of a signed-in Google account
// names that account to the stand-in Drive service (standin.FileServices).
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        // The scope is ignored and no token request is ever made.
        return "standin." + account.name;
    }
}
