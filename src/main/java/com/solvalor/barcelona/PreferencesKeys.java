package com.solvalor.barcelona;

/**
 * The keys of the settings in the Barcelona preferences.
 */
public final class PreferencesKeys {

    private PreferencesKeys() {
    }

    /**
     * A boolean: whether breaking news notifications are on.
     */
    public static String getPreferencesKeyBreakingNews() {
        // Settings are stored under these names; changing one leaves the value saved under the old
        // name unread.
        return "breakingNews";
    }

    /**
     * An int: 0 small, 1 medium, 2 large.
     */
    public static String getPreferencesKeyFontSize() {
        return "fontSize";
    }
}
