package com.solvalor.barcelona.propertyManager;

import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.R;

/**
 * Strings that belong to the property (the publication) that this app presents.
 */
public enum StringRef {

    PROPERTY_NAME(R.string.property_name);

    private final int resourceId;

    StringRef(int resourceId) {
        this.resourceId = resourceId;
    }

    public String get() {
        // Looked up on every call, so it needs BarcelonaApplication.onCreate to have run first.
        return BarcelonaApplication.getApplication().getString(resourceId);
    }
}
