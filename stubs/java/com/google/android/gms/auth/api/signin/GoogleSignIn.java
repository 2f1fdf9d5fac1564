// Stand-in for Google sign-in (play-services-auth, not served here): the account is the e-mail address typed in
// SignInActivity, or, for a result without one, the account a test set with GoogleSignIn.setAccountForTest(email);
// without either, sign-in fails with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static GoogleSignInAccount deviceAccount = null;
    static GoogleSignInAccount signedInAccount = null;

    private GoogleSignIn() {
    }

    /** For tests only: the Google account on this device (null = none); nobody is signed in afterwards. */
    public static void setAccountForTest(String email) {
        deviceAccount = email == null ? null : new GoogleSignInAccount(email);
        signedInAccount = null;
    }

    /**
     * The options are ignored here, unlike the SDK.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /** Signs in with the account typed in SignInActivity, or else the device account, if there is one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String typed = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        GoogleSignInAccount account = typed != null ? new GoogleSignInAccount(typed) : deviceAccount;
        if (account == null) {
            Status status = new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No Google account on this device.");
            return Tasks.forException(new ApiException(status));
        }
        signedInAccount = account;
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Held in memory only; the SDK keeps it across restarts.
        return signedInAccount;
    }
}
