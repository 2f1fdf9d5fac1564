/*
 * Runs one ActivityUpdateDateIdx step by mode: 0 calls updateTransfersOnBackground on the
 * instance, and anything else calls onUpdateFinished.
 */
package mic.app.gastosdiarios.activities;

public final class ActivityUpdateDateIdxRunnable implements Runnable {
    public final int mode;
    public final ActivityUpdateDateIdx activity;

    public ActivityUpdateDateIdxRunnable(ActivityUpdateDateIdx activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> activity.updateTransfersOnBackground();
            default -> ActivityUpdateDateIdx.onUpdateFinished(activity);
        }
    }
}
