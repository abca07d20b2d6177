package com.solvalor.barcelona.sharing;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mindsea.library.logging.Log;

/**
 * Receives the share chooser's callback, sent by MediaSharingManager's PendingIntent, once the
 * user has picked the app to share with.
 */
public class ShareChooserReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the callback intent lacks this extra; the log then shows "null".
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        // These two extras come from the intent that the sender put in the PendingIntent; the
        // system only fills in the chosen component.
        Log.d("Shared %s from %s to %s", intent.getStringExtra("article_id"),
            intent.getStringExtra("share_button_location"), chosen);
    }
}
