package com.solvalor.barcelona.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.mindsea.library.logging.Log;
import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.PreferencesKeys;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * An upgrader that handles the upgrade from the Pinta app to the Barcelona app.
 * The main functions of this upgrader are: 1) it migrates preferences from the Pinta app to
 * Barcelona; 2) it removes Pinta app cache files from the files directory.
 */
public class PintaUpgrader implements Upgrader {

    private static final String PINTA_VERSION_PREFS_NAME = "com.indusblue.starphoenix.applicationPreferences";

    /**
     * The version key is prefixed with the preferences file name, so it is the full name plus
     * ".versionCode", not just "versionCode".
     */
    private static final String PINTA_VERSION_PREFS_VERSION_KEY = PINTA_VERSION_PREFS_NAME + ".versionCode";

    private static final String PINTA_TOOLS_PREFS_NAME = "com.indusblue.starphoenix.SectionDispatcher.USER_PREFS_FILE";

    private static final String PINTA_ARE_NOTIFICATIONS_ENABLED_KEY = "ARE_NOTIFICATIONS_ENABLED_KEY";

    private static final String PINTA_LAST_FONT_SIZE_KEY = "com.indusblue.starphoenix.SectionDispatcher.UP_LAST_FONT_SIZE";

    /**
     * Any stored previous version below this value marks an install that came from the Pinta app.
     */
    private static final int BARCELONA_FIRST_VERSION = 12000;

    // Application IDs of the Pinta apps
    private static final List<String> PINTA_APP_IDS = ImmutableList.of(
        "com.indusblue.calgaryherald",
        "com.indusblue.edmontonjournal",
        "com.indusblue.leaderpost",
        "com.indusblue.montrealgazette",
        "com.solvalor.ottawacitizen.android2",
        "com.indusblue.starphoenix",
        "com.indusblue.theprovince",
        "com.indusblue.vancouversun",
        "com.indusblue.windsorstar"
    );

    private final Context context;

    public PintaUpgrader(Context context) {
        this.context = context;
    }

    public static boolean canUpgrade(Context context) {
        // Check that this app is one of the Pinta apps
        if (!PINTA_APP_IDS.contains(context.getPackageName())) {
            return false;
        }

        // Check whether any previous version is less than the first Barcelona app version
        return getPreviousVersion(context) < BARCELONA_FIRST_VERSION;
    }

    @Override
    public Optional<Runnable> upgrade() {
        // Callers must check canUpgrade first; otherwise this throws IllegalStateException.
        Preconditions.checkState(canUpgrade(context), "Wrong upgrader: Can't upgrade");
        Log.d("Upgrade from Pinta app");

        migratePreferences();
        deleteFiles();

        // No follow-up work is needed after this upgrade.
        return Optional.absent();
    }

    private static int getPreviousVersion(Context context) {
        SharedPreferences versionSharedPrefs = context.getSharedPreferences(PINTA_VERSION_PREFS_NAME, Context.MODE_PRIVATE);
        // Default to first Barcelona app version if no previous version was saved
        return versionSharedPrefs.getInt(PINTA_VERSION_PREFS_VERSION_KEY, BARCELONA_FIRST_VERSION);
    }

    private void migratePreferences() {
        SharedPreferences previousSharedPrefs = context.getSharedPreferences(PINTA_TOOLS_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor currentSharedPrefsEditor = BarcelonaApplication.getApplication().getBarcelonaSharedPreferences().edit();

        // A missing Pinta setting migrates as enabled, so breaking news stays on by default.
        boolean isBreakingNewsEnabled = previousSharedPrefs.getBoolean(PINTA_ARE_NOTIFICATIONS_ENABLED_KEY, true);
        Log.d("Migrate breaking news setting: Enabled = %s", isBreakingNewsEnabled);
        currentSharedPrefsEditor.putBoolean(PreferencesKeys.getPreferencesKeyBreakingNews(), isBreakingNewsEnabled);

        String fontSize = previousSharedPrefs.getString(PINTA_LAST_FONT_SIZE_KEY, "");
        Log.d("Migrate font size setting = %s", fontSize);

        // If we have a font size stored that is a number, then migrate it
        if (!Strings.isNullOrEmpty(fontSize)) {
            try {
                // The Pinta value is copied as-is with no range check against the Barcelona font
                // size scale.
                currentSharedPrefsEditor.putInt(PreferencesKeys.getPreferencesKeyFontSize(), Integer.parseInt(fontSize));
            } catch (NumberFormatException e) {
                Log.w("Unable to migrate non-numeric Pinta font size: %s", fontSize);
            }
        }

        // apply() writes asynchronously, so a read of these keys immediately after upgrade may
        // still see the old values in the file.
        currentSharedPrefsEditor.apply();
    }

    /**
     * Deletes old cache files that may be found in the files directory.
     */
    private void deleteFiles() {
        Log.d("Delete old files from app files dir");

        File filesDir = context.getFilesDir();
        // listFiles returns null if the directory cannot be read, and the loop below would then
        // throw NullPointerException.
        File[] filesToDelete = filesDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The URL cache file
                return filename.equals("url.cache")
                    // Web cache files (begin with "c" and a type number, end in "_.cache") of the
                    // types 101, 102, 104, 105, 108, 109, 111.
                    || filename.matches("^c(101|102|104|105|108|109|111)_\\.cache$");
            }
        });

        for (File file : filesToDelete) {
            Log.d("Delete " + file);

            boolean deleted = false;
            // A failed delete is logged and skipped, so one stuck file does not stop the rest.
            try {
                deleted = file.delete();
            } catch (Exception e) {
                Log.exception(e, "Deleting %s: %s", file, Throwables.getStackTraceAsString(e));
            }
            if (!deleted) {
                Log.w("Couldn't delete " + file);
            }
        }
    }

}
