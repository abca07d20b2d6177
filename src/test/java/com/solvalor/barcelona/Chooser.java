package com.solvalor.barcelona;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's part in a share: a chooser activity for Intent.ACTION_CHOOSER, which Robolectric
 * doesn't have, and the share that the last started chooser received.
 */
public final class Chooser {

    private Chooser() {
    }

    public static void install() throws PackageManager.NameNotFoundException {
        // Gives Intent.ACTION_CHOOSER an activity to resolve to.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        // An implicit activity intent only matches filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // IfNotPresent lets install() run before every test without adding the chooser twice.
        packageManager.addActivityIfNotPresent(chooser);
        packageManager.addIntentFilterForActivity(chooser, filter);
    }

    /**
     * @return the share that the last started chooser received, or null when none was started
     */
    public static Intent lastShare() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each chooser is
        // returned once, and a second call with no new share gives null.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
