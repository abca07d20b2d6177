/*
 * Deletes, from the given context's files dir, each file whose name starts with jr_, logging every
 * file it tries and warning for any it can't remove.
 */
package com.solvalor.barcelona.upgrade;

import android.content.Context;

import com.mindsea.library.logging.Log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Removes what the old Sun app's Janrain sign-in library left in the app's private storage.
 */
final class JanrainWiper {

    private JanrainWiper() {
    }

    static void deleteJanrainResource(Context context) {
        File[] filesToDelete = context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("jr_");
            }
        });

        for (File file : filesToDelete) {
            Log.d("Delete " + file);
            // A failed delete is only logged, so one leftover file doesn't end the loop.
            if (!file.delete()) {
                Log.w("Couldn't delete " + file);
            }
        }
    }
}
