// Stand-in for the Android part of the Dropbox SDK (not served here): no Dropbox sign-in happens, so there is
// no token unless a test calls Auth.setOAuth2TokenForTest(token).
package com.dropbox.core.android;

import android.content.Context;

public final class Auth {

    private static String tokenForTest = null;

    private Auth() {
    }

    /** For tests only: the token the next getOAuth2Token calls return (null = no sign-in). */
    public static void setOAuth2TokenForTest(String token) {
        tokenForTest = token;
    }

    /** Opens no Dropbox screen here; the sign-in never completes on its own. */
    public static void startOAuth2Authentication(Context context, String appKey) {
    }

    public static String getOAuth2Token() {
        return tokenForTest;
    }
}
