/*
 * Checks that starting the app over a Pinta install copies the old settings once, and that a later
 * start leaves the user's changes alone. Robolectric builds PintaInstall and runs its onCreate
 * before the test, so the test wipes the Barcelona preferences, seeds the old app's preferences
 * and calls onCreate itself.
 */
package com.solvalor.barcelona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BarcelonaApplicationTest.PintaInstall.class)
public class BarcelonaApplicationTest {

    /** The app as installed over the Pinta app. */
    public static class PintaInstall extends BarcelonaApplication {
        /**
         * Reports the Pinta app's id, so the upgraders see an install that came from that app.
         */
        @Override
        public String getPackageName() {
            return "com.indusblue.starphoenix";
        }
    }

    @Test
    public void startMigratesPintaInstallOnce() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BarcelonaApplication);
        BarcelonaApplication application = (BarcelonaApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = application.getBarcelonaSharedPreferences();
        String fontSizeKey = PreferencesKeys.getPreferencesKeyFontSize();

        // Undo the start that Robolectric ran, as before the first start of an install that came
        // from the Pinta app
        preferences.edit().clear().commit();
        application.getSharedPreferences("com.indusblue.starphoenix.applicationPreferences", Context.MODE_PRIVATE).edit()
            .putInt("com.indusblue.starphoenix.applicationPreferences.versionCode", 11000).commit();
        application.getSharedPreferences("com.indusblue.starphoenix.SectionDispatcher.USER_PREFS_FILE", Context.MODE_PRIVATE).edit()
            .putBoolean("ARE_NOTIFICATIONS_ENABLED_KEY", false)
            .putString("com.indusblue.starphoenix.SectionDispatcher.UP_LAST_FONT_SIZE", "3").commit();

        // The clear above also removed the upgradesDone flag, so this run copies the old
        // notifications-off setting and font size 3 into the new keys.
        application.onCreate();
        assertFalse(preferences.getBoolean(PreferencesKeys.getPreferencesKeyBreakingNews(), true));
        assertEquals(3, preferences.getInt(fontSizeKey, -1));

        preferences.edit().putInt(fontSizeKey, 1).commit();
        // The flag that the previous run set now stops the copy, so the user's value 1 survives.
        application.onCreate();
        assertEquals(1, preferences.getInt(fontSizeKey, -1));
    }
}
