// Stand-in for Google sign-in (play-services-auth, not served here): its sign-in Intent opens SignInActivity, where
// the user types an e-mail address; the result is read with GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Tasks.forResult(null);
    }
}
