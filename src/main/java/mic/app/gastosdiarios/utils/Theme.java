/*
 * Turns the stored theme name into a set of colours and applies them to views looked up by id
 * under one root view. The constructor and setNewTheme both pass the name through loadColors,
 * which fills the private colour fields. The styling methods then read those fields, so views
 * styled before a theme change keep their old colours until they are styled again. Lookups go
 * through root.findViewById, so the id must be in root's hierarchy or the call throws
 * NullPointerException; setSelector(Dialog, int) searches a dialog instead. Most setters return
 * the view so the caller can keep configuring it.
 */
package mic.app.gastosdiarios.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import mic.app.gastosdiarios.R;

/**
 * Applies the colours the user chose ("color_app" preference, e.g. "light_blue" or "dark_red":
 * a light or dark background plus an accent colour) to the views found in the root view.
 */
public class Theme {

    /**
     * Read once by the constructor; a missing preference falls back to the light palette with the
     * black accent.
     */
    private static final String KEY_THEME = "color_app";
    private static final String DEFAULT_THEME = "light_black";
    /**
     * A colour's index in this list picks the entry at the same index in LIGHT or DARK, so all
     * three must keep the same order and length.
     */
    private static final List<String> COLORS = Arrays.asList(
            "black", "blue", "green", "pink", "purple", "red", "white", "yellow");
    private static final int[] LIGHT = {
            R.color.theme_light_black, R.color.theme_light_blue, R.color.theme_light_green,
            R.color.theme_light_pink, R.color.theme_light_purple, R.color.theme_light_red,
            R.color.theme_light_white, R.color.theme_light_yellow};
    private static final int[] DARK = {
            R.color.theme_dark_black, R.color.theme_dark_blue, R.color.theme_dark_green,
            R.color.theme_dark_pink, R.color.theme_dark_purple, R.color.theme_dark_red,
            R.color.theme_dark_white, R.color.theme_dark_yellow};

    private final Context context;
    private final View root;
    private final Functions functions;

    /**
     * Name of the current theme, e.g. "light_black".
     */
    public String color;
    /**
     * Set from the theme name's prefix; it chooses the palette, the neutral colours and the frame
     * drawables.
     */
    private boolean isDark;
    /**
     * onAccentColor is drawn on top of the accent (toolbar, buttons); accentTextColor is the
     * accent, or textColor when the accent would be unreadable on the background.
     */
    private int accentColor, onAccentColor, accentTextColor;
    private int textColor, backgroundColor, dialogColor, cardColor, dividerColor;

    public Theme(Context context, View root) {
        this.context = context;
        this.root = root;
        this.functions = new Functions(context);
        // The saved theme is loaded at construction, so colours are ready before any setter runs.
        loadColors(functions.getSharedPreferences().getString(KEY_THEME, DEFAULT_THEME));
    }

    /**
     * Stores the theme chosen by the user and uses its colours from now on.
     */
    public void setNewTheme(String theme) {
        // apply() writes in the background, while loadColors switches this object's colours at
        // once; a Theme built later reads the new name.
        functions.getSharedPreferences().edit().putString(KEY_THEME, theme).apply();
        loadColors(theme);
    }

    private void loadColors(String theme) {
        color = theme;
        // Any name not starting with "dark", including one with an unknown prefix, gets the light
        // palette.
        isDark = theme.startsWith("dark");
        // The text after the first underscore names the colour: "dark_red" gives "red", index 5.
        // Without an underscore indexOf is -1, so the whole name is looked up. An unknown colour
        // gives -1, which Math.max turns into 0, the black entry.
        int colorIndex = Math.max(0, COLORS.indexOf(theme.substring(theme.indexOf('_') + 1)));

        accentColor = context.getColor((isDark ? DARK : LIGHT)[colorIndex]);
        // A luminance above 0.5 means a light accent, so dark grey goes on it; otherwise white.
        onAccentColor = Color.luminance(accentColor) > 0.5f ? 0xFF212121 : Color.WHITE;
        textColor = isDark ? 0xFFE0E0E0 : 0xFF424242;
        backgroundColor = isDark ? 0xFF121212 : 0xFFFAFAFA;
        dialogColor = isDark ? 0xFF242424 : Color.WHITE;
        cardColor = isDark ? 0xFF1E1E1E : Color.WHITE;
        dividerColor = isDark ? 0xFF424242 : 0xFFE0E0E0;
        // An accent too close to the background is not readable as text.
        float contrast = Math.abs(Color.luminance(accentColor) - Color.luminance(backgroundColor));
        // The light background 0xFFFAFAFA has a luminance of about 0.956 and the dark 0xFF121212
        // about 0.006. A light theme therefore falls back to textColor for accents brighter than
        // about 0.556, and a dark theme for accents darker than about 0.406.
        accentTextColor = contrast < 0.4f ? textColor : accentColor;
    }

    /**
     * Colours and resources
     */
    public int getTextColor() {
        return textColor;
    }

    public int getEditTextColor() {
        // Edit texts get the readability-checked accent, not the raw one.
        return accentTextColor;
    }

    public int getAccentColor() {
        // Returns accentTextColor, so callers get textColor in place of an accent too close to the
        // background.
        return accentTextColor;
    }

    public int getDialogColor() {
        return dialogColor;
    }

    /**
     * Dark themes use the framework's dark frames, the app's drawables being light.
     */
    public int getBackgroundResource() {
        return isDark ? android.R.drawable.dialog_holo_dark_frame : R.drawable.table_background;
    }

