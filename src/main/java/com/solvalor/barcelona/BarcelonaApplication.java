package com.solvalor.barcelona;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.solvalor.barcelona.upgrade.PintaUpgrader;
import com.solvalor.barcelona.upgrade.SunUpgrader;
import com.solvalor.barcelona.upgrade.Upgrader;

/**
 * The Barcelona application. On the first start after install it migrates the settings of the
 * older app that it replaces.
 */
public class BarcelonaApplication extends Application {

    private static final String BARCELONA_PREFS_NAME = "com.solvalor.barcelona.preferences";

    /**
     * Set once the upgraders have run, so that a later start does not copy the old app's
     * settings again over the user's new ones.
     */
    private static final String UPGRADES_DONE_KEY = "upgradesDone";

    private static BarcelonaApplication application;

    public static BarcelonaApplication getApplication() {
        return application;
    }

    public SharedPreferences getBarcelonaSharedPreferences() {
        return getSharedPreferences(BARCELONA_PREFS_NAME, MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the upgrades run, so that anything they call can already reach the app
        // through getApplication().
        application = this;
        runUpgrades();
    }

    private void runUpgrades() {
        SharedPreferences preferences = getBarcelonaSharedPreferences();
        if (preferences.getBoolean(UPGRADES_DONE_KEY, false)) {
            return;
        }

        // Both checks run, so an install that both upgraders accept gets both upgrades, Pinta's
        // first.
        if (PintaUpgrader.canUpgrade(this)) {
            runUpgrade(new PintaUpgrader(this));
        }
        if (SunUpgrader.canUpgrade(this)) {
            runUpgrade(new SunUpgrader(this));
        }

        // Set even when no upgrader applied, so the checks above run only on the first start.
        preferences.edit().putBoolean(UPGRADES_DONE_KEY, true).apply();
    }

    private static void runUpgrade(Upgrader upgrader) {
        // A follow-up runs right after its own upgrade, before the next upgrader starts.
        Optional<Runnable> followUp = upgrader.upgrade();
        if (followUp.isPresent()) {
            followUp.get().run();
        }
    }
}
