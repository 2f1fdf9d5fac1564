package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;

/**
 * Transfer section of the main screen: moves an amount from one account to another.
 */
public class FragmentTransfer extends Fragment {

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onCaseA1(FragmentTransfer fragment, Dialog dialog, EditText editText, String currency, String accountName, String max, String min, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onExchangeRateResult(FragmentTransfer fragment, ImageView imageView, String text, EditText editText, Boolean success, String message, double result) {
        throw new UnsupportedOperationException();
    }

    public static void onRequestExchangeRateClick(FragmentTransfer fragment, ImageView imageView, String text, String valueA, String valueB, EditText editText, View view) {
        throw new UnsupportedOperationException();
    }

    public static void playAnimation(FragmentTransfer fragment, Techniques technique) {
        throw new UnsupportedOperationException();
    }
}
