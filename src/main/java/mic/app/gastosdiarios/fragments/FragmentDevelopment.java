/*
 * Builds the development page: three buttons with listener kinds 0 to 2 (FAQ, suggestions,
 * translations) and a list of contributions supplied by FragmentSettings. Suggestions and
 * translations share the dialog field and originalString. A null originalString marks a
 * suggestion, and a non-null one marks a translation that submit checks and formats differently.
 * The public static handlers take the fragment as an argument and use its private fields. submit
 * hands the mail to FragmentSettings.getMailToSupport, starts it as an activity and then closes
 * the open dialog.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.SelectionItemClickListener;
import mic.app.gastosdiarios.adapters.AdapterContribution;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Development options page of ActivityDevelopment: FAQ, suggestions and translations sent to
 * support by mail, and the list of contributions.
 */
public class FragmentDevelopment extends Fragment {

    private Context context;
    private Functions functions;
    private CustomDialog customDialog;
    /**
     * The open mail dialog of a suggestion or translation, closed by submit after the mail
     * activity starts.
     */
    private Dialog dialog;
    /**
     * The string chosen to translate; null while a suggestion is written.
     */
    private String originalString;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_development, container, false);
        context = requireContext();
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        Theme theme = new Theme(context, view);
        theme.setLayoutMain(R.id.layoutMain);
        // Parallel arrays: index i ties a text, a button and listener kind i, so their order must
        // match.
        int[] texts = {R.id.text1, R.id.text2, R.id.text3};
        int[] buttons = {R.id.buttonFAQ, R.id.buttonSuggestions, R.id.buttonTranslations};
        for (int i = 0; i < buttons.length; i++) {
            theme.setTextView(texts[i]);
            theme.setButton(buttons[i]).setOnClickListener(new DevelopmentClickListener(this, i));
        }
        theme.setListView(R.id.listContributions).setAdapter(new AdapterContribution(context, FragmentSettings.getListContributions(context)));
        return view;
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissMessageDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void onFaqClick(FragmentDevelopment fragment, View view) {
        fragment.functions.openFAQ();
    }

    /**
     * A suggestion for support; it can be sent once something is written.
     */
    public static void onSuggestionsClick(FragmentDevelopment fragment, View view) {
        // Null tells submit to send the text as a plain suggestion.
        fragment.originalString = null;
        fragment.dialog = FragmentHelp.buildDialogMailToSupport(fragment.customDialog);
        EditText editBody = fragment.customDialog.setEditDialog(R.id.editBody);
        Button buttonSend = fragment.customDialog.setButtonDialog(R.id.buttonSend);
        // Send starts disabled; the watcher added below receives both the field and the button.
        buttonSend.setEnabled(false);
        editBody.addTextChangedListener(fragment.functions.getWatcher(editBody, buttonSend));
        buttonSend.setOnClickListener(new ClickDispatcher(17, fragment, editBody));
        fragment.customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(fragment.dialog, 9));
    }

    /**
     * A better wording for one of the app's strings, chosen from the list.
     */
    public static void onTranslationsClick(FragmentDevelopment fragment, View view) {
        // Empty rather than null, so submit takes the translation path and checks the text against
        // it.
        fragment.originalString = "";
        fragment.dialog = fragment.customDialog.buildDialog(R.layout.dialog_translate, true);
        fragment.customDialog.setTextDialog(R.id.text1);
        fragment.customDialog.setTextDialog(R.id.text2);
        EditText editText = fragment.customDialog.setEditDialog(R.id.editString);
        // The lambda keeps editText, so the string chosen from the list lands in this dialog's
        // field.
        fragment.customDialog.setSpinnerDialog(R.id.spinnerString).setOnClickListener(v -> fragment.showDialogStrings(editText));
        fragment.customDialog.setButtonDialog(R.id.buttonSend).setOnClickListener(new ClickDispatcher(17, fragment, editText));
        fragment.customDialog.setButtonDialog(R.id.buttonCancel).setOnClickListener(new DialogClickListener(fragment.dialog, 8));
    }

    private void showDialogStrings(EditText editText) {
        Dialog dialogStrings = customDialog.buildDialog(R.layout.dialog_listview, true);
        List<String> list = functions.getListStrings();
        ListView listView = dialogStrings.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list));
        // The same list is given to the listener, and onListItemClick reads the chosen string from
        // it by position.
        listView.setOnItemClickListener(new SelectionItemClickListener(this, list, editText, dialogStrings, 1));
    }

    public static void onListItemClick(FragmentDevelopment fragment, List list, EditText editText, Dialog dialog, AdapterView<?> parent, View view, int position, long itemId) {
        // The chosen string becomes both the text to translate and the starting text of the field,
        // so sending it unchanged counts as equal and is refused.
        editText.setText(fragment.originalString = (String) list.get(position));
        dialog.dismiss();
    }

    /**
     * Sends the suggestion or the translation to support by mail; a translation must be written
     * and differ from the original string.
     */
    public static void onSubmitClick(FragmentDevelopment fragment, EditText editText, View view) {
        // The full text is passed without trimming.
        fragment.submit(editText.getText().toString());
    }

    private void submit(String text) {
        String subject = functions.getAppNameAndVersion();
        // A suggestion carries the device info after a blank line; a translation replaces the
        // whole body below.
        String body = text + "\n \n" + functions.getDeviceInfo();
        if (originalString != null) {
            // Original "Save" with text "Save" shows message_attention_15, and an empty text shows
            // message_attention_36. Either way the translation dialog stays open.
            if (text.isEmpty() || originalString.equals(text)) {
                customDialog.showDialog(text.isEmpty() ? R.string.message_attention_36 : R.string.message_attention_15, "", R.layout.dialog_attention);
                return;
            }
            subject += " translation suggestion";
            // The body is the language string, then the quoted original string, an arrow and the
            // quoted new text.
            body = getString(R.string.language) + "\n'" + originalString + "' \n->\n'" + text + "'";
        }
        startActivity(FragmentSettings.getMailToSupport(context, subject, body));
        // The dialog is closed only after the mail activity has been started.
        dialog.dismiss();
    }
}
