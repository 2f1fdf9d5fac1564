/*
 * Builds a scrolling list of help rows in code: the help titles from resources, then one row for
 * the FAQ and one for contacting support. Each row's tag is its index, and onHelpClick compares it
 * with topics to decide whether to open ActivityHelp for that topic, open the FAQ or show the
 * contact dialog. The contact dialog is built by buildDialogMailToSupport, and onHelpDialogClick
 * reads its body, adds the device's details and starts the mail. onHelpClick depends on topics,
 * which is set only in onCreateView.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.ClickDispatcher;
import app.listeners.ViewClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

/**
 * Help section of the main screen: the help topics, each opening its text in ActivityHelp, then
 * the questions and answers of the website and a message to support.
 */
public class FragmentHelp extends Fragment {

    /**
     * Count of help titles, set in onCreateView; a tag below it is a topic, a tag equal to it is
     * the FAQ row, and a larger tag is the contact row.
     */
    private int topics;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(requireContext());
        LinearLayout layoutTopics = new LinearLayout(requireContext());
        layoutTopics.setOrientation(LinearLayout.VERTICAL);
        view.addView(layoutTopics);

        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size and the two
        // add calls below would throw UnsupportedOperationException.
        List<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_titles)));
        topics = items.size();
        // With 5 titles, for example, topics is 5, the FAQ row gets index 5 and the contact row
        // gets index 6.
        items.add(getString(R.string.button_faq));
        items.add(getString(R.string.help_contact));
        for (int i = 0; i < items.size(); i++) {
            // The parent is passed for layout params but not attached, since addView below
            // attaches the row.
            TextView textTopic = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, layoutTopics, false);
            textTopic.setText(items.get(i));
            // The index stored here is what onHelpClick reads back with getTag.
            textTopic.setTag(i);
            textTopic.setOnClickListener(new ViewClickDispatcher(this, 11));
            layoutTopics.addView(textTopic);
        }
        return view;
    }

    /**
     * dialog_send_mail for a message to support: no subject, the support address fixed.
     */
    static Dialog buildDialogMailToSupport(CustomDialog customDialog) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_send_mail, true);
        // A message to support needs no subject, so the whole subject row is hidden.
        dialog.findViewById(R.id.layoutSubject).setVisibility(View.GONE);
        EditText editSendTo = customDialog.setEditDialog(R.id.editSendTo);
        editSendTo.setText(R.string.support_email);
        // Disabled so the fixed support address cannot be edited.
        editSendTo.setEnabled(false);
        return dialog;
    }

    private void showDialogContact() {
        CustomDialog customDialog = new CustomDialog(requireContext());
        Dialog dialog = buildDialogMailToSupport(customDialog);
        customDialog.setTextDialog(R.id.textTitle).setText(R.string.help_contact);
        customDialog.setTextDialog(R.id.textSendTo);
        customDialog.setEditDialog(R.id.editBody);
        customDialog.setButtonDialog(R.id.buttonSend).setOnClickListener(new ClickDispatcher(19, this, dialog));
        customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(dialog, 15));
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onHelpClick(FragmentHelp fragment, View view) {
        // The cast relies on the Integer tag set in onCreateView; a view without a tag would fail
        // here.
        int item = (Integer) view.getTag();
        if (item < fragment.topics) {
            fragment.startActivity(new Intent(fragment.requireContext(), ActivityHelp.class).putExtra("topic", item));
        } else if (item == fragment.topics) {
            new Functions(fragment.requireContext()).openFAQ();
        } else {
            fragment.showDialogContact();
        }
    }

    /**
     * Sends the message to support with the device's details; an empty message is not sent.
     */
    public static void onHelpDialogClick(FragmentHelp fragment, Dialog dialog, View view) {
        Functions functions = new Functions(fragment.requireContext());
        // Trimmed so a body of only spaces or new lines counts as empty and gets the toast.
        String message = ((EditText) dialog.findViewById(R.id.editBody)).getText().toString().trim();
        if (message.isEmpty()) {
            functions.toast(R.string.help_write_message);
            return;
        }
        // The body is the typed message, a blank line, then the device information from Functions.
        fragment.startActivity(FragmentSettings.getMailToSupport(fragment.requireContext(), functions.getAppNameAndVersion(),
                message + "\n\n" + functions.getDeviceInfo(), R.string.help_contact));
        // The dialog closes only after the mail intent is started; an empty message leaves it open
        // for editing.
        dialog.dismiss();
    }
}
