/*
 * Delivers two int values to one of five targets, casting target by mode and calling that class's
 * static method on the running thread. ActivityUpdateWeeks, for one, sends it through
 * runOnUiThread with mode 2 and position and size as the ints.
 */
package mic.app.gastosdiarios.activities;

import mic.app.gastosdiarios.dialogs.datetime.date.YearPickerView;
import mic.app.gastosdiarios.server.backups.SaveDatabaseFromJson;

public final class ProgressUpdateRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final int firstArg, secondArg;

    /**
     * The argument order is the two ints, then mode, then target, unlike the other runnables here;
     * target must match the cast its mode uses.
     */
    public ProgressUpdateRunnable(int firstArg, int secondArg, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ActivityUpdateDateIdx.publishProgress((ActivityUpdateDateIdx) target, firstArg, secondArg);
            case 1 -> ActivityUpdateTables.publishProgress((ActivityUpdateTables) target, firstArg, secondArg);
            case 2 -> ActivityUpdateWeeks.publishProgress((ActivityUpdateWeeks) target, firstArg, secondArg);
            case 3 -> YearPickerView.applySelection((YearPickerView) target, firstArg, secondArg);
            default -> SaveDatabaseFromJson.applyProgress((SaveDatabaseFromJson) target, firstArg, secondArg);
        }
    }
}
