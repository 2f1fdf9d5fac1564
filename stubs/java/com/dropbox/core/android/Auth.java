// Stand-in for the Android part of the Dropbox SDK (not served here): startOAuth2Authentication opens the stand-in
// sign-in screen (AuthActivity), where the user types the e-mail address of the Dropbox account; getOAuth2Token then
// gives a token naming that account to the stand-in file service (standin.FileServices), or null without sign-in.
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

public final class Auth {

    static String token = null;

    private Auth() {
    }

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = null;
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    public static String getOAuth2Token() {
        return token;
    }
}
