package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import mic.app.gastosdiarios.R;

/**
 * The main screen that hosts the app's sections.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textAppName = new TextView(this);
        textAppName.setText(R.string.app_name);
        setContentView(textAppName);
    }

    // ============================================
    // RUNNABLES
    // ============================================

    public static void runPostedTask(ActivityMain activity) {
        throw new UnsupportedOperationException();
    }

    public static void runPendingTask(ActivityMain activity) {
        throw new UnsupportedOperationException();
    }

    public static void runScheduledTask(ActivityMain activity) {
        throw new UnsupportedOperationException();
    }

    // ============================================
    // CALLBACKS
    // ============================================

    public static void onLocationFinished(ActivityMain activity, boolean isGoogleServices, String formatToSDCard,
                                          String formatToDrive) {
        throw new UnsupportedOperationException();
    }

    public static void onMessageClick(ActivityMain activity, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    // ============================================
    // DIALOG LISTENERS
    // ============================================

    public static void onDialogPositiveClick(ActivityMain activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogNeutralClick(ActivityMain activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogNegativeClick(ActivityMain activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleTextDialogClick(ActivityMain activity, TextView textView, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemSelected(List<?> list, TextView textView, Dialog dialog, AdapterView<?> parent,
                                          View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void closeDialog(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

}
