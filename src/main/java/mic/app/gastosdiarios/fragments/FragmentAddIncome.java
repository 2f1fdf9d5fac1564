package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;

import java.util.ArrayList;

import mic.app.gastosdiarios.dialogs.datetime.time.RadialPickerLayout;

/**
 * Add-income section of the main screen.
 */
public class FragmentAddIncome extends Fragment {

    public static void onAccountClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onAccountItemClick(FragmentAddIncome fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onCalculatorClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCalculatorResult(FragmentAddIncome fragment, String result) {
        throw new UnsupportedOperationException();
    }

    public static void onCameraClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryItemClick(FragmentAddIncome fragment, ArrayList items, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onDateClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDateSelected(FragmentAddIncome fragment, String date) {
        throw new UnsupportedOperationException();
    }

    public static void onRepeatClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSaveClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onSaveRequested(FragmentAddIncome fragment) {
        throw new UnsupportedOperationException();
    }

    public static void onTimeClick(FragmentAddIncome fragment, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTimeSelected(FragmentAddIncome fragment, RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        throw new UnsupportedOperationException();
    }

    public static void playAnimation(FragmentAddIncome fragment, Techniques technique) {
        throw new UnsupportedOperationException();
    }
}
