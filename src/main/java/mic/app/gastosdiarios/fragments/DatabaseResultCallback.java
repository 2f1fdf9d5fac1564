/*
 * Adapts two callback interfaces onto FragmentDatabase: an activity result goes to onSignInResult
 * and the end of a Services process goes to onServerBackupFinished, so one instance can be
 * registered for both roles.
 */
package mic.app.gastosdiarios.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import mic.app.gastosdiarios.server.Services;

public final class DatabaseResultCallback implements ActivityResultCallback, Services.OnProcessEnd {

    public final FragmentDatabase database;

    public DatabaseResultCallback(FragmentDatabase database) {
        this.database = database;
    }

    @Override
    public void onActivityResult(Object result) {
        // The raw ActivityResultCallback type delivers Object; the cast throws ClassCastException
        // if anything other than an ActivityResult arrives.
        FragmentDatabase.onSignInResult(database, (ActivityResult) result);
    }

    @Override
    public void onEnd() {
        FragmentDatabase.onServerBackupFinished(database);
    }
}
