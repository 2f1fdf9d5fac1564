/*
 * Runs the settings screen: a recycler list whose row taps select() maps, by adapter index, to
 * dialogs, activities or web pages. Most dialogs read their current values from the shared
 * preferences when they open and write each change back as soon as it is made. The password and
 * notification dialogs instead keep working copies in fields and write them only on save. The host
 * activity must implement OnChangeThemeListener and OnFloatingButtonListener, which the theme and
 * floating-button dialogs call back. Public static methods that take the fragment as their first
 * argument let listener objects holding only a fragment reference reach its private methods.
 */
package mic.app.gastosdiarios.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.listeners.CallbackRouter;
import app.listeners.ClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.MultiTargetItemClickListener;
import mic.app.gastosdiarios.activities.SelectionItemClickListener;
import mic.app.gastosdiarios.activities.ActivityCurrencyFormat;
import mic.app.gastosdiarios.activities.ActivityDailyExpenses4;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityDropboxSettings;
import mic.app.gastosdiarios.activities.ActivityEditCategories;
import mic.app.gastosdiarios.activities.ActivityLicensePurchase;
import mic.app.gastosdiarios.adapters.AdapterContribution;
import mic.app.gastosdiarios.adapters.AdapterLanguages;
import mic.app.gastosdiarios.adapters.AdapterSettings;
import mic.app.gastosdiarios.adapters.recyclerview.ItemClickSupport;
import mic.app.gastosdiarios.google.SetAnalytics;
import mic.app.gastosdiarios.models.ModelContribution;
import mic.app.gastosdiarios.models.ModelLanguage;
import mic.app.gastosdiarios.utils.AlarmNotification;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;
import mic.app.gastosdiarios.utils.PurchaseManager;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Fragment with the application settings.
 */

public class FragmentSettings extends Fragment {

    /**
     * Integer codes stored under "button_save"; reads default to 1, so with nothing stored the
     * dialog shows BUTTON_SAVE_DOWN as chosen.
     */
    private final static int BUTTON_SAVE_TOP = 0;
    private final static int BUTTON_SAVE_DOWN = 1;
    private final static int BUTTON_SAVE_BOTH = 2;

    /**
     * Integer codes stored under "floating_button"; reads default to 1, so with nothing stored the
     * dialog shows FLOATING_BUTTON_SIMPLE and its preview image.
     */
    private final static int FLOATING_BUTTON_HIDE = 0;
    private final static int FLOATING_BUTTON_SIMPLE = 1;
    private final static int FLOATING_BUTTON_MENU = 2;

    /**
     * Set in onAttach and used for activity-level views, the layout inflater and transition
     * animations.
     */
    private Activity activity;
    private Context context;
    /**
     * Helpers created in onCreateView; every dialog method relies on them, so none may run before
     * the view exists.
     */
    private Functions functions;
    private CustomDialog customDialog;
    /**
     * Stays null until the first onResume, and setTheme dereferences it, so a theme change must
     * come after the fragment has resumed.
     */
    private SetAnalytics analytics;
    private PurchaseManager purchaseManager;
    private Theme theme;
    private SharedPreferences preferences;
    /**
     * Rows are looked up by adapter.getIndex(position) in select(); notifyDataSetChanged after a
     * language or theme change makes the rows redraw with the new strings or colours.
     */
    private AdapterSettings adapter;
    private RecyclerView recyclerView;

    /**
     * Both are the host activity cast in onAttach; theme changes and floating-button changes are
     * reported through them.
     */
    private OnChangeThemeListener listenerTheme;
    private OnFloatingButtonListener listenerFloatingButton;

    /**
     * Filled only when the colours dialog opens, and read by getTheme, so getTheme must run after
     * showDialogChangeColors has assigned them.
     */
    private ImageButton buttonLightBlack, buttonLightBlue, buttonLightGreen, buttonLightPink, buttonLightPurple,
            buttonLightRed, buttonLightWhite, buttonLightYellow, buttonDarkBlack, buttonDarkBlue, buttonDarkGreen,
            buttonDarkPink, buttonDarkPurple, buttonDarkRed, buttonDarkWhite, buttonDarkYellow;

    /**
     * Working copies for the notifications dialog: loaded from preferences when it opens, changed
     * by the switch and arrow listeners, and written only by saveNotification.
     */
    private boolean isNotificationEnabled;
    private int notificationHours, notificationMinutes;

    /**
     * Working state of the password dialog; updateSelector and the biometric switch change them,
     * and savePassword reads them to choose what to store.
     */
    private boolean isPasswordEnabled, isPasswordBiometric;

    /**
     * Last string picked in the strings list; sendSuggestionTranslation compares the edited text
     * with it. It lives as long as the fragment, so a pick carries over into later translation
     * dialogs.
     */
    private String originalString = "";

    /**
     * The host must implement both listener interfaces; if it does not, the failed cast is
     * rethrown as a ClassCastException whose message is the activity's toString, so the fragment
     * cannot be attached to any other host.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        this.context = context;
        try {
            listenerTheme = (OnChangeThemeListener) activity;
            listenerFloatingButton = (OnFloatingButtonListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * Builds the helpers before anything uses them: Functions first, since the preferences come
     * from it, then Theme bound to the inflated view, which also supplies the styled RecyclerView.
     * Row clicks go through ItemClickSupport to a CallbackRouter built with this fragment.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        purchaseManager = new PurchaseManager(context);

        theme = new Theme(context, view);
        preferences = functions.getSharedPreferences();
        theme.setLayoutMain(R.id.layoutMain);

        adapter = new AdapterSettings(context);
        recyclerView = theme.setRecyclerView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The list's size does not depend on its items, so the layout can skip measuring them
        // again on data changes.
        recyclerView.setHasFixedSize(true);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new CallbackRouter(this, 0));
        return view;
    }

    /**
     * A new SetAnalytics is made on every resume; until the first one, analytics is null.
     */
    @Override
    public void onResume() {
        super.onResume();
        analytics = new SetAnalytics(context);
    }

    private void onSettingSelected(RecyclerView recyclerView, int position, View v) {
        select(position);
    }

    /**
     * Static bridge to the private handler for callers holding only the fragment; the RecyclerView
     * and View arguments are not used, only the position.
     */
    public static void onSettingSelected(FragmentSettings fragment, RecyclerView recyclerView, int position, View v) {
        fragment.onSettingSelected(recyclerView, position, v);
    }

    /**
     * Maps the position to the adapter's own index first, so the cases below follow getIndex
     * rather than the visible row order; an unlisted index falls to the empty default.
     */
    private void select(int position) {
        int adapterIndex = adapter.getIndex(position);
        // Indexes 0, 5, 9 and 15 do nothing when selected.
        switch (adapterIndex) {
            case 1:
                optionEditCategories();
                break;

            case 2:
                optionCurrencyFormat();
                break;

            case 3:
                showDialogDateFormat();
                break;

            case 4:
                showDialogTransfers();
                break;

            case 6:
                showDialogChangeColors();
                break;

            case 7:
                showDialogFloatingButton();
                break;

            case 8:
                showDialogChangeLanguage();
                break;

            case 10:
                optionDatabase();
                break;

            case 11:
                showDialogPassword();
                break;

            // Dropbox settings require a license; without one only the license-required dialog is
            // shown.
            case 12:
                if (purchaseManager.isLicensed())
                    optionDropboxSettings();
                else
                    customDialog.showDialogLicenseRequired();
                break;

            case 13:
                showDialogNotifications();
                break;

            case 14:
                startActivityDailyExpenses4();
                break;

            // On a tablet in landscape the development page opens as a dialog over the settings;
            // on other layouts it opens as its own activity.
            case 16:
                if (functions.isTabletLandscape())
                    showDialogDevelopment();
                else
                    startActivityDevelopment();
                break;

            case 17:
                optionAboutPRO();
                break;

            case 18:
                showDialogRateApp();
                break;

            case 19:
                customDialog.showDialogAbout();
                break;

            case 20:
                openLink("https://developer.example/daily-expenses-3?section=menu");
                break;

            case 21:
                openLink("https://developer.example/notice-of-privacy/");
                break;

            case 22:
                openLink("https://developer.example/terms-and-conditions/");
                break;

            default:
        }
    }

