package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dispatch.ComparatorDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.models.ModelIconStore;
import mic.app.gastosdiarios.models.ModelSection;

/**
 * The icons of the app: the icon packs of the store and the sections of the icons gallery. The
 * tables keep an icon by its name (column "icon"); each name is drawn as a plain shape of its own
 * colour.
 */
public class IconFactory {

    /**
     * Each section: its title, the store product that unlocks it ("" for the free ones) and its
     * icons as name:colour.
     */
    private static final String[][] SECTIONS = {
            {"Accounts", "", "cash:#43A047", "bank:#1E88E5", "card:#8E24AA", "savings:#FDD835", "wallet:#6D4C41"},
            {"Expenses", "", "food:#E53935", "transport:#FB8C00", "home:#3949AB", "health:#D81B60",
                    "entertainment:#00ACC1", "clothing:#5E35B1", "education:#7CB342", "other_expenses:#757575"},
            {"Incomes", "", "salary:#2E7D32", "sales:#00897B", "other_incomes:#9E9D24"},
            {"Travel", "icons_travel", "plane:#0277BD", "hotel:#AD1457", "beach:#FFB300"},
            {"Sports", "icons_sports", "ball:#C62828", "bike:#00695C", "gym:#4527A0"}
    };
    /**
     * Colour of a name that no section lists.
     */
    private static final int COLOR_UNKNOWN = Color.LTGRAY;

    private final Context context;

    public IconFactory(Context context) {
        this.context = context;
    }

    /**
     * Orders sections by title, ignoring case.
     */
    public static int compareSections(ModelSection section1, ModelSection section2) {
        return section1.getTitle().compareToIgnoreCase(section2.getTitle());
    }

    /**
     * The icon packs of the store, each marked as bought when the store saved its product id.
     */
    public List<ModelIconStore> getListIconPack() {
        SharedPreferences preferences = new Functions(context).getSharedPreferences();
        List<ModelIconStore> list = new ArrayList<>();
        for (String[] section : SECTIONS) {
            // Only sections with a store product id are offered as packs.
            if (!section[1].isEmpty()) {
                // The product id is also the preferences key that the store sets to true once the
                // pack is bought.
                list.add(new ModelIconStore(section[1], R.drawable.icon_pack, preferences.getBoolean(section[1], false)));
            }
        }
        return list;
    }

    /**
     * The gallery: the free sections and those of the packs bought, by title.
     */
    public List<ModelSection> getListSections() {
        SharedPreferences preferences = new Functions(context).getSharedPreferences();
        List<ModelSection> list = new ArrayList<>();
        for (String[] section : SECTIONS) {
            // A section is shown when it is free or its pack's key is true.
            if (section[1].isEmpty() || preferences.getBoolean(section[1], false)) {
                List<String> icons = new ArrayList<>();
                for (String icon : Arrays.asList(section).subList(2, section.length)) {
                    // Keeps the text before the first ':'; every icon entry must contain ':' or
                    // substring throws.
                    icons.add(icon.substring(0, icon.indexOf(':')));
                }
                list.add(new ModelSection(section[0], icons));
            }
        }
        Collections.sort(list, new ComparatorDispatcher(18));
        return list;
    }

    /**
     * The drawable of an icon name; an unknown or empty name gives a grey one.
     */
    public Drawable getIcon(String name) {
        int color = COLOR_UNKNOWN;
        for (String[] section : SECTIONS) {
            for (int i = 2; i < section.length; i++) {
                // Matching "name:" rather than "name" keeps one name from matching a longer name
                // that starts with it. An empty or null name matches nothing and stays grey. When
                // a name is listed twice, the last entry wins.
                if (section[i].startsWith(name + ":")) {
                    // The colour part must be a valid "#RRGGBB"; parseColor throws otherwise.
                    color = Color.parseColor(section[i].substring(name.length() + 1));
                }
            }
        }
        // 48 dp, e.g. 144 px at density 3.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }
}
