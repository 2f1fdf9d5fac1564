package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;

import java.util.ArrayList;

import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;

/**
 * Add-expense section of the main screen.
 */
public class FragmentAddExpense extends Fragment {

    public static void onAccountClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentAddExpense fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onCalculatorClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCalculatorResult(FragmentAddExpense fragment, String result) {
        throw new UnsupportedOperationException();
    }

    public static void onCameraClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryItemClick(FragmentAddExpense fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onDateClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDateSelected(FragmentAddExpense fragment, String date) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogAcceptClick(FragmentAddExpense fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogCancelClick(FragmentAddExpense fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogDeleteClick(FragmentAddExpense fragment, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onRepeatClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSaveClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSaveRequested(FragmentAddExpense fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onTimeClick(FragmentAddExpense fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTimeSelected(FragmentAddExpense fragment, RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        throw new UnsupportedOperationException();
    }

    public static void playAnimation(FragmentAddExpense fragment, Techniques technique) {
        throw new UnsupportedOperationException();
    }

    public static void refreshViews(FragmentAddExpense fragment) {
        throw new UnsupportedOperationException();
    }

    public static void requestAmountFocus(FragmentAddExpense fragment) {
        throw new UnsupportedOperationException();
    }
}