    /**
     * Change app language.
     */

    @SuppressLint("NotifyDataSetChanged")
    private void changeLanguage(ModelLanguage language) {
        // Saves the code first, so getLanguages will mark this entry as selected the next time the
        // list is built.
        preferences.edit().putString("application_language", language.getCode()).apply();

        // The entry built with the language_default key makes Lingver follow the system locale;
        // any other entry forces its own code.
        if (language.getKey() == R.string.language_default)
            Lingver.getInstance().setFollowSystemLocale(context);
        else
            Lingver.getInstance().setLocale(context, language.getCode());

        // The header views belong to the activity, not to this fragment's view, so they are looked
        // up through the activity and given their text again in the new language. The version line
        // is the app version, " - ", then the professional or free label depending on the license.
        adapter.notifyDataSetChanged();
        TextView textTitle = activity.findViewById(R.id.textTitle);
        TextView textAppName = activity.findViewById(R.id.textAppName);
        TextView textAppVersion = activity.findViewById(R.id.textAppVersion);
        String appVersion = functions.getAppVersion() + " - " + context.getString(purchaseManager.isLicensed() ? R.string.professional : R.string.free);

        textTitle.setText(R.string.title_settings);
        textAppName.setText(R.string.app_name);
        textAppVersion.setText(appVersion);
    }

    /**
     * Bridge for the language list click: applies the tapped entry, then dismisses the dialog.
     */
    public static void onDialogListItemClick(FragmentSettings fragment, List<ModelLanguage> list, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.changeLanguage(list.get(position));
        dialog.dismiss();
    }

    /**
     * Dialog with the list of languages.
     */

    private void showDialogChangeLanguage() {
        // The list comes back with the current language already flagged, so AdapterLanguages can
        // show it as selected.
        List<ModelLanguage> list = getLanguages();
        Dialog dialogLanguages = customDialog.buildDialog(R.layout.dialog_listview, true);
        ListView listView = customDialog.setListViewDialog(R.id.listView);
        AdapterLanguages adapter = new AdapterLanguages(context, list);

        listView.setAdapter(adapter);
        // Clicks go to a MultiTargetItemClickListener holding the list and the dialog, so the
        // tapped entry can be found by position and the dialog closed.
        listView.setOnItemClickListener(new MultiTargetItemClickListener(this, list, dialogLanguages, 24));
    }

    /**
     * Swaps the swatch for a padlock and makes it unclickable; this must run after
     * setOnClickListener, because setting a click listener makes a view clickable again.
     */
    private void disableButton(ImageButton button) {
        button.setImageResource(R.drawable.simple_padlock);
        button.setClickable(false);
    }

    /**
     * Puts a check mark on the swatch that matches the stored theme, defaulting to "light_black".
     * The check colour is black on light swatches (pink, white, yellow and the dark white and
     * yellow) and white on the rest so it stays visible. A stored value matching none of the
     * sixteen keys marks no swatch.
     */
    private void getTheme() {
        String theme = preferences.getString("color_app", "light_black");

        if (theme.equals("light_black"))
            updateImageButton(buttonLightBlack, Color.WHITE);
        if (theme.equals("light_blue"))
            updateImageButton(buttonLightBlue, Color.WHITE);
        if (theme.equals("light_green"))
            updateImageButton(buttonLightGreen, Color.WHITE);
        if (theme.equals("light_pink"))
            updateImageButton(buttonLightPink, Color.BLACK);
        if (theme.equals("light_purple"))
            updateImageButton(buttonLightPurple, Color.WHITE);
        if (theme.equals("light_red"))
            updateImageButton(buttonLightRed, Color.WHITE);
        if (theme.equals("light_white"))
            updateImageButton(buttonLightWhite, Color.BLACK);
        if (theme.equals("light_yellow"))
            updateImageButton(buttonLightYellow, Color.BLACK);

        if (theme.equals("dark_black"))
            updateImageButton(buttonDarkBlack, Color.WHITE);
        if (theme.equals("dark_blue"))
            updateImageButton(buttonDarkBlue, Color.WHITE);
        if (theme.equals("dark_green"))
            updateImageButton(buttonDarkGreen, Color.WHITE);
        if (theme.equals("dark_pink"))
            updateImageButton(buttonDarkPink, Color.WHITE);
        if (theme.equals("dark_purple"))
            updateImageButton(buttonDarkPurple, Color.WHITE);
        if (theme.equals("dark_red"))
            updateImageButton(buttonDarkRed, Color.WHITE);
        if (theme.equals("dark_white"))
            updateImageButton(buttonDarkWhite, Color.BLACK);
        if (theme.equals("dark_yellow"))
            updateImageButton(buttonDarkYellow, Color.BLACK);
    }

    /**
     * Builds the default entry on its own list, sorts only the named languages by display name
     * ignoring case, then appends them, so the default always stays first whatever its translated
     * name is.
     */
    private List<ModelLanguage> getLanguages() {
        String deviceLanguage;

        List<ModelLanguage> defaultLanguages = new ArrayList<>();
        List<ModelLanguage> listLanguages = new ArrayList<>();

        // The default entry gets the same code that the stored-language read below falls back to,
        // so with no saved choice it is the one marked as selected.
        addLanguage(defaultLanguages, "", R.string.language_default);
        addLanguage(listLanguages, "ca", R.string.language_catalan);
        addLanguage(listLanguages, "de", R.string.language_german);
        addLanguage(listLanguages, "en", R.string.language_english);
        addLanguage(listLanguages, "es", R.string.language_spanish);
        addLanguage(listLanguages, "fr", R.string.language_french);
        addLanguage(listLanguages, "in", R.string.language_indonesian);
        addLanguage(listLanguages, "it", R.string.language_italian);
        addLanguage(listLanguages, "ko", R.string.language_korean);
        addLanguage(listLanguages, "pt", R.string.language_portuguese);
        addLanguage(listLanguages, "ro", R.string.language_romanian);
        addLanguage(listLanguages, "ru", R.string.language_russian);
        addLanguage(listLanguages, "uk", R.string.language_ukrainian);
        addLanguage(listLanguages, "zh", R.string.language_chinese);

        Collections.sort(listLanguages, (language1, language2) -> language1.getValue().compareToIgnoreCase(language2.getValue()));
        defaultLanguages.addAll(listLanguages);

        // Marks every entry whose code equals the saved code; the codes here are distinct, so at
        // most one entry is marked.
        deviceLanguage = preferences.getString("application_language", "");
        Log.i("LANGUAGE_CODE", "code: " + deviceLanguage);

        for (ModelLanguage item : defaultLanguages)
            if (deviceLanguage.equals(item.getCode()))
                item.setSelected(true);

        return defaultLanguages;
    }

    /**
     * The same ignore-case comparison of display names that the sort in getLanguages uses, e.g.
     * "English" before "español" whatever their letter case.
     */
    public static int compareLanguagesByValue(ModelLanguage language1, ModelLanguage language2) {
        return language1.getValue().compareToIgnoreCase(language2.getValue());
    }

    /**
     * Stores the code, the string key and that key's text in the current locale; the text is what
     * the list is sorted by.
     */
    private void addLanguage(List<ModelLanguage> listLanguages, String code, int key) {
        listLanguages.add(new ModelLanguage(code, key, context.getString(key)));
    }

    /**
     * Show dialog with floating button preview.
     */

