package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityCardViews extends AppCompatActivity {

    public static void handleSaveClick(ActivityCardViews activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleCloseClick(ActivityCardViews activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleResetClick(ActivityCardViews activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void filterPeriod(ActivityCardViews activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

}
