package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;

public class ActivityEditRecords extends AppCompatActivity {

    // ============================================
    // CLICK LISTENERS
    // ============================================

    public static void onFirstViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSecondViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onThirdViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFourthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onFifthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSixthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSeventhViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onEighthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onNinthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTenthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onEleventhViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTwelfthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onThirteenthViewClick(ActivityEditRecords activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onConfirmDialogClick(ActivityEditRecords activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListItemClick(ActivityEditRecords activity, ArrayList<?> list, Dialog dialog,
                                       AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onSecondListItemClick(ActivityEditRecords activity, ArrayList<?> list, Dialog dialog,
                                             AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    // ============================================
    // DIALOG CALLBACKS
    // ============================================

    public static void onDateSelected(ActivityEditRecords activity, String selectedDate) {
        throw new UnsupportedOperationException();
    }

    public static void onCalculatorResult(ActivityEditRecords activity, String result) {
        throw new UnsupportedOperationException();
    }

    public static void onTimeSelected(ActivityEditRecords activity, RadialPickerLayout view, int hourOfDay,
                                      int minute, int second) {
        throw new UnsupportedOperationException();
    }

}
