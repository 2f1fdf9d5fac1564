/*
 * Shows the last intro screen: an animated start button that, when tapped, switches to a rotating
 * wait image, marks the intro as finished with the add-expense tour enabled, sets an alarm and
 * opens the main activity one second later. The button's frame animation runs only while the
 * fragment is resumed.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.utils.AlarmNotification;

public class FragmentIntro03 extends Fragment {
    private static final String TAG = "FRAGMENT_INTRO";

    private Activity activity;
    private Context context;
    private AnimationDrawable animationPush;
    private Animation animationWait;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_03, container, false);

        // Both animations are kept in fields so onResume, onPause and the click handler work on
        // the same instances.
        animationPush = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.animation_start_button);
        animationWait = AnimationUtils.loadAnimation(context, R.anim.rotate);

        ImageView imageView = view.findViewById(R.id.imageButton);
        imageView.setImageDrawable(animationPush);
        imageView.setOnClickListener(v -> onPushButtonClicked(imageView, v));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here and stopping in onPause keeps the frame animation running only while the
        // screen is visible.
        animationPush.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        animationPush.stop();
    }

    private void onPushButtonClicked(ImageView imageView, View view) {
        // Replacing the image removes the frame animation from view; the rotation shows the user
        // to wait until the delayed launch.
        imageView.setImageResource(R.drawable.wait_button);
        imageView.startAnimation(animationWait);
        savePreferences();

        saveAlarm();
        startActivityMain();
    }

    public static void onPushButtonClick(FragmentIntro03 fragment, ImageView imageView, View view) {
        fragment.onPushButtonClicked(imageView, view);
    }

    private void launchMainActivity() {
        try {
            Intent intent = new Intent(activity, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        } catch (IllegalStateException e) {
            Log.i(TAG, "error: " + e.getMessage());
        }
    }

    private void saveAlarm() {
        AlarmNotification alarmNotification = new AlarmNotification(context, false);
        // AlarmNotification is built with false and given the fixed arguments 20 and 30.
        alarmNotification.set(20, 30);
    }

    private void savePreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("store_values", Activity.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("first_open", false).apply();
        // Unlike FragmentIntro01, this sets tour_add_expense to true.
        sharedPreferences.edit().putBoolean("tour_add_expense", true).apply();
    }

    private void startActivityMain() {
        // The one-second delay lets the wait animation play before launchMainActivity runs on the
        // main looper; its catch covers a fragment that has already detached.
        int interval = 1_000;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::launchMainActivity, interval);
    }
}
