package com.solvalor.barcelona.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solvalor.barcelona.BarcelonaApplication;

public final class Util {

    private Util() {
    }

    /**
     * @return the app's version name, from its manifest
     */
    public static String getAppVersion() {
        // Needs getApplication() to be set, so this can't run before
        // BarcelonaApplication.onCreate.
        Context context = BarcelonaApplication.getApplication();
        try {
            // Flags 0 because only the basic package info is needed; versionName is null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed
            throw new IllegalStateException(e);
        }
    }
}
