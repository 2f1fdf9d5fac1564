package mic.app.gastosdiarios.server.backups;

import mic.app.gastosdiarios.server.Services;

/**
 * The two-argument finish reports a user insert and the three-argument one a user search; both
 * keep the index and end listener for the next step.
 */
public final class SearchUserCallback implements Services.OnSearchFinished, Services.OnFinished {
    public final ServerBackups backups;
    public final int index;
    public final Services.OnProcessEnd end;

    public SearchUserCallback(int index, Services.OnProcessEnd end, ServerBackups backups) {
        this.backups = backups;
        this.index = index;
        this.end = end;
    }

    @Override
    public void onFinish(Boolean success, String errorMessage) {
        ServerBackups.onInsertUserResult(backups, index, end, success, errorMessage);
    }

    @Override
    public void onFinish(Boolean success, String errorMessage, Boolean userExists) {
        ServerBackups.onSearchUserResult(backups, index, end, success, errorMessage, userExists);
    }
}
