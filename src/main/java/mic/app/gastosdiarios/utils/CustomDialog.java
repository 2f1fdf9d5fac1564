/*
 * Shows themed dialogs with rounded corners and a capped width, and sets up the app's ready-made
 * ones: message, about, licence required, permission denied, and a list to choose from. Each show
 * method calls buildDialog first. That call shows the dialog at once and replaces the dialog and
 * theme fields. Only then does the method look up and fill the views through the set helpers, so
 * texts and listeners go onto a dialog already on screen. The helpers read those fields, so they
 * always act on the dialog this instance built last.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityLicensePurchase;
import mic.app.gastosdiarios.activities.GenericDialogClickListener;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.CapturePhotos;

/**
 * Builds the app's dialogs from a layout with the theme colours. buildDialog shows the dialog and
 * keeps it as the current one; the set...Dialog methods find views in it and colour them.
 */
public class CustomDialog {

    private static final String TAG = "CUSTOM_DIALOG";
    private final Context context;
    private final Functions functions;
    /**
     * Built again by each buildDialog from the inflated view. Every helper that delegates to it
     * needs buildDialog to have run first, or the field is still null.
     */
    private Theme theme;
    /**
     * The dialog built last. The helpers that call findViewById on it only reach views of that
     * layout, and an id missing from it yields null, which then fails on the colouring call.
     */
    private Dialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
        this.functions = new Functions(context);
    }

    /**
     * Inflates the layout with no parent, paints it with the dialog colour and rounded corners,
     * and shows it. The width is a share of the screen width: on a 1080 px phone, 0.9 gives 972
     * px; on a 1600 px tablet, 0.6 gives 960 px. The height wraps the content, and cancelable
     * decides whether the back key can close the dialog.
     */
    public Dialog buildDialog(int layout, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        // The theme is tied to this view, so the helpers below colour views of this dialog only.
        theme = new Theme(context, view);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.getDialogColor());
        // Density turns 12 dp into pixels: at density 2.0 the radius is 24 px.
        background.setCornerRadius(12 * metrics.density);
        view.setBackground(background);

        dialog = new Dialog(context);
        // The title bar must be removed before setContentView; requesting a window feature after
        // the content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window's own background is cleared so the view's rounded corners show, not a
            // square frame around them.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (metrics.widthPixels * (functions.isTablet() ? 0.6 : 0.9));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The dialog is already visible when callers fill in its texts and listeners.
        dialog.show();
        return dialog;
    }

    /**
     * A list of texts to choose one from (dialog_listview); its ListView is R.id.listView.
     */
    public Dialog buildListDialog(List<String> items) {
        // buildDialog makes this the current dialog, so setListViewDialog finds R.id.listView in
        // it. No item listener is set here.
        Dialog dialogList = buildDialog(R.layout.dialog_listview, true);
        setListViewDialog(R.id.listView).setAdapter(new AdapterList(context, items));
        return dialogList;
    }

    /**
     * Message dialog (dialog_attention or dialog_information): the title on the first line, the
     * message, if any, on the second.
     */
    public void showDialog(int title, String message, int layout) {
        Dialog dialogMessage = buildDialog(layout, true);
        TextView textLine1 = setTextDialog(R.id.textLine1);
        TextView textLine2 = setTextDialog(R.id.textLine2);
        Button buttonOk = setButtonDialog(R.id.buttonOk);

        textLine1.setText(title);
        textLine2.setText(message);
        // A null or empty message removes the second line from the layout, leaving only the title
        // and the button.
        textLine2.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        buttonOk.setOnClickListener(new GenericDialogClickListener(this, message, dialogMessage, 19));
    }

    /**
     * Writes the closed dialog's message to the log and then dismisses that dialog.
     */
    public static void handleMessageClick(CustomDialog customDialog, String message, Dialog dialog, View view) {
        Log.i(TAG, "message closed: " + message);
        dialog.dismiss();
    }

    public void showDialogAbout() {
        Dialog dialogAbout = buildDialog(R.layout.dialog_information, true);
        TextView textLine1 = setTextDialog(R.id.textLine1);
        TextView textLine2 = setTextDialog(R.id.textLine2);
        Button buttonOk = setButtonDialog(R.id.buttonOk);

        textLine1.setText(functions.getAppNameAndVersion());
        // The second line holds the website and the support email, one on each line.
        textLine2.setText(context.getString(R.string.website) + "\n" + context.getString(R.string.support_email));
        buttonOk.setOnClickListener(view -> dialogAbout.dismiss());
    }

    /**
     * Tells that the option needs the licence; the benefits text opens the purchase screen. The
     * watch-video text (R.id.textWatchVideo) is hidden.
     */
    public Dialog showDialogLicenseRequired() {
        Dialog dialogLicense = buildDialog(R.layout.dialog_license_require, true);
        // Both message texts are only coloured here; their text is not set in this method.
        setTextDialog(R.id.textMessage1);
        setTextDialog(R.id.textMessage2);
        TextView textBenefits = setTextAccent(R.id.textBenefits);
        setTextDialog(R.id.textWatchVideo).setVisibility(View.GONE);
        View buttonClose = setButtonDialog(R.id.buttonClose);

        // The dialog closes before the purchase screen starts. The slide-in transition applies
        // only when the context is an Activity, because overridePendingTransition belongs to
        // Activity.
        textBenefits.setOnClickListener(view -> {
            dialogLicense.dismiss();
            context.startActivity(new Intent(context, ActivityLicensePurchase.class));
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
            }
        });
        buttonClose.setOnClickListener(view -> dialogLicense.dismiss());
        return dialogLicense;
    }

    /**
     * A permission was denied: explains it and offers the app's system settings to allow it.
     */
    public void showDialogPermission(int request) {
        Dialog dialogPermission = buildDialog(R.layout.dialog_confirm, true);
        TextView textBody = setTextDialog(R.id.textBody);
        View buttonOk = setButtonDialog(R.id.buttonOk);
        View buttonCancel = setButtonDialog(R.id.buttonCancel);

        // Only CapturePhotos.REQUEST_CAMERA is reported as the camera; any other request code is
        // reported as photos.
        String access = request == CapturePhotos.REQUEST_CAMERA ? "camera" : "photos";
        textBody.setText("Permission denied. Allow access to the " + access + " in the app settings.");
        // Dismisses first, then opens this app's details page in the system settings, addressed by
        // a package URI of its own name. If no activity handles that intent, the failure is only
        // logged and the user sees nothing.
        buttonOk.setOnClickListener(view -> {
            dialogPermission.dismiss();
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "showDialogPermission(): " + e.getMessage());
            }
        });
        buttonCancel.setOnClickListener(view -> dialogPermission.dismiss());
    }

    /**
     * Views of the current dialog
     */
    public TextView setTextDialog(int id) {
        // Delegates to the theme of the dialog built last, so call it only after buildDialog.
        return theme.setTextDialog(id);
    }

    public TextView setTitleDialog(int id) {
        return theme.setTitleDialog(id);
    }

    public TextView setTextAccent(int id) {
        TextView textView = dialog.findViewById(id);
        textView.setTextColor(theme.getAccentColor());
        return textView;
    }

    /**
     * Header colours are swapped: an accent background with text in the dialog colour.
     */
    public TextView setHeaderDialog(int id) {
        TextView textView = dialog.findViewById(id);
        textView.setBackgroundColor(theme.getAccentColor());
        textView.setTextColor(theme.getDialogColor());
        return textView;
    }

    public TextView setCellDialog(int id) {
        return theme.setTextView(id);
    }

    public TextView setSpinnerDialog(int id) {
        return theme.setSpinner(id);
    }

    public Button setButtonDialog(int id) {
        return theme.setButton(id);
    }

    public EditText setEditDialog(int id) {
        return theme.setEditText(id);
    }

    public ListView setListViewDialog(int id) {
        return theme.setListView(id);
    }

    public ListView setListViewDialog(int id, int dividerHeight) {
        return theme.setListView(id, dividerHeight);
    }

    public ImageView setImageDialog(int id) {
        // The colour filter tints the whole image with the text colour, so icons follow the theme.
        ImageView imageView = dialog.findViewById(id);
        imageView.setColorFilter(theme.getTextColor());
        return imageView;
    }

    public RadioButton setRadioButtonDialog(int id) {
        RadioButton radioButton = dialog.findViewById(id);
        radioButton.setTextColor(theme.getTextColor());
        // The check circle takes the accent, while the label keeps the text colour.
        radioButton.setButtonTintList(ColorStateList.valueOf(theme.getAccentColor()));
        return radioButton;
    }

    @SuppressWarnings("UseSwitchCompatOrMaterialCode")
    public Switch setSwitchDialog(int id) {
        Switch switchView = dialog.findViewById(id);
        switchView.setTextColor(theme.getTextColor());
        // Only the thumb is tinted with the accent; the label takes the text colour.
        switchView.setThumbTintList(ColorStateList.valueOf(theme.getAccentColor()));
        return switchView;
    }

    /**
     * A switch that is also the dialog's title.
     */
    @SuppressWarnings("UseSwitchCompatOrMaterialCode")
    public Switch setSwitchTitleDialog(int id) {
        // Starts from the regular switch colouring, then replaces the text colour with the accent;
        // the thumb keeps its accent tint.
        Switch switchView = setSwitchDialog(id);
        switchView.setTextColor(theme.getAccentColor());
        return switchView;
    }

    public ProgressBar setProgress(int id, int drawableId) {
        return theme.setProgressDrawable(id, drawableId);
    }
}
