/*
 * Runs the two upgraders directly against a context that reports an old app's id but otherwise
 * delegates to the Robolectric application, so old and new preferences and files all land in that
 * application's storage. The tests seed the old app's data, call upgrade, and then check the
 * Barcelona preferences and which files remain. The last test checks that a mismatched install is
 * refused.
 */
package com.solvalor.barcelona.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.PreferencesKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UpgraderTest {

    /**
     * By default each test works on an install over the Pinta app; the Sun test builds its own.
     */
    private final Context context = installOf("com.indusblue.starphoenix");

    @Test
    public void pintaUpgradeSkipsNonNumericFontSizeAndDeletesOnlyNamedFiles() throws IOException {
        // Without a stored version the Pinta upgrader refuses, as the last test shows.
        context.getSharedPreferences("com.indusblue.starphoenix.applicationPreferences", Context.MODE_PRIVATE).edit()
            .putInt("com.indusblue.starphoenix.applicationPreferences.versionCode", 11999).commit();
        context.getSharedPreferences("com.indusblue.starphoenix.SectionDispatcher.USER_PREFS_FILE", Context.MODE_PRIVATE).edit()
            .putBoolean("ARE_NOTIFICATIONS_ENABLED_KEY", false)
            .putString("com.indusblue.starphoenix.SectionDispatcher.UP_LAST_FONT_SIZE", "large").commit();
        // The upgrade is expected to delete c109_.cache but keep c103_.cache, so only named cache
        // files go.
        File cache = newFile("c109_.cache");
        File otherCache = newFile("c103_.cache");
        File janrain = newFile("jr_capture");

        new PintaUpgrader(context).upgrade();

        SharedPreferences preferences = BarcelonaApplication.getApplication().getBarcelonaSharedPreferences();
        assertFalse(preferences.getBoolean(PreferencesKeys.getPreferencesKeyBreakingNews(), true));
        // A non-numeric font size such as large is skipped, which leaves the key unset rather than
        // writing a default.
        assertFalse(preferences.contains(PreferencesKeys.getPreferencesKeyFontSize()));
        assertFalse(cache.exists());
        assertTrue(otherCache.exists());

        // Here the wiper itself removes the jr_ file; c103_.cache stays because it lacks that
        // prefix.
        JanrainWiper.deleteJanrainResource(context);
        assertFalse(janrain.exists());
        assertTrue(otherCache.exists());
    }

    @Test
    public void sunUpgradeMigratesFontSizeOfThisSunApp() throws IOException {
        Context sunInstall = installOf("com.nurun.ottawasun");
        // The Sun app stored its font size as a name; XLARGE is expected to become 2, the largest
        // value the font size key documents.
        sunInstall.getSharedPreferences("ots.db", Context.MODE_PRIVATE).edit().putString("prefs_font_size", "XLARGE").commit();
        File janrain = newFile("jr_capture");

        new SunUpgrader(sunInstall).upgrade();

        SharedPreferences preferences = BarcelonaApplication.getApplication().getBarcelonaSharedPreferences();
        assertEquals(2, preferences.getInt(PreferencesKeys.getPreferencesKeyFontSize(), -1));
        // The Sun upgrade is expected to run the jr_ cleanup on its own.
        assertFalse(janrain.exists());
    }

    @Test
    public void upgradersRefuseAnInstallTheyCannotUpgrade() {
        // No Pinta version is stored, and a Pinta app's id is no Sun app's
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new PintaUpgrader(context).upgrade());
        // upgrade() checks eligibility itself and throws with this message rather than doing
        // nothing.
        assertEquals("Wrong upgrader: Can't upgrade", e.getMessage());
        assertFalse(SunUpgrader.canUpgrade(context));
    }

    /** The app as installed over the old app with the given id. */
    private static Context installOf(String applicationId) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return applicationId;
            }
        };
    }

    private File newFile(String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // Fails the test if the file already exists, so every file starts new.
        assertTrue(file.createNewFile());
        return file;
    }
}
