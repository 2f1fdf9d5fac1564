package mic.app.gastosdiarios.activities;

/**
 * Routes a posted run to one of three ActivityMain tasks by mode: 0 the next hint, 1 the pending
 * movements message; any other mode ends the time to press back again.
 */
public final class ActivityMainRunnable implements Runnable {
    public final int mode;
    public final ActivityMain activity;

    public ActivityMainRunnable(ActivityMain activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ActivityMain.runHintTask(activity);
            case 1 -> ActivityMain.runPendingMovementsTask(activity);
            default -> ActivityMain.runExitTimeoutTask(activity);
        }
    }
}
