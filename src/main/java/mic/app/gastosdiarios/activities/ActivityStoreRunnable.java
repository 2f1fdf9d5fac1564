/*
 * When posted, runs one of four ActivityStore tasks chosen by mode: 0 callQueryGooglePlayProducts,
 * 1 onRestoreDone, 2 buildThanksDialog, otherwise launchProductQuery.
 */
package mic.app.gastosdiarios.activities;

public final class ActivityStoreRunnable implements Runnable {
    public final int mode;
    public final ActivityStore store;

    public ActivityStoreRunnable(ActivityStore store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ActivityStore.callQueryGooglePlayProducts(store);
            case 1 -> ActivityStore.onRestoreDone(store);
            case 2 -> ActivityStore.buildThanksDialog(store);
            default -> ActivityStore.launchProductQuery(store);
        }
    }
}
