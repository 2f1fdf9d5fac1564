package mic.app.gastosdiarios.activities;

import android.view.View;

/**
 * Maps thirteen click targets on the edit records screen to static handlers by action code.
 */
public final class EditRecordsClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityEditRecords activity;

    /**
     * Codes 0 to 11 pick a specific handler; the code is fixed for the life of the listener.
     */
    public EditRecordsClickListener(ActivityEditRecords instance, int id) {
        this.action = id;
        this.activity = instance;
    }

    @Override
    public final void onClick(View view) {
        // Values 12 and above, and negatives, all go to the thirteenth handler, so an out of range
        // code still runs something rather than being ignored.
        switch (this.action) {
            case 0:
                ActivityEditRecords.onFirstViewClick(this.activity, view);
                break;
            case 1:
                ActivityEditRecords.onSecondViewClick(this.activity, view);
                break;
            case 2:
                ActivityEditRecords.onThirdViewClick(this.activity, view);
                break;
            case 3:
                ActivityEditRecords.onFourthViewClick(this.activity, view);
                break;
            case 4:
                ActivityEditRecords.onFifthViewClick(this.activity, view);
                break;
            case 5:
                ActivityEditRecords.onSixthViewClick(this.activity, view);
                break;
            case 6:
                ActivityEditRecords.onSeventhViewClick(this.activity, view);
                break;
            case 7:
                ActivityEditRecords.onEighthViewClick(this.activity, view);
                break;
            case 8:
                ActivityEditRecords.onNinthViewClick(this.activity, view);
                break;
            case 9:
                ActivityEditRecords.onTenthViewClick(this.activity, view);
                break;
            case 10:
                ActivityEditRecords.onEleventhViewClick(this.activity, view);
                break;
            case 11:
                ActivityEditRecords.onTwelfthViewClick(this.activity, view);
                break;
            default:
                ActivityEditRecords.onThirteenthViewClick(this.activity, view);
                break;
        }
    }
}
