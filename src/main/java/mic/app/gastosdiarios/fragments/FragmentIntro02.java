package mic.app.gastosdiarios.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import mic.app.gastosdiarios.R;

/**
 * Second intro page: a short presentation of the app between the currency page and the start
 * button page.
 */
public class FragmentIntro02 extends Fragment {
    private static final String TEXT_INTRO = "Write down your expenses and incomes every day and see where your money goes.";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView textTitle = new TextView(context);
        textTitle.setText(R.string.app_name);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textTitle.setGravity(Gravity.CENTER);

        TextView textMessage = new TextView(context);
        textMessage.setText(TEXT_INTRO);
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textMessage.setGravity(Gravity.CENTER);
        textMessage.setPadding(0, padding, 0, 0);

        layout.addView(textTitle);
        layout.addView(textMessage);
        return layout;
    }
}
