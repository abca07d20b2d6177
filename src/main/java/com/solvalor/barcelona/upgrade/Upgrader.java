package com.solvalor.barcelona.upgrade;

import com.google.common.base.Optional;

/**
 * Migrates an install of an older app to the Barcelona app.
 */
public interface Upgrader {

    /**
     * Performs the upgrade.
     *
     * @return follow-up work that the caller runs after the upgrade, if any
     */
    Optional<Runnable> upgrade();
}
