package mic.app.gastosdiarios.activities;

/**
 * Routes a posted run to one of three ActivityMain tasks by mode; any mode other than 0 or 1 runs
 * the scheduled task.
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
            case 0 -> ActivityMain.runPostedTask(activity);
            case 1 -> ActivityMain.runPendingTask(activity);
            default -> ActivityMain.runScheduledTask(activity);
        }
    }
}
