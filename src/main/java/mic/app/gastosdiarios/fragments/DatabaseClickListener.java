/*
 * Forwards each click to one static FragmentDatabase handler picked by a mode code, so a single
 * listener class covers all of the fragment's buttons; the handler receives the stored fragment
 * instance and the clicked view.
 */
package mic.app.gastosdiarios.fragments;

import android.view.View;

/**
 * Click routing for FragmentDatabase buttons: 0 send to, 1 connection, 2 create backup, 3 search
 * backup, 4 reset, 5 details, 6 sign in, and any other value backup period.
 */
public final class DatabaseClickListener implements View.OnClickListener {

    /**
     * Fragment passed to every handler call; it is kept for as long as this listener is.
     */
    public final FragmentDatabase database;
    public final int mode;

    public DatabaseClickListener(FragmentDatabase database, int mode) {
        this.mode = mode;
        this.database = database;
    }

    @Override
    public final void onClick(View view) {
        // Because mode is final, a given listener reaches the same handler on every click; 7, 8 or
        // any negative value falls to onBackupPeriodClick.
        switch (mode) {
            case 0:
                FragmentDatabase.onSendToClick(database, view);
                break;
            case 1:
                FragmentDatabase.onConnectionClick(database, view);
                break;
            case 2:
                FragmentDatabase.onCreateBackupClick(database, view);
                break;
            case 3:
                FragmentDatabase.onSearchBackupClick(database, view);
                break;
            case 4:
                FragmentDatabase.onResetClick(database, view);
                break;
            case 5:
                FragmentDatabase.onDetailsClick(database, view);
                break;
            case 6:
                FragmentDatabase.onSignInClick(database, view);
                break;
            default:
                FragmentDatabase.onBackupPeriodClick(database, view);
        }
    }
}
