// Stand-in for Google sign-in (play-services-auth, not served here): its sign-in Intent opens nothing of Google's;
// the result is read with GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Tasks.forResult(null);
    }
}
