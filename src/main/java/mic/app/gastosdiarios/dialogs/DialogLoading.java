/*
 * Shows a wait dialog, built in code, with an icon, a title line and a message that can change
 * while a request runs. The factory methods put icon, title and message into the fragment
 * arguments. onCreate takes the message from there unless setMessage already set one, and
 * onCreateView builds the views and fills them through updateViews. setMessage and setMessageFinal
 * may be called at any time: they keep the text in a field and touch the views only while they
 * exist.
 */
package mic.app.gastosdiarios.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.listeners.ViewClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Waiting dialog of a request (email, Google sign-in or server): icon, account, a progress wheel
 * and a message. setMessageFinal ends the wait and leaves the result with an OK button.
 */
public class DialogLoading extends DialogFragment {

    private static final String KEY_ICON = "icon";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    private String message;
    /**
     * Once set it is never reset: the wheel stays hidden and the button reads OK.
     */
    private boolean isFinal = false;
    private ProgressBar progressBar;
    private TextView textMessage;
    private Button buttonCancel;

    public static DialogLoading initEmail(Context context, String email) {
        // The account is the title; initEmail and initGoogle show the same waiting text and differ
        // only in the icon.
        return newInstance(R.drawable.email_medium, email, context.getString(R.string.message_progress_07));
    }

    public static DialogLoading initGoogle(Context context, String email) {
        return newInstance(R.drawable.drive_medium, email, context.getString(R.string.message_progress_07));
    }

    public static DialogLoading initServer(Context context, String email, int messageResId) {
        return newInstance(R.drawable.server_medium, email, context.getString(messageResId));
    }

    private static DialogLoading newInstance(int icon, String title, String message) {
        DialogLoading dialogLoading = new DialogLoading();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_ICON, icon);
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_MESSAGE, message);
        dialogLoading.setArguments(arguments);
        // The back key and touches outside do not close it; only dismiss does.
        dialogLoading.setCancelable(false);
        return dialogLoading;
    }

    public static void onCancelClick(DialogLoading dialogLoading, View view) {
        // Goes through the overridden dismiss below, so it also works after the state was saved.
        dialogLoading.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // A message given by setMessage before onCreate is kept; otherwise the argument is used,
        // or "" when it is absent.
        if (message == null) message = requireArguments().getString(KEY_MESSAGE, "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle arguments = requireArguments();
        Theme theme = new Theme(context, null);
        // 24 dp in pixels, e.g. 48 px at density 2; the wheel gets half of it above and below.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(theme.getDialogColor());

        ImageView imageIcon = new ImageView(context);
        imageIcon.setImageResource(arguments.getInt(KEY_ICON));
        layout.addView(imageIcon);

        String title = arguments.getString(KEY_TITLE, "");
        TextView textTitle = new TextView(context);
        textTitle.setText(title);
        textTitle.setTextColor(theme.getAccentColor());
        textTitle.setGravity(Gravity.CENTER);
        // An empty title takes no space.
        textTitle.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        layout.addView(textTitle);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(progressBar);

        textMessage = new TextView(context);
        textMessage.setTextColor(theme.getTextColor());
        textMessage.setGravity(Gravity.CENTER);
        layout.addView(textMessage);

        buttonCancel = new Button(context);
        buttonCancel.setBackgroundTintList(ColorStateList.valueOf(theme.getAccentColor()));
        buttonCancel.setTextColor(theme.getDialogColor());
        // The button's text is not set here; updateViews sets it from isFinal.
        buttonCancel.setOnClickListener(new ViewClickDispatcher(this, 0));
        layout.addView(buttonCancel);

        // Shows the message and state that were set before the views existed.
        updateViews();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later updates hit the early return in updateViews and leave the
        // discarded views alone.
        progressBar = null;
        textMessage = null;
        buttonCancel = null;
    }

    /**
     * The answer may arrive after the screen saved its state; the dialog is closed all the same.
     */
    @Override
    public void dismiss() {
        // Allowing state loss avoids the IllegalStateException a plain dismiss throws after
        // onSaveInstanceState.
        dismissAllowingStateLoss();
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreateView this only stores the text, which appears when the views are built.
        updateViews();
    }

    /**
     * Ends the wait: no more progress wheel, the message stays until OK is pressed.
     */
    public void setMessageFinal(String message) {
        this.message = message;
        this.isFinal = true;
        updateViews();
    }

    private void updateViews() {
        // All three views are set together in onCreateView before updateViews is called, so
        // checking one covers the others.
        if (textMessage == null) return;
        textMessage.setText(message);
        progressBar.setVisibility(isFinal ? View.GONE : View.VISIBLE);
        buttonCancel.setText(isFinal ? R.string.button_ok : R.string.button_cancel);
    }
}
