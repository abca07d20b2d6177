package com.solvalor.barcelona.persistence.model;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.mindsea.library.logging.Log;
import com.solvalor.barcelona.BarcelonaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app config, as cached on the device: a JSON object in the app's files dir.
 */
public class AppConfig {

    private static final String CACHE_FILE_NAME = "app_config.json";

    private final Map<String, Object> keys;

    private AppConfig(Map<String, Object> keys) {
        this.keys = keys;
    }

    /**
     * @return the cached app config, or null when none is cached or it can't be read
     */
    public static AppConfig readCachedAppConfig() {
        // Needs getApplication() to be set, so this can't run before
        // BarcelonaApplication.onCreate.
        File file = new File(BarcelonaApplication.getApplication().getFilesDir(), CACHE_FILE_NAME);
        if (!file.exists()) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(Files.asCharSource(file, Charsets.UTF_8).read());
            Map<String, Object> keys = new HashMap<>();
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                // Values keep their org.json types: a nested object stays a JSONObject, and a JSON
                // null is JSONObject.NULL, not Java null.
                keys.put(name, json.get(name));
            }
            return new AppConfig(keys);
        } catch (IOException | JSONException e) {
            // A file that can't be read or parsed is logged and treated like a missing one.
            Log.exception(e, "Reading %s", file);
            return null;
        }
    }

    public Map<String, Object> getKeys() {
        // This is the map itself, not a copy, so a caller's changes show in later calls on this
        // instance.
        return keys;
    }
}
