/*
 * Returns the results of the user steps to ServerBackupsS3. A two-argument finish reports a user
 * insert, and a three-argument finish reports a user search. Both pass along the mode and the end
 * listener so the service can pick the next request.
 */
package mic.app.gastosdiarios.server.backups;

import mic.app.gastosdiarios.server.Services;

public final class S3SearchCallback implements Services.OnFinished, Services.OnSearchFinished {
    
    public final ServerBackupsS3 service;
    public final int mode;
    public final Services.OnProcessEnd end;

    public S3SearchCallback(ServerBackupsS3 service, int mode, Services.OnProcessEnd end) {
        this.service = service;
        this.mode = mode;
        this.end = end;
    }

    @Override
    public void onFinish(Boolean success, String message) {
        service.onUserInserted(mode, end, success, message);
    }

    @Override
    public void onFinish(Boolean success, String message, Boolean userExists) {
        service.onUserSearched(mode, end, success, message, userExists);
    }
}
