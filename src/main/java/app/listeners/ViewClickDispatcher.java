/*
 * Sends single-button clicks (cancel, close, back and page advance) from many screens to static
 * handlers. The kind set at construction chooses the handler, and the stored owner is cast to the
 * type that handler needs. Each handler gets only the owner and the clicked view, so any further
 * state lives in the owner object. A kind paired with an owner of the wrong type throws
 * ClassCastException at click time.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityShowPhotos;
import mic.app.gastosdiarios.activities.ActivityStore;
import mic.app.gastosdiarios.activities.ActivityWelcome;
import mic.app.gastosdiarios.adapters.AdapterCardViews;
import mic.app.gastosdiarios.dialogs.DialogLoading;
import mic.app.gastosdiarios.dropbox.ActivityDropboxLogin;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.fragments.FragmentHelp;
import mic.app.gastosdiarios.holders.HolderChartPie;

public final class ViewClickDispatcher implements View.OnClickListener {

    public final int kind;
    /**
     * Held as Object; its runtime type must match the kind, such as DialogLoading for 0 or
     * ActivityWelcome for 9.
     */
    public final Object target;

    public ViewClickDispatcher(final Object owner, final int listenerKind) {
        kind = listenerKind;
        target = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DialogLoading.onCancelClick((DialogLoading) target, v);
                break;
            case 1:
                ActivityDropboxLogin.onCloseClick((ActivityDropboxLogin) target, v);
                break;
            case 2:
                DropboxV2.onCloseClick((DropboxV2) target, v);
                break;
            case 4:
                ActivityDatabase.onBackClick((ActivityDatabase) target, v);
                break;
            case 5:
                ActivityDevelopment.onBackClick((ActivityDevelopment) target, v);
                break;
            case 6:
                ActivityHelp.onBackClick((ActivityHelp) target, v);
                break;
            case 7:
                ActivityShowPhotos.onBackClick((ActivityShowPhotos) target, v);
                break;
            case 8:
                ActivityStore.onCloseClick((ActivityStore) target, v);
                break;
            case 9:
                ActivityWelcome.advancePage((ActivityWelcome) target, v);
                break;
            // Kind 10 is the one case whose owner is a HolderChartPie view holder rather than a
            // screen, although its handler lives in AdapterCardViews.
            case 10:
                AdapterCardViews.onCardClick((HolderChartPie) target, v);
                break;
            // Kind 3 and every kind above 10 reach the help handler and require a FragmentHelp
            // target.
            default:
                FragmentHelp.onHelpClick((FragmentHelp) target, v);
                break;
        }
    }
}
