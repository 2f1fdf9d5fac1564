/*
 * Carries a cursor and its row count to one of two ActivityUpdateDateIdx updates, movements for
 * mode 0 and transfers otherwise. The work then runs on whatever thread executes this runnable.
 */
package mic.app.gastosdiarios.activities;

import android.database.Cursor;

public final class ActivityUpdateDateIdxCursorRunnable implements Runnable {
    public final int mode;
    public final ActivityUpdateDateIdx activity;
    public final Cursor cursor;
    /**
     * count is passed on exactly as given; it is not read from the cursor here.
     */
    public final int count;

    public ActivityUpdateDateIdxCursorRunnable(ActivityUpdateDateIdx activity, Cursor cursor, int count, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.cursor = cursor;
        this.count = count;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ActivityUpdateDateIdx.updateMovementsFromCursor(activity, cursor, count);
            default -> ActivityUpdateDateIdx.updateTransfersFromCursor(activity, cursor, count);
        }
    }
}