    @SuppressLint("NonConstantResourceId")
    private void showDialogFloatingButton() {
        // Reads both stored values and checks the matching radio buttons before any listener is
        // attached, so the initial checks write nothing; a stored value outside 0 to 2 leaves its
        // group unchecked.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_floating_button, true);
        customDialog.setTitleDialog(R.id.titleDialog1);
        customDialog.setTitleDialog(R.id.titleDialog2);
        customDialog.setRadioButtonDialog(R.id.radioFloatingButton1);
        customDialog.setRadioButtonDialog(R.id.radioFloatingButton2);
        customDialog.setRadioButtonDialog(R.id.radioFloatingButton3);
        customDialog.setRadioButtonDialog(R.id.radioButtonSave1);
        customDialog.setRadioButtonDialog(R.id.radioButtonSave2);
        customDialog.setRadioButtonDialog(R.id.radioButtonSave3);

        ImageView image = dialog.findViewById(R.id.imageFloatingButton);
        RadioGroup radioButton = dialog.findViewById(R.id.radioFloatingButton);
        RadioGroup radioButtonSave = dialog.findViewById(R.id.radioButtonSave);
        View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);

        int floatingButton = preferences.getInt("floating_button", 1);
        switch (floatingButton) {
            case FLOATING_BUTTON_HIDE:
                image.setImageResource(R.drawable.floating_button_01);
                radioButton.check(R.id.radioFloatingButton1);
                break;
            case FLOATING_BUTTON_SIMPLE:
                image.setImageResource(R.drawable.floating_button_02);
                radioButton.check(R.id.radioFloatingButton2);
                break;
            case FLOATING_BUTTON_MENU:
                image.setImageResource(R.drawable.floating_button_03);
                radioButton.check(R.id.radioFloatingButton3);
                break;
        }

        int buttonSave = preferences.getInt("button_save", 1);
        switch (buttonSave) {
            case BUTTON_SAVE_TOP:
                radioButtonSave.check(R.id.radioButtonSave1);
                break;
            case BUTTON_SAVE_DOWN:
                radioButtonSave.check(R.id.radioButtonSave2);
                break;
            case BUTTON_SAVE_BOTH:
                radioButtonSave.check(R.id.radioButtonSave3);
                break;
        }

