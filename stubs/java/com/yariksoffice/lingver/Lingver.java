// Stand-in for Lingver (not served here): keeps the chosen app language in SharedPreferences and applies it
// (default Locale and the context's resources configuration), or goes back to the system language.
package com.yariksoffice.lingver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class Lingver {

    private static final String PREFERENCES = "lingver";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_FOLLOW_SYSTEM = "follow_system_locale";
    private static Lingver instance;

    private Lingver() {
    }

    /**
     * Creates the instance on first use, so no init call is needed here, whereas the Lingver
     * library's getInstance throws until Lingver.init has been called.
     */
    public static Lingver getInstance() {
        if (instance == null) {
            instance = new Lingver();
        }
        return instance;
    }

    public void setLocale(Context context, String language) {
        getPreferences(context).edit()
                .putString(KEY_LANGUAGE, language)
                .putBoolean(KEY_FOLLOW_SYSTEM, false)
                .apply();
        apply(context, new Locale(language));
    }

    public void setFollowSystemLocale(Context context) {
        getPreferences(context).edit()
                .remove(KEY_LANGUAGE)
                .putBoolean(KEY_FOLLOW_SYSTEM, true)
                .apply();
        apply(context, Resources.getSystem().getConfiguration().getLocales().get(0));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            updateResources(application.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
