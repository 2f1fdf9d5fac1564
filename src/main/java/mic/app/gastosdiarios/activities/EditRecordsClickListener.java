/*
 * Maps a click on one of the record editor's controls to the matching static handler on
 * ActivityEditRecords. A single int code, set at construction, selects among thirteen handlers
 * covering date, time, account, category, calculator, sign, camera, gallery, photos, share,
 * delete, save and close. The listener keeps no other state and passes only the activity and the
 * clicked view.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class EditRecordsClickListener implements View.OnClickListener {

    /**
     * Codes 0 to 11 index the cases below in order; for example, 4 runs onCalculatorClick and 11
     * runs onSaveClick. Renumbering a case changes the behaviour of every listener built with that
     * code.
     */
    public final int action;
    public final ActivityEditRecords activity;

    public EditRecordsClickListener(ActivityEditRecords activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Values 12 and above, and negatives, all go to the close handler, so an out of range
        // code still runs something rather than being ignored.
        switch (this.action) {
            case 0:
                ActivityEditRecords.onDateClick(this.activity, view);
                break;
            case 1:
                ActivityEditRecords.onTimeClick(this.activity, view);
                break;
            case 2:
                ActivityEditRecords.onAccountClick(this.activity, view);
                break;
            case 3:
                ActivityEditRecords.onCategoryClick(this.activity, view);
                break;
            case 4:
                ActivityEditRecords.onCalculatorClick(this.activity, view);
                break;
            case 5:
                ActivityEditRecords.onSignClick(this.activity, view);
                break;
            case 6:
                ActivityEditRecords.onCameraClick(this.activity, view);
                break;
            case 7:
                ActivityEditRecords.onGalleryClick(this.activity, view);
                break;
            case 8:
                ActivityEditRecords.onPhotosClick(this.activity, view);
                break;
            case 9:
                ActivityEditRecords.onShareClick(this.activity, view);
                break;
            case 10:
                ActivityEditRecords.onDeleteClick(this.activity, view);
                break;
            case 11:
                ActivityEditRecords.onSaveClick(this.activity, view);
                break;
            default:
                ActivityEditRecords.onCloseClick(this.activity, view);
                break;
        }
    }
}