        // Each pick updates the preview image and saves the code at once; the dialog has no
        // cancel, so a change stays saved even if the dialog is left another way.
        radioButton.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.radioFloatingButton1:
                    image.setImageResource(R.drawable.floating_button_01);
                    preferences.edit().putInt("floating_button", FLOATING_BUTTON_HIDE).apply();
                    break;
                case R.id.radioFloatingButton2:
                    image.setImageResource(R.drawable.floating_button_02);
                    preferences.edit().putInt("floating_button", FLOATING_BUTTON_SIMPLE).apply();
                    break;
                case R.id.radioFloatingButton3:
                    image.setImageResource(R.drawable.floating_button_03);
                    preferences.edit().putInt("floating_button", FLOATING_BUTTON_MENU).apply();
                    break;
            }
        });

        // Saves the save-button position code as soon as it is picked.
        radioButtonSave.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radioButtonSave1:
                    preferences.edit().putInt("button_save", BUTTON_SAVE_TOP).apply();
                    break;
                case R.id.radioButtonSave2:
                    preferences.edit().putInt("button_save", BUTTON_SAVE_DOWN).apply();
                    break;
                case R.id.radioButtonSave3:
                    preferences.edit().putInt("button_save", BUTTON_SAVE_BOTH).apply();
                    break;
            }
        });

        // Only Close tells the host to redraw its floating button; the preference itself was
        // already written when the radio changed.
        buttonClose.setOnClickListener(view -> {
            listenerFloatingButton.setFloatingButton();
            dialog.dismiss();
        });
    }

    /**
     * Show dialog to select date format.
     */

    @SuppressLint("NonConstantResourceId")
    private void showDialogDateFormat() {
        // Reads the three stored formats with their defaults and checks the matching radios before
        // the listeners are added, so opening the dialog writes nothing. A stored string matching
        // none of the literals below leaves that group unchecked.
        String date = preferences.getString("date_format", "dd/mm/yyyy");
        String time = preferences.getString("time_format", "12:00 pm");
        String weekStartDay = preferences.getString("week_start_day", "sunday");

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_date_format, true);
        customDialog.setTitleDialog(R.id.titleDialog2);
        customDialog.setTitleDialog(R.id.titleDialog3);
        customDialog.setRadioButtonDialog(R.id.radioDate1);
        customDialog.setRadioButtonDialog(R.id.radioDate2);
        customDialog.setRadioButtonDialog(R.id.radioDate3);
        customDialog.setRadioButtonDialog(R.id.radioTime1);
        customDialog.setRadioButtonDialog(R.id.radioTime2);
        customDialog.setRadioButtonDialog(R.id.radioWeek1);
        customDialog.setRadioButtonDialog(R.id.radioWeek2);
        RadioGroup radioDate = dialog.findViewById(R.id.radioDate);
        RadioGroup radioTime = dialog.findViewById(R.id.radioTime);
        RadioGroup radioWeek = dialog.findViewById(R.id.radioWeek);
        View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);

        if (date.equals("dd/mm/yyyy"))
            radioDate.check(R.id.radioDate1);
        if (date.equals("mm/dd/yyyy"))
            radioDate.check(R.id.radioDate2);
        if (date.equals("yyyy/mm/dd"))
            radioDate.check(R.id.radioDate3);

        if (time.equals("12:00 pm"))
            radioTime.check(R.id.radioTime1);
        if (time.equals("24:00 hrs"))
            radioTime.check(R.id.radioTime2);

        if (weekStartDay.equals("sunday"))
            radioWeek.check(R.id.radioWeek1);
        if (weekStartDay.equals("monday"))
            radioWeek.check(R.id.radioWeek2);

        // Each listener stores the literal format string for its radio; the strings must match the
        // ones compared above, or the dialog would not show the saved choice next time.
        radioDate.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radioDate1:
                    preferences.edit().putString("date_format", "dd/mm/yyyy").apply();
                    break;
                case R.id.radioDate2:
                    preferences.edit().putString("date_format", "mm/dd/yyyy").apply();
                    break;
                case R.id.radioDate3:
                    preferences.edit().putString("date_format", "yyyy/mm/dd").apply();
                    break;
            }
        });

        radioTime.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radioTime1:
                    preferences.edit().putString("time_format", "12:00 pm").apply();
                    break;
                case R.id.radioTime2:
                    preferences.edit().putString("time_format", "24:00 hrs").apply();
                    break;
            }
        });

        radioWeek.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radioWeek1:
                    preferences.edit().putString("week_start_day", "sunday").apply();
                    break;
                case R.id.radioWeek2:
                    preferences.edit().putString("week_start_day", "monday").apply();
                    break;
            }
        });

        // Close only dismisses; every choice was already saved when it was made.
        buttonClose.setOnClickListener(new DialogClickListener(dialog, 27));
    }

    /**
     * Dismisses the date format dialog; the view argument is not used.
     */
    public static void dismissDateFormatDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Show dialog with options about transfers.
     */

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private void showDialogTransfers() {
        // The fifth switch is hidden and never read or written; the other four default to on and
        // each writes its own key as soon as it is toggled.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_transfers_config, true);
        customDialog.setTextDialog(R.id.textInfo);

        Switch switchByDate = customDialog.setSwitchDialog(R.id.switchTransfer01);
        Switch switchByCategory = customDialog.setSwitchDialog(R.id.switchTransfer02);
        Switch switchSummaries = customDialog.setSwitchDialog(R.id.switchTransfer03);
        Switch switchBudgets = customDialog.setSwitchDialog(R.id.switchTransfer04);
        Switch switchFavorites = customDialog.setSwitchDialog(R.id.switchTransfer05);
        switchFavorites.setVisibility(View.GONE);

        switchByDate.setChecked(preferences.getBoolean("transfers_reports_by_date", true));
        switchByCategory.setChecked(preferences.getBoolean("transfers_reports_by_category", true));
        switchSummaries.setChecked(preferences.getBoolean("transfers_summaries", true));
        switchBudgets.setChecked(preferences.getBoolean("transfers_budgets", true));

        switchByDate.setOnCheckedChangeListener((buttonView, isChecked)
                -> preferences.edit().putBoolean("transfers_reports_by_date", isChecked).apply());
        switchByCategory.setOnCheckedChangeListener((buttonView, isChecked)
                -> preferences.edit().putBoolean("transfers_reports_by_category", isChecked).apply());
        switchSummaries.setOnCheckedChangeListener((buttonView, isChecked)
                -> preferences.edit().putBoolean("transfers_summaries", isChecked).apply());
        switchBudgets.setOnCheckedChangeListener((buttonView, isChecked)
                -> preferences.edit().putBoolean("transfers_budgets", isChecked).apply());

        View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);
        buttonClose.setOnClickListener(new DialogClickListener(dialog, 24));
    }

    /**
     * Dismisses the transfers dialog; the view argument is not used.
     */
    public static void dismissTransfersDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Show dialog with Development linked with Contact.
     */

    private void showDialogDevelopment() {
        // Builds a non-cancelable tablet dialog that hosts the development layout inside its frame
        // container.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_for_tablet, false);
        TextView textViewTitle = customDialog.setTitleDialog(R.id.titleDialog);

        // Contact
        ViewGroup frameContainer = dialog.findViewById(R.id.frameContainer);
        // With a non-null root, inflate attaches the layout to frameContainer and returns the
        // container, so the new Theme below finds the inflated views by searching that container.
        View item = activity.getLayoutInflater().inflate(R.layout.fragment_development, frameContainer);
        Theme theme = new Theme(context, item);
        theme.setTextView(R.id.text1);
        theme.setTextView(R.id.text2);
        theme.setTextView(R.id.text3);
        View buttonFAQ = theme.setButton(R.id.buttonFAQ);
        View buttonSuggestions = theme.setButton(R.id.buttonSuggestions);
        View buttonTranslations = theme.setButton(R.id.buttonTranslations);

        // Uses the contact title, styles the layout, and fills the contributions list from
        // getListContributions.
        textViewTitle.setText(R.string.title_contact);
        theme.setDialogLinearLayout(R.id.layoutMain);
        ListView listView = theme.setListView(R.id.listContributions);
        listView.setAdapter(new AdapterContribution(context, getListContributions(context)));

        buttonFAQ.setOnClickListener(view -> functions.openFAQ());
        // The suggestions button asks first whether the user has read the FAQ instead of opening
        // the mail form straight away.
        buttonSuggestions.setOnClickListener(view -> showDialogReadFAQ());
        buttonTranslations.setOnClickListener(view -> showDialogTranslations());

        // Button ok
        View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        buttonOk.setOnClickListener(new DialogClickListener(dialog, 21));
    }

    /**
     * Dismisses the development dialog; the view argument is not used.
     */
    public static void dismissDevelopmentDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * List of collaborators and translators.
     */

    static List<ModelContribution> getListContributions(Context context) {
        // Nine entries in a fixed order: the collaborators line, then eight translation lines,
        // each read in the given context's locale.
        List<ModelContribution> list = new ArrayList<>();
        list.add(new ModelContribution(context.getString(R.string.contact_collaborators)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_01)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_02)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_03)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_04)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_05)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_06)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_07)));
        list.add(new ModelContribution(context.getString(R.string.contact_translation_08)));
        return list;
    }

    /**
     * Dialog to enable or disable the password.
     */

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private void showDialogPassword() {
        // Loads the stored password state into the working fields; both password boxes get the
        // stored password so that saving unchanged passes the match check.
        this.isPasswordEnabled = preferences.getBoolean("password_enabled", false);
        isPasswordBiometric = preferences.getBoolean("password_biometric", false);
        String password = preferences.getString("password", "");
        String passwordEmail = preferences.getString("password_email", "");

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_password, true);
        customDialog.setTextDialog(R.id.text1);
        customDialog.setTextDialog(R.id.text2);
        customDialog.setTextDialog(R.id.text3);
        customDialog.setTextDialog(R.id.text4);
        LinearLayout layoutSelector = dialog.findViewById(R.id.layoutSelector);
        // The selector frame uses the theme's border resource, while the selected side is filled
        // by updateSelector.
        layoutSelector.setBackgroundResource(theme.getButtonBorderResource());

        TextView textEnabled = theme.setSelector(dialog, R.id.textEnabled);
        TextView textDisabled = theme.setSelector(dialog, R.id.textDisabled);
        EditText editPassword1 = customDialog.setEditDialog(R.id.editPassword1);
        EditText editPassword2 = customDialog.setEditDialog(R.id.editPassword2);
        EditText editEmail = customDialog.setEditDialog(R.id.editEmail);
        Switch switchBiometric = customDialog.setSwitchDialog(R.id.switchBiometric);
        View buttonSave = customDialog.setButtonDialog(R.id.buttonSave);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

        editPassword1.setText(password);
        editPassword2.setText(password);
        editEmail.setText(passwordEmail);
        // The switch is set and updateSelector runs before the biometric listener is attached, so
        // opening the dialog never triggers a biometric check.
        switchBiometric.setChecked(isPasswordBiometric);
        updateSelector(isPasswordEnabled, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric);

        // The enabled and disabled labels share one listener class; the last argument picks which
        // side it selects, and both pass every view that updateSelector changes.
        textEnabled.setOnClickListener(new SettingsClickListener(this, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric, 0));
        textDisabled.setOnClickListener(new SettingsClickListener(this, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric, 1));

        // Turning the switch on is checked by authenticateWithBiometric, which may turn it back
        // off. setChecked only calls the listener again when the value changes, and on the second
        // pass the flag is already false, so the loop stops after one extra call.
        switchBiometric.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isPasswordBiometric = isChecked;
            authenticateWithBiometric(switchBiometric, editPassword1, editPassword2);
        });

        // Save validates the inputs and closes the dialog only on success; Cancel just closes it,
        // leaving the preferences as they were.
        buttonSave.setOnClickListener(view -> savePassword(dialog, editPassword1, editPassword2, editEmail));
        buttonCancel.setOnClickListener(new DialogClickListener(dialog, 20));
    }

    /**
     * Reopens the password dialog for a caller holding only the fragment.
     */
    public static void onPasswordClick(FragmentSettings fragment, View view) {
        fragment.showDialogPassword();
    }

    /**
     * Dismisses the password dialog; the view argument is not used.
     */
    public static void dismissPasswordDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Highlights the chosen side, with white text on the theme's filled background, and enables or
     * disables the three edit boxes. Choosing disabled also clears both password boxes and turns
     * biometrics off, but the email box keeps its text.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private void updateSelector(boolean enabled, TextView textEnabled, TextView textDisabled, EditText editPassword1,
                                EditText editPassword2, EditText editEmail, Switch switchBiometric) {
        editPassword1.setEnabled(enabled);
        editPassword2.setEnabled(enabled);
        editEmail.setEnabled(enabled);

        int resourceBackground = theme.getButtonFilledResource();
        int color1 = context.getColor(R.color.white);
        int color2 = theme.getTextColor();

        // Updated here so savePassword later knows which branch to take.
        this.isPasswordEnabled = enabled;
        if (enabled) {
            textEnabled.setBackgroundResource(resourceBackground);
            textEnabled.setTextColor(color1);
            textDisabled.setBackgroundResource(0);
            textDisabled.setTextColor(color2);

            // Focusing the first password box lets the user type at once after choosing enabled.
            editPassword1.requestFocus();
        }
        else {
            textEnabled.setBackgroundResource(0);
            textEnabled.setTextColor(color2);
            textDisabled.setBackgroundResource(resourceBackground);
            textDisabled.setTextColor(color1);

            editPassword1.setText("");
            editPassword2.setText("");
            switchBiometric.setChecked(false);
            isPasswordBiometric = false;
        }
    }

    /**
     * Bridge for the "enabled" label click, which turns the password fields on.
     */
    public static void onPasswordEnabledClick(FragmentSettings fragment, TextView textEnabled, TextView textDisabled, EditText editPassword1,
                                              EditText editPassword2, EditText editEmail, Switch switchBiometric, View view) {
        fragment.updateSelector(true, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric);
    }

    /**
     * Bridge for the "disabled" label click, which clears and turns off the password fields.
     */
    public static void onPasswordDisabledClick(FragmentSettings fragment, TextView textEnabled, TextView textDisabled, EditText editPassword1,
                                               EditText editPassword2, EditText editEmail, Switch switchBiometric, View view) {
        fragment.updateSelector(false, textEnabled, textDisabled, editPassword1, editPassword2, editEmail, switchBiometric);
    }

    /**
     * Does nothing when the switch was turned off. When it was turned on, it needs both password
     * boxes to be filled and then asks BiometricManager whether weak biometrics can authenticate.
     * Only BIOMETRIC_SUCCESS keeps the flag on; each other result turns it off, three of them with
     * a toast. The switch is then set to match the flag.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private void authenticateWithBiometric(Switch switchBiometric, EditText editPassword1, EditText editPassword2) {
        if (isPasswordBiometric) {
            if (!editPassword1.getText().toString().isEmpty() && !editPassword2.getText().toString().isEmpty()) {
                BiometricManager biometricManager = BiometricManager.from(context);
                switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        isPasswordBiometric = true;
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        functions.toast(R.string.biometric_error_01);
                        isPasswordBiometric = false;
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        functions.toast(R.string.biometric_error_03);
                        isPasswordBiometric = false;
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        functions.toast(R.string.biometric_error_02);
                        isPasswordBiometric = false;
                        break;

                    case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                        isPasswordBiometric = false;
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                    case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                        isPasswordBiometric = false;
                }
            }
            else {
                // Biometrics cannot be turned on before a password has been typed in both boxes.
                functions.toast(R.string.biometric_message_01);
                isPasswordBiometric = false;
            }
        }
        switchBiometric.setChecked(isPasswordBiometric);
    }

    private void showDialogRateApp() {
        // Plays a one-second Tada animation on the heart image when the dialog opens.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_rate_app, true);
        YoYo.with(Techniques.Tada).duration(1000).playOn(dialog.findViewById(R.id.imageHeart));

        customDialog.setTextDialog(R.id.text1);
        customDialog.setTextDialog(R.id.text2);
        View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

        // Opens the store page, then closes the dialog either way.
        buttonOk.setOnClickListener(view -> {
            openGooglePlay();
            dialog.dismiss();
        });

        buttonCancel.setOnClickListener(new DialogClickListener(dialog, 28));
    }

    /**
     * Dismisses the rate dialog; the view argument is not used.
     */
    public static void dismissRateAppDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * This method opens the Google Play app.
     */

    private void openGooglePlay() {
        // First tries the store app's own scheme with the package name; if no activity handles it,
        // the same page opens through the store's web address instead.
        try {
            Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + functions.getPackageApp()));
            startActivity(playIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + functions.getPackageApp()));
            startActivity(webIntent);
        }
    }

    /**
     * Open link.
     */

    private void openLink(String url) {
        // If no installed app can handle the address, a long toast is shown instead of letting
        // ActivityNotFoundException escape.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, R.string.message_attention_35, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show dialog to configure the notification time.
     */

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private void showDialogNotifications() {
        // Loads the working copies with defaults of on and 20:30; the arrows and switch change
        // only these fields until Save is pressed.
        isNotificationEnabled = preferences.getBoolean("notifications_enabled", true);
        notificationHours = preferences.getInt("notification_hours", 20);
        notificationMinutes = preferences.getInt("notification_minutes", 30);

        Dialog dialog = customDialog.buildDialog(R.layout.dialog_notifications, true);
        LinearLayout layoutHours = dialog.findViewById(R.id.layoutHours);
        LinearLayout layoutMinutes = dialog.findViewById(R.id.layoutMinutes);
        layoutHours.setBackgroundResource(theme.getRowBackgroundResource());
        layoutMinutes.setBackgroundResource(theme.getRowBackgroundResource());

        Switch switchOnOff = customDialog.setSwitchTitleDialog(R.id.switchOnOff);
        View imageHoursUp = customDialog.setImageDialog(R.id.imageHoursUp);
        View imageHoursDown = customDialog.setImageDialog(R.id.imageHoursDown);
        View imageMinutesUp = customDialog.setImageDialog(R.id.imageMinutesUp);
        View imageMinutesDown = customDialog.setImageDialog(R.id.imageMinutesDown);
        customDialog.setTextDialog(R.id.textPoints);
        customDialog.setTextDialog(R.id.textHrs);
        TextView textHours = customDialog.setTextDialog(R.id.textHours);
        TextView textMinutes = customDialog.setTextDialog(R.id.textMinutes);
        View buttonSave = customDialog.setButtonDialog(R.id.buttonSave);
        View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);

        // The time digits use the edit-text colour when notifications are on and the plain text
        // colour when off, and the switch listener keeps that pairing.
        int color1 = theme.getEditTextColor();
        int color2 = theme.getTextColor();

        if (isNotificationEnabled) {
            textHours.setTextColor(color1);
            textMinutes.setTextColor(color1);
        } else {
            textHours.setTextColor(color2);
            textMinutes.setTextColor(color2);
        }

        switchOnOff.setChecked(isNotificationEnabled);
        textHours.setText(functions.doubleDigit(notificationHours));
        textMinutes.setText(functions.doubleDigit(notificationMinutes));

        // The switch listener updates isNotificationEnabled and recolours the digits; each arrow
        // gets a TimeAdjustListener whose option says which field moves and in which direction.
        switchOnOff.setOnCheckedChangeListener(new NotificationSwitchListener(textHours, color1, textMinutes, color2));
        imageHoursUp.setOnClickListener(new TimeAdjustListener(textHours, 0));
        imageHoursDown.setOnClickListener(new TimeAdjustListener(textHours, 1));
        imageMinutesUp.setOnClickListener(new TimeAdjustListener(textMinutes, 2));
        imageMinutesDown.setOnClickListener(new TimeAdjustListener(textMinutes, 3));

        // Buttons
        buttonSave.setOnClickListener(new SettingsDialogClickListener(this, dialog, 18));
        buttonClose.setOnClickListener(new DialogClickListener(dialog, 26));
    }

    /**
     * Bridge for the Save button: persists the notification settings, then closes the dialog.
     */
    public static void onNotificationDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        fragment.saveNotification();
        dialog.dismiss();
    }

    /**
     * Dismisses the notifications dialog; the view argument is not used.
     */
    public static void dismissNotificationsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Colour values are captured when the dialog is built, so a theme change while the dialog is
     * open does not recolour the digits.
     */
    private class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

        private final TextView textHours;
        private final int color1;
        private final TextView textMinutes;
        private final int color2;

        public NotificationSwitchListener(TextView textHours, int color1, TextView textMinutes, int color2) {
            this.textHours = textHours;
            this.color1 = color1;
            this.textMinutes = textMinutes;
            this.color2 = color2;
        }

        /**
         * Writes the enclosing fragment's working flag, not the preferences; the value is saved
         * only by saveNotification.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isNotificationEnabled = isChecked;
            if (isChecked) {
                textHours.setTextColor(color1);
                textMinutes.setTextColor(color1);
            }
            else {
                textHours.setTextColor(color2);
                textMinutes.setTextColor(color2);
            }
        }
    }

    /**
     * Changes the fragment's working hour or minute fields directly, so all four arrows share one
     * state and Save sees the latest values.
     */
    private class TimeAdjustListener implements View.OnClickListener {

        private final TextView textView;
        private final int option;

        /**
         * Constructor for the listener to increment or decrement time
         * option:
         * 0 = Increment hours
         * 1 = Decrement hours
         * 2 = Increment minutes
         * 3 = Decrement minutes
         */

        public TimeAdjustListener(TextView textView, int option) {
            this.textView = textView;
            this.option = option;
        }

        /**
         * Values wrap around: hours 23 plus one gives 0 and 0 minus one gives 23; minutes 59 plus
         * one gives 0 and 0 minus one gives 59. The shown text is refreshed through
         * functions.doubleDigit after each step.
         */
        @Override
        public void onClick(View view) {
            switch (option) {
                case 0:
                    if (notificationHours >= 23)
                        notificationHours = 0;
                    else
                        notificationHours++;
                    textView.setText(functions.doubleDigit(notificationHours));
                    break;

                case 1:
                    if (notificationHours <= 0)
                        notificationHours = 23;
                    else
                        notificationHours--;
                    textView.setText(functions.doubleDigit(notificationHours));
                    break;

                case 2:
                    if (notificationMinutes >= 59)
                        notificationMinutes = 0;
                    else
                        notificationMinutes++;
                    textView.setText(functions.doubleDigit(notificationMinutes));
                    break;

                case 3:
                    if (notificationMinutes <= 0)
                        notificationMinutes = 59;
                    else
                        notificationMinutes--;
                    textView.setText(functions.doubleDigit(notificationMinutes));
                    break;
            }
        }
    }

    /**
     * When enabled, the alarm is set at the chosen time; when disabled, the flag is written to
     * preferences and the alarm is cancelled. Either way, save then records the hour, minute and
     * flag.
     */
    private void saveNotification() {
        AlarmNotification alarm = new AlarmNotification(context, true);
        if (isNotificationEnabled)
            alarm.set(notificationHours, notificationMinutes);
        else {
            preferences.edit().putBoolean("notifications_enabled", false).apply();
            alarm.cancel();
        }
        alarm.save(notificationHours, notificationMinutes, isNotificationEnabled);
    }

    /**
     * The dialog stays open on every error so the user can correct the input; it is dismissed only
     * after a successful save or when the password is turned off.
     */
    private void savePassword(Dialog dialog, EditText editPassword1, EditText editPassword2, EditText editEmail) {
        String password1 = editPassword1.getText().toString();

        // Any space blocks the save, e.g. "ab c" gives index 2, and it gets the same message as an
        // empty password.
        int find = password1.indexOf(" ");
        if (isPasswordEnabled) {
            if (password1.isEmpty())
                customDialog.showDialog(R.string.message_attention_08, "", R.layout.dialog_attention);
            else if (find > -1)
                customDialog.showDialog(R.string.message_attention_08, "", R.layout.dialog_attention);
            else {
                if (password1.equals(editPassword2.getText().toString())) {
                    // All four keys go through one editor and one apply, so they are saved
                    // together.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("password_enabled", true);
                    editor.putBoolean("password_biometric", isPasswordBiometric);
                    editor.putString("password", password1);
                    editor.putString("password_email", editEmail.getText().toString());
                    editor.apply();

                    // The confirmation text differs when biometrics were kept on.
                    int message = isPasswordBiometric ? R.string.biometric_message_02 : R.string.message_information_03;
                    customDialog.showDialog(message, "", R.layout.dialog_information);
                    dialog.dismiss();
                }
                else
                    customDialog.showDialog(R.string.message_attention_09, "", R.layout.dialog_attention);
            }
        }
        else {
            // Turning the password off clears all four keys, the email and biometric flag
            // included.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("password_enabled", false);
            editor.putBoolean("password_biometric", false);
            editor.putString("password", "");
            editor.putString("password_email", "");
            editor.apply();
            dialog.dismiss();
        }
    }

    /**
     * Update imageButton option to change the app theme.
     */

    private void updateImageButton(ImageButton imageButton, int color) {
        // The swatch shows the ok icon tinted in the given colour; SRC_ATOP tints only the icon's
        // own pixels.
        imageButton.setImageResource(R.drawable.ok);
        imageButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Show dialog with options about colors.
     */

    private void showDialogChangeColors() {
        // The swatches must be assigned before getTheme runs, since it marks the current one
        // through these fields.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_change_colors, true);
        customDialog.setTextDialog(R.id.textLight);
        customDialog.setTextDialog(R.id.textDark);

        buttonLightBlack = dialog.findViewById(R.id.buttonLightBlack);
        buttonLightBlue = dialog.findViewById(R.id.buttonLightBlue);
        buttonLightGreen = dialog.findViewById(R.id.buttonLightGreen);
        buttonLightPink = dialog.findViewById(R.id.buttonLightPink);
        buttonLightPurple = dialog.findViewById(R.id.buttonLightPurple);
        buttonLightRed = dialog.findViewById(R.id.buttonLightRed);
        buttonLightWhite = dialog.findViewById(R.id.buttonLightWhite);
        buttonLightYellow = dialog.findViewById(R.id.buttonLightYellow);

        buttonDarkBlack = dialog.findViewById(R.id.buttonDarkBlack);
        buttonDarkBlue = dialog.findViewById(R.id.buttonDarkBlue);
        buttonDarkGreen = dialog.findViewById(R.id.buttonDarkGreen);
        buttonDarkPink = dialog.findViewById(R.id.buttonDarkPink);
        buttonDarkPurple = dialog.findViewById(R.id.buttonDarkPurple);
        buttonDarkRed = dialog.findViewById(R.id.buttonDarkRed);
        buttonDarkWhite = dialog.findViewById(R.id.buttonDarkWhite);
        buttonDarkYellow = dialog.findViewById(R.id.buttonDarkYellow);

        View buttonClose = customDialog.setButtonDialog(R.id.buttonClose);
        buttonClose.setOnClickListener(new DialogClickListener(dialog, 22));
        // getTheme runs before the license check, so on an unlicensed app a locked swatch that
        // matched the stored theme has its check mark replaced by the padlock.
        getTheme();

        // Every swatch applies its theme key through setTheme, then closes the dialog; the key
        // strings must match the ones getTheme compares.
        buttonLightBlack.setOnClickListener(view -> {
            setTheme("light_black");
            dialog.dismiss();
        });
        buttonLightBlue.setOnClickListener(view -> {
            setTheme("light_blue");
            dialog.dismiss();
        });
        buttonLightGreen.setOnClickListener(view -> {
            setTheme("light_green");
            dialog.dismiss();
        });
        buttonLightPink.setOnClickListener(view -> {
            setTheme("light_pink");
            dialog.dismiss();
        });
        buttonLightPurple.setOnClickListener(view -> {
            setTheme("light_purple");
            dialog.dismiss();
        });
        buttonLightRed.setOnClickListener(view -> {
            setTheme("light_red");
            dialog.dismiss();
        });
        buttonLightWhite.setOnClickListener(view -> {
            setTheme("light_white");
            dialog.dismiss();
        });
        buttonLightYellow.setOnClickListener(view -> {
            setTheme("light_yellow");
            dialog.dismiss();
        });

        buttonDarkBlack.setOnClickListener(view -> {
            setTheme("dark_black");
            dialog.dismiss();
        });
        buttonDarkBlue.setOnClickListener(view -> {
            setTheme("dark_blue");
            dialog.dismiss();
        });
        buttonDarkGreen.setOnClickListener(view -> {
            setTheme("dark_green");
            dialog.dismiss();
        });
        buttonDarkPink.setOnClickListener(view -> {
            setTheme("dark_pink");
            dialog.dismiss();
        });
        buttonDarkPurple.setOnClickListener(view -> {
            setTheme("dark_purple");
            dialog.dismiss();
        });
        buttonDarkRed.setOnClickListener(view -> {
            setTheme("dark_red");
            dialog.dismiss();
        });
        buttonDarkWhite.setOnClickListener(view -> {
            setTheme("dark_white");
            dialog.dismiss();
        });
        buttonDarkYellow.setOnClickListener(view -> {
            setTheme("dark_yellow");
            dialog.dismiss();
        });

        // Without a license only light black, dark black and dark white stay selectable; the other
        // thirteen swatches are locked. This runs after the click listeners are set, because
        // setOnClickListener would make a view clickable again.
        if (!purchaseManager.isLicensed()) {
            disableButton(buttonLightBlue);
            disableButton(buttonLightGreen);
            disableButton(buttonLightPink);
            disableButton(buttonLightPurple);
            disableButton(buttonLightRed);
            disableButton(buttonLightWhite);
            disableButton(buttonLightYellow);

            disableButton(buttonDarkBlue);
            disableButton(buttonDarkGreen);
            disableButton(buttonDarkPink);
            disableButton(buttonDarkPurple);
            disableButton(buttonDarkRed);
            disableButton(buttonDarkYellow);
        }

        // Staggers the swatch entrances with four zoom directions and durations of 500, 750 and
        // 1000 ms, so they do not all land at once.
        YoYo.with(Techniques.ZoomInLeft).duration(500).playOn(buttonLightBlack);
        YoYo.with(Techniques.ZoomInLeft).duration(750).playOn(buttonLightPurple);
        YoYo.with(Techniques.ZoomInRight).duration(1000).playOn(buttonLightPink);
        YoYo.with(Techniques.ZoomInRight).duration(500).playOn(buttonLightYellow);
        YoYo.with(Techniques.ZoomIn).duration(750).playOn(buttonLightBlue);
        YoYo.with(Techniques.ZoomIn).duration(1000).playOn(buttonLightWhite);
        YoYo.with(Techniques.ZoomInDown).duration(500).playOn(buttonLightGreen);
        YoYo.with(Techniques.ZoomInDown).duration(750).playOn(buttonLightRed);

        YoYo.with(Techniques.ZoomInLeft).duration(1000).playOn(buttonDarkBlack);
        YoYo.with(Techniques.ZoomInLeft).duration(500).playOn(buttonDarkPurple);
        YoYo.with(Techniques.ZoomInRight).duration(750).playOn(buttonDarkPink);
        YoYo.with(Techniques.ZoomInRight).duration(1000).playOn(buttonDarkYellow);
        YoYo.with(Techniques.ZoomIn).duration(500).playOn(buttonDarkBlue);
        YoYo.with(Techniques.ZoomIn).duration(750).playOn(buttonDarkWhite);
        YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(buttonDarkGreen);
        YoYo.with(Techniques.ZoomInDown).duration(500).playOn(buttonDarkRed);
    }

    /**
     * Opens the colours dialog for a caller holding only the fragment.
     */
    public static void onThemeClick(FragmentSettings fragment, View view) {
        fragment.showDialogChangeColors();
    }

    /**
     * Dismisses the colours dialog; the view argument is not used.
     */
    public static void dismissColorsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Set the app theme.
     */

    private void setTheme(String theme) {
        // Tells the host first so it can restyle itself, then restyles this fragment: the layout,
        // a fresh RecyclerView reference from the theme, and the rows via notifyDataSetChanged.
        listenerTheme.updateTheme(theme);

        this.theme.setNewTheme(theme);
        this.theme.setLayoutMain(R.id.layoutMain);
        recyclerView = this.theme.setRecyclerView(R.id.recyclerView);
        adapter.notifyDataSetChanged();

        // Flags that a colour has been set and sends the new theme colour to analytics; analytics
        // is only set from onResume, so this must not run before the fragment has resumed.
        preferences.edit().putBoolean("set_analytic_color", true).apply();
        analytics.setTracker(this.theme.color, "application");
    }

    /**
     * Show dialog with options to review the FAQ.
     */

    private void showDialogReadFAQ() {
        // A yes or no question before writing to support: OK goes through a
        // SettingsDialogClickListener, while Cancel closes the dialog and opens the FAQ.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm, true);
        TextView textViewMessage = customDialog.setTextDialog(R.id.textBody);
        View buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

        textViewMessage.setText(R.string.message_question_14);
        buttonOk.setOnClickListener(new SettingsDialogClickListener(this, dialog, 11));
        buttonCancel.setOnClickListener(view -> {
            dialog.dismiss();
            functions.openFAQ();
        });
    }

    /**
     * Closes the question dialog first, then opens the suggestions mail form.
     */
    public static void onQuestionDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        dialog.dismiss();
        fragment.showDialogSuggestions();
    }

    /**
     * Show dialog with options to send an email.
     */

    private void showDialogSuggestions() {
        // The subject row is hidden, since the subject is built from the app name and version when
        // sending.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_send_mail, true);
        customDialog.setTextDialog(R.id.textTitle);
        customDialog.setTextDialog(R.id.textSendTo);

        dialog.findViewById(R.id.layoutSubject).setVisibility(View.GONE);
        // The recipient is fixed to the support address and cannot be edited.
        EditText editTextSendTo = customDialog.setEditDialog(R.id.editSendTo);
        editTextSendTo.setText(R.string.support_email);
        editTextSendTo.setEnabled(false);

        EditText editTextBody = dialog.findViewById(R.id.editBody);
        Button buttonSend = customDialog.setButtonDialog(R.id.buttonSend);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);
        // Send starts disabled; the watcher from functions.getWatcher is tied to the body box and
        // the Send button.
        buttonSend.setEnabled(false);
        editTextBody.setTextColor(theme.getTextColor());
        editTextBody.addTextChangedListener(functions.getWatcher(editTextBody, buttonSend));

        // The same listener class serves both buttons; its last argument picks sending (0) or
        // cancelling (1).
        buttonSend.setOnClickListener(new SettingsEditDialogClickListener(this, editTextBody, dialog, 0));
        buttonCancel.setOnClickListener(new SettingsEditDialogClickListener(this, editTextBody, dialog, 1));
    }

    /**
     * Dismisses the suggestions dialog; the view argument is not used.
     */
    public static void dismissSuggestionsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The body is the user's text, a blank line, then the device info; the subject is the app name
     * and version.
     */
    private void sendSuggestion(EditText editText, Dialog dialog) {
        String body = editText.getText().toString() + "\n \n" + functions.getDeviceInfo();

        startActivity(getMailToSupport(context, functions.getAppNameAndVersion(), body));

        dialog.dismiss();
    }

    /**
     * The choice of mail app for a message to support.
     */
    static Intent getMailToSupport(Context context, String subject, String body) {
        return getMailToSupport(context, subject, body, R.string.app_name);
    }

    /**
     * The same, the chooser titled with the given string.
     */
    static Intent getMailToSupport(Context context, String subject, String body, int title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("message/rfc822");
        return Intent.createChooser(intent, context.getString(title));
    }

    /**
     * Bridge for the Send button: builds the mail and closes the dialog.
     */
    public static void onEditAcceptClick(FragmentSettings fragment, EditText editText, Dialog dialog, View view) {
        fragment.sendSuggestion(editText, dialog);
    }

    /**
     * Bridge for the Cancel button; the text box is ignored and nothing is sent.
     */
    public static void onEditCancelClick(FragmentSettings fragment, EditText editText, Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dialog to translate strings.
     */

    private void showDialogTranslations() {
        // The spinner opens the strings list, which fills the edit box with the picked original.
        // Send checks the edit against that original before writing the mail.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_translate, true);
        customDialog.setTextDialog(R.id.text1);
        customDialog.setTextDialog(R.id.text2);

        View spinner = customDialog.setSpinnerDialog(R.id.spinnerString);
        EditText editText = customDialog.setEditDialog(R.id.editString);
        View buttonSend = customDialog.setButtonDialog(R.id.buttonSend);
        View buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);

        spinner.setOnClickListener(new ClickDispatcher(26, this, editText));
        buttonSend.setOnClickListener(view -> sendSuggestionTranslation(editText, dialog));
        buttonCancel.setOnClickListener(new DialogClickListener(dialog, 23));
    }

    /**
     * Dismisses the translations dialog; the view argument is not used.
     */
    public static void dismissTranslationsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dialog to get strings.
     */

    private void showDialogStrings(EditText editTextString) {
        // Shows the app's string list with the platform's one-line item layout; picking an item
        // fills the edit box given as editTextString.
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_listview, true);
        List<String> list = functions.getListStrings();
        ListView listView = dialog.findViewById(R.id.listView);

        listView.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new SelectionItemClickListener(this, list, editTextString, dialog, 5));
    }

    /**
     * Opens the string picker for the given edit box; the view argument is not used.
     */
    public static void openStringPicker(FragmentSettings fragment, EditText editText, View view) {
        fragment.showDialogStrings(editText);
    }

    /**
     * One assignment both remembers the picked string as originalString and puts it in the box, so
     * the user edits a copy of the original.
     */
    public static void onListItemClick(FragmentSettings fragment, List<String> list, EditText editTextString, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        editTextString.setText(fragment.originalString = list.get(position));
        dialog.dismiss();
    }

    /**
     * This method sends a suggestion to Support about translations.
     */

    private void sendSuggestionTranslation(EditText editText, Dialog dialog) {
        if (editText.getText().toString().isEmpty())
            customDialog.showDialog(R.string.message_attention_36, "", R.layout.dialog_attention);
        else {
            if (originalString.equals(editText.getText().toString()))
                customDialog.showDialog(R.string.message_attention_15, "", R.layout.dialog_attention);
            else {
                // For example, original "Save" edited to "Guardar" gives the language label, a new
                // line, then "'Save' ", a new line, "->", a new line and "'Guardar'".
                String body = context.getString(R.string.language) + "\n'" + originalString + "' \n->\n'" + editText.getText().toString() + "'";

                // The subject is the app name and version followed by " translation suggestion",
                // and the dialog closes once the chooser has been started.
                startActivity(getMailToSupport(context, functions.getAppNameAndVersion() + " translation suggestion", body));
                dialog.dismiss();
            }
        }
    }

    /**
     * Open activity with the purchase options (licensed version).
     */

    private void optionAboutPRO() {
        startActivity(new Intent(context, ActivityLicensePurchase.class));
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    /**
     * The development screen uses the same left slide as the other option screens.
     */
    private void startActivityDevelopment() {
        startActivity(new Intent(context, ActivityDevelopment.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Open ActivityDailyExpenses4.
     */

    private void startActivityDailyExpenses4() {
        startActivity(new Intent(activity, ActivityDailyExpenses4.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Open ActivityEditCategories.
     */

    private void optionEditCategories() {
        preferences.edit().putBoolean("hide_tab_layout", false).apply();
        preferences.edit().putBoolean("activity_add_records", false).apply();

        startActivity(new Intent(activity, ActivityEditCategories.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Open ActivityDatabase.
     */

    private void optionDatabase() {
        startActivity(new Intent(context, ActivityDatabase.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Opens the database screen for a caller holding only the fragment.
     */
    public static void onBackupClick(FragmentSettings fragment, View view) {
        fragment.optionDatabase();
    }

    /**
     * Open ActivityCurrencyFormat to select the currency format.
     */

    private void optionCurrencyFormat() {
        startActivity(new Intent(activity, ActivityCurrencyFormat.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Open ActivityDropboxSettings.
     */

    private void optionDropboxSettings() {
        startActivity(new Intent(activity, ActivityDropboxSettings.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Changes only the working flag; nothing is written until savePassword runs.
     */
    public static void onPasswordSwitchChanged(FragmentSettings fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.isPasswordEnabled = isChecked;
    }

    /**
     * Changes only the working flag, which saveNotification later reads.
     */
    public static void onNotificationsSwitchChanged(FragmentSettings fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.isNotificationEnabled = isChecked;
    }

    /**
     * Automatic backups: daily when on, never when off (the periods of FragmentDatabase).
     */
    public static void onBackupSwitchChanged(FragmentSettings fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.edit().putInt("backup_period", isChecked ? 1 : 0).apply();
    }

    /**
     * The reminder is the daily notification.
     */
    public static void onReminderSwitchChanged(FragmentSettings fragment, CompoundButton buttonView, boolean isChecked) {
        // Shares the notifications flag handling.
        onNotificationsSwitchChanged(fragment, buttonView, isChecked);
    }

    /**
     * Each dialog button below closes its dialog and opens the settings option it names.
     */
    private static void openOption(Dialog dialog, Runnable option) {
        dialog.dismiss();
        option.run();
    }

    public static void onLanguageDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::showDialogChangeLanguage);
    }

    public static void onThemeDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::showDialogChangeColors);
    }

    public static void onCurrencyDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::optionCurrencyFormat);
    }

    public static void onDateFormatDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::showDialogDateFormat);
    }

    /**
     * The first-day choice lives in the date format dialog, so this opens the same dialog.
     */
    public static void onFirstDayDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onDateFormatDialogClick(fragment, dialog, view);
    }

    /**
     * Opens the floating button dialog, which also holds the save-button position.
     */
    public static void onStartScreenDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::showDialogFloatingButton);
    }

    /**
     * Opens the colours dialog, the same one as onThemeDialogClick.
     */
    public static void onFontSizeDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onThemeDialogClick(fragment, dialog, view);
    }

    /**
     * Decimals and separators are handled by the currency format screen.
     */
    public static void onDecimalsDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onCurrencyDialogClick(fragment, dialog, view);
    }

    public static void onSeparatorDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onCurrencyDialogClick(fragment, dialog, view);
    }

    public static void onPasswordDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::showDialogPassword);
    }

    /**
     * Clears the same four keys as turning the password off in savePassword, with one chained
     * editor, then closes the dialog without opening anything.
     */
    public static void onRemovePasswordDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        fragment.preferences.edit().putBoolean("password_enabled", false).putBoolean("password_biometric", false)
                .putString("password", "").putString("password_email", "").apply();
        dialog.dismiss();
    }

    public static void onBackupDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::optionDatabase);
    }

    /**
     * Restore, reset, delete and export all open the database screen, the same as backup.
     */
    public static void onRestoreDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onBackupDialogClick(fragment, dialog, view);
    }

    public static void onResetDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onBackupDialogClick(fragment, dialog, view);
    }

    public static void onDeleteDataDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onBackupDialogClick(fragment, dialog, view);
    }

    public static void onLicenseDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::optionAboutPRO);
    }

    public static void onReminderDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        openOption(dialog, fragment::showDialogNotifications);
    }

    public static void onExportDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        onBackupDialogClick(fragment, dialog, view);
    }

    /**
     * Only closes the dialog; the fragment argument is not used.
     */
    public static void onCloseDialogClick(FragmentSettings fragment, Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Interface to update the app theme.
     */

    public interface OnChangeThemeListener {
        void updateTheme(String theme);
    }

    /**
     * Interface to update the floating button.
     */

    public interface OnFloatingButtonListener {
        void setFloatingButton();
    }
}
