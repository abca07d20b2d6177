package com.solvalor.barcelona.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.mindsea.library.logging.Log;
import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.PreferencesKeys;

import java.util.Map;

/**
 * An upgrader that handles the migration from the old Sun apps.
 * <p>
 * The main functions of this upgrader are: it migrates the font size preference from the
 * Sun app to Barcelona; it removes Janrain resources.
 */
public class SunUpgrader implements Upgrader {

    // Preference keys used by the Sun app
    private static final String ACTIVITY_PREFS_KEY_FIRST_TIME_LAUNCH = "first_time_launch";

    private static final String APP_PREFS_KEY_FONT_SIZE = "prefs_font_size";

    // A map of the Sun app package names to the Sun app preferences names
    private static final Map<String, String> SUN_APP_ID_TO_APP_PREFERENCES_NAME =
        ImmutableMap.of("com.nurun.calgarysun", "cas.db",
            "com.nurun.edmontonsun", "eds.db",
            "com.nurun.ottawasun", "ots.db",
            "com.nurun.torontosun", "tos.db",
            "com.nurun.winnipegsun", "wps.db");

    private final Context context;

    private static SharedPreferences getActivityPreferences(Context context) {
        // This reads the Sun app's launcher activity preferences file, where the first-launch flag
        // is stored.
        return context.getSharedPreferences("com." + "sunmedia.paywall.activity.MainLauncherActivity", Context.MODE_PRIVATE);
    }

    public SunUpgrader(Context context) {
        this.context = context;
    }

    /**
     * Returns the Sun app preferences that belong to this app's package name.
     */
    private static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(SUN_APP_ID_TO_APP_PREFERENCES_NAME.get(context.getPackageName()), Context.MODE_PRIVATE);
    }

    public static boolean canUpgrade(Context context) {
        // Check that we are coming from a current Sun app
        if (!SUN_APP_ID_TO_APP_PREFERENCES_NAME.containsKey(context.getPackageName())) {
            return false;
        }

        // Upgrade only if the Sun app's first time launch flag isn't set
        return !getActivityPreferences(context).getBoolean(ACTIVITY_PREFS_KEY_FIRST_TIME_LAUNCH, false);
    }

    @Override
    public Optional<Runnable> upgrade() {
        Preconditions.checkState(canUpgrade(context), "Wrong upgrader: Can't upgrade");
        Log.d("Upgrade from Sun app");

        migratePreferences();
        deleteJanrainResources();

        return Optional.absent();
    }

    private void migratePreferences() {
        SharedPreferences previousSharedPrefs = getAppPreferences(context);
        SharedPreferences.Editor currentSharedPrefsEditor = BarcelonaApplication
            .getApplication()
            .getBarcelonaSharedPreferences()
            .edit();

        // A missing preference is treated as MEDIUM.
        String oldFontSizeName = previousSharedPrefs.getString(APP_PREFS_KEY_FONT_SIZE, "MEDIUM");

        int newFontSize = 1; // MEDIUM

        // Five Sun sizes collapse into three: XLARGE and LARGE become 2, MEDIUM becomes 1, SMALL
        // and XSMALL become 0. Any unknown name keeps the default of 1.
        switch (oldFontSizeName) {
            case "XLARGE":
            case "LARGE":
                newFontSize = 2; // LARGE
                break;
            case "MEDIUM":
                newFontSize = 1; // MEDIUM
                break;
            case "SMALL":
            case "XSMALL":
                newFontSize = 0; // SMALL
                break;
        }

        Log.d("Migrate font size setting: %s => %d", oldFontSizeName, newFontSize);

        currentSharedPrefsEditor.putInt(PreferencesKeys.getPreferencesKeyFontSize(), newFontSize);
        currentSharedPrefsEditor.apply();
    }

    private void deleteJanrainResources() {
        JanrainWiper.deleteJanrainResource(context);
    }
}
