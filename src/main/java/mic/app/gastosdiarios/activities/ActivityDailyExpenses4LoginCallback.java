/*
 * Adapts two callbacks, the Google sign-in result and the server response, to static
 * ActivityDailyExpenses4Login methods, handing over the held activity with each result. One
 * instance can be registered for both events.
 */
package mic.app.gastosdiarios.activities;

import mic.app.gastosdiarios.google.ButtonGoogleLogin;
import mic.app.gastosdiarios.server.ServerDailyExpenses4;

public final class ActivityDailyExpenses4LoginCallback implements ButtonGoogleLogin.OnSignIn, ServerDailyExpenses4.OnResponseServer {
    public final ActivityDailyExpenses4Login login;

    public ActivityDailyExpenses4LoginCallback(ActivityDailyExpenses4Login login) {
        this.login = login;
    }

    @Override
    public void onResponse(boolean success, String message) {
        ActivityDailyExpenses4Login.onSendDatabaseResponse(login, success, message);
    }

    @Override
    public void onSigned(Boolean isSigned, String message) {
        // isSigned is a boxed Boolean and is passed on unchanged, null included.
        ActivityDailyExpenses4Login.onGoogleLogin(login, isSigned, message);
    }
}
