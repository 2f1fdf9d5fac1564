package mic.app.gastosdiarios.server.backups;

import mic.app.gastosdiarios.server.Services;

/**
 * The two-argument finish reports a user insert and the three-argument one a user search; both
 * keep the request type and end listener for the next step.
 */
public final class SearchUserCallback implements Services.OnSearchFinished, Services.OnFinished {
    public final ServerBackups backups;
    public final int typeRequest;
    public final Services.OnProcessEnd end;

    public SearchUserCallback(int typeRequest, Services.OnProcessEnd end, ServerBackups backups) {
        this.backups = backups;
        this.typeRequest = typeRequest;
        this.end = end;
    }

    @Override
    public void onFinish(Boolean success, String message) {
        ServerBackups.onInsertUserResult(backups, typeRequest, end, success, message);
    }

    @Override
    public void onFinish(Boolean success, String message, Boolean userExists) {
        ServerBackups.onSearchUserResult(backups, typeRequest, end, success, message, userExists);
    }
}
