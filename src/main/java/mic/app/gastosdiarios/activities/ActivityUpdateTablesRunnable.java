/*
 * Runs one of three ActivityUpdateTables tasks chosen by mode: 0 runUpdateTask, 1 runPendingTask,
 * any other value runFinalTask, each given the held activity.
 */
package mic.app.gastosdiarios.activities;

public final class ActivityUpdateTablesRunnable implements Runnable {
    public final int mode;
    public final ActivityUpdateTables activity;

    public ActivityUpdateTablesRunnable(ActivityUpdateTables activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ActivityUpdateTables.runUpdateTask(activity);
            case 1 -> ActivityUpdateTables.runPendingTask(activity);
            default -> ActivityUpdateTables.runFinalTask(activity);
        }
    }
}
