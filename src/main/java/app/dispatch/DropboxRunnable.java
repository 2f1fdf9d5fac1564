/*
 * Pairs a DropboxV2 instance with an action code as a Runnable, so the static DropboxV2 step for
 * that code can be handed to anything that takes a Runnable and run later against the stored
 * instance.
 */
package app.dispatch;

import mic.app.gastosdiarios.dropbox.DropboxV2;

/**
 * Runs one of the {@link DropboxV2} actions, selected by {@code kind}.
 */
public final class DropboxRunnable implements Runnable {
    public final int kind;
    public final DropboxV2 dropbox;

    public DropboxRunnable(DropboxV2 dropbox, int kind) {
        this.kind = kind;
        this.dropbox = dropbox;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DropboxV2.onBackgroundDone(dropbox);
                return;
            case 1:
                DropboxV2.runBackgroundAction(dropbox);
                return;
            // Every code other than 0 and 1, negatives included, shows the connecting message.
            default:
                DropboxV2.showConnectingMessage(dropbox);
        }
    }
}