    public int getButtonBorderResource() {
        return isDark ? android.R.drawable.editbox_dropdown_dark_frame : R.drawable.button_border;
    }

    public int getButtonFilledResource() {
        // The same drawable serves both palettes.
        return R.drawable.button_filled;
    }

    public int getRowBackgroundResource() {
        return isDark ? android.R.drawable.editbox_dropdown_dark_frame : R.drawable.row_background;
    }

    /**
     * Back arrow for the toolbars, in the toolbar's text colour.
     */
    public DrawerArrowDrawable getNavigationDrawable() {
        DrawerArrowDrawable drawable = new DrawerArrowDrawable(context);
        // Progress 1 draws the finished arrow instead of the three-bar menu icon.
        drawable.setProgress(1f);
        drawable.setColor(onAccentColor);
        return drawable;
    }

    public void changeDrawableColor(ImageButton imageButton, int color) {
        // Tints with the given colour as is; no theme colour is involved.
        imageButton.setColorFilter(color);
    }

    /**
     * Layouts
     */
    public void setLayoutMain(int id) {
        // Background for a whole screen.
        root.findViewById(id).setBackgroundColor(backgroundColor);
    }

    /**
     * The layout kind makes no difference; this and the next two delegate to setLayoutMain.
     */
    public void setRelativeLayoutMain(int id) {
        setLayoutMain(id);
    }

    public void setConstraintLayoutMain(int id) {
        setLayoutMain(id);
    }

    public void setScrollMain(int id) {
        setLayoutMain(id);
    }

    public void setDialogLinearLayout(int id) {
        // Dialog content uses dialogColor, which is lighter than the screen background in the dark
        // palette.
        root.findViewById(id).setBackgroundColor(dialogColor);
    }

    public CardView setCardView(int id) {
        CardView cardView = root.findViewById(id);
        // Setting the colour this way keeps CardView's own rounded background drawable and
        // recolours it.
        cardView.setCardBackgroundColor(cardColor);
        return cardView;
    }

    public RecyclerView setRecyclerView(int id) {
        RecyclerView recyclerView = root.findViewById(id);
        recyclerView.setBackgroundColor(backgroundColor);
        return recyclerView;
    }

    public ListView setListView(int id) {
        return setListView(id, 1);
    }

    /**
     * dividerHeight in dp.
     */
    public ListView setListView(int id, int dividerHeight) {
        ListView listView = root.findViewById(id);
        // The divider has to be set before its height, because setDivider resets the height to the
        // drawable's intrinsic height.
        listView.setDivider(new ColorDrawable(dividerColor));
        // Converts dp to pixels: 1 dp at density 2.0 gives 2 px, and at density 0.75 it rounds to
        // 1 px.
        listView.setDividerHeight(Math.round(dividerHeight * context.getResources().getDisplayMetrics().density));
        return listView;
    }

    public Toolbar setToolbar(int id) {
        Toolbar toolbar = root.findViewById(id);
        toolbar.setBackgroundColor(accentColor);
        toolbar.setTitleTextColor(onAccentColor);
        // setTitleTextColor only reaches the title view; this loop also recolours every other
        // direct TextView child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof TextView) ((TextView) toolbar.getChildAt(i)).setTextColor(onAccentColor);
        return toolbar;
    }

    /**
     * Widgets
     */
    public TextView setTextView(int id) {
        TextView textView = root.findViewById(id);
        textView.setTextColor(textColor);
        return textView;
    }

    public TextView setTextDialog(int id) {
        return setTextView(id);
    }

    public TextView setTitleDialog(int id) {
        TextView textView = root.findViewById(id);
        // Dialog titles use the readability-checked accent.
        textView.setTextColor(accentTextColor);
        return textView;
    }

    /**
     * A text shown as a drop-down: bordered, opens a list when clicked.
     */
    public TextView setSpinner(int id) {
        TextView textView = setTextView(id);
        // Bordered frame from the current palette, so the text reads as a drop-down.
        textView.setBackgroundResource(getButtonBorderResource());
        return textView;
    }

    /**
     * One side of an enabled/disabled selector; the caller fills the chosen side.
     */
    public TextView setSelector(int id) {
        return setTextView(id);
    }

    public TextView setSelector(Dialog dialog, int id) {
        TextView textView = dialog.findViewById(id);
        // Same styling as setTextView, but the id is searched in the dialog's window instead of
        // root.
        textView.setTextColor(textColor);
        return textView;
    }

    public EditText setEditText(int id) {
        EditText editText = root.findViewById(id);
        editText.setTextColor(textColor);
        // Keeps textColor's RGB and sets the alpha to 0x80, about half opacity: 0xFF424242 becomes
        // 0x80424242.
        editText.setHintTextColor((textColor & 0x00FFFFFF) | 0x80000000);
        // Tints the edit text's underline background.
        editText.setBackgroundTintList(ColorStateList.valueOf(accentTextColor));
        return editText;
    }

    public Button setButton(int id) {
        Button button = root.findViewById(id);
        // The tint keeps the button's own background shape and only colours it.
        button.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        button.setTextColor(onAccentColor);
        return button;
    }

    public View setActionButton(int id) {
        View view = root.findViewById(id);
        view.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        // The icon is recoloured only when the view is an ImageView; other views just get the
        // tinted background.
        if (view instanceof ImageView) ((ImageView) view).setColorFilter(onAccentColor);
        return view;
    }

    public ProgressBar setProgressDrawable(int id, int drawableId) {
        ProgressBar progressBar = root.findViewById(id);
        // The drawable is loaded as is; no theme colour is applied to it.
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, drawableId));
        return progressBar;
    }
}
