package com.solvalor.barcelona.sharing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.mindsea.library.logging.Log;
import com.solvalor.barcelona.R;
import com.solvalor.barcelona.persistence.model.AppConfig;
import com.solvalor.barcelona.persistence.model.Content;
import com.solvalor.barcelona.persistence.model.Gallery;
import com.solvalor.barcelona.persistence.model.Story;
import com.solvalor.barcelona.propertyManager.StringRef;
import com.solvalor.barcelona.util.Util;

import java.net.URI;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for performing all of the application's data sharing routines. The
 * responsibility is simplified to requiring the corresponding shared Object or sending the user
 * to the Google Play store page to share the apps details.
 * <p>
 * Shared instances are provided through {@link #getInstance()}.
 */
public class MediaSharingManager {

    /**
     * A singleton reference to self.
     */
    private static MediaSharingManager instance;

    /**
     * The video id or path is appended directly after "v=", so the value passed in must not start
     * with a slash or carry its own query.
     */
    private static final String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";

    /**
     * Provides and instantiates the singleton if necessary before providing it back to the caller.
     *
     * @return {@link com.solvalor.barcelona.sharing.MediaSharingManager}
     */
    public static MediaSharingManager getInstance() {
        // Lazy creation with no synchronization; the instance holds no state, so a duplicate
        // created by a race would behave the same.
        if (MediaSharingManager.instance == null) {
            MediaSharingManager.instance = new MediaSharingManager();
        }
        return MediaSharingManager.instance;
    }

    /**
     * Share this story according to the system sharing rules.
     *
     * @param context    Context required for performing the share action.
     * @param whatToShare Story object to share
     */
    public void shareStory(Context context, Story whatToShare){
        shareContent(context, whatToShare, "story");
    }

    /**
     * Share's the provided {@link com.solvalor.barcelona.persistence.model.Content} with the
     * "category" share button location.
     *
     * @param context
     * @param whatToShare
     */
    public void shareIndexContent( Context context, Content whatToShare ) {
        shareContent( context, whatToShare, "category" );
    }

    /**
     * Shares the gallery according to the system sharing rules.
     *
     * @param context
     * @param whatToShare
     */
    public void shareGallery(Context context, Gallery whatToShare) {
        shareContent( context, whatToShare, "gallery" );
    }

    /**
     * Share's the {@link com.solvalor.barcelona.persistence.model.Content} belonging to an image with the
     * "gallery" share button location.
     *
     * @param context Dictates the local context in which we will be performing the Android share Intent
     * @param whatToShare Bitmap of the image; it is not included in the shared data.
     * @param whatToShareText Metadata about the image which will be sent during the share operation.
     */
    public void shareImage(Context context, Optional<Bitmap> whatToShare, Optional<? extends Content> whatToShareText) {
        shareImageContent(context, "gallery", whatToShare, whatToShareText );
    }

    /**
     * Share's the provided video link and {@link com.solvalor.barcelona.persistence.model.Content} with the
     * "video" share button location.
     *
     * @param context Dictates the local context in which we will be performing the Android share Intent
     * @param whatToShareText Metadata about the video which will be sent with it during the share operation.
     * @param whatToShareURL YouTube video id appended to the shared YouTube link.
     */
    public void shareVideo(Context context, Optional<? extends Content> whatToShareText, Optional<URI> whatToShareURL) {
        shareVideoContent(context, "video", whatToShareText, whatToShareURL );
    }

    /**
     * Attempts to share the app's Google Play Store link with another user.
     *
     * @param context Dictates the local context in which we will be performing the Android share Intent
     */
    public void shareApp(Context context) {
        shareGooglePlayStoreLink(context);
    }

    /**
     * Attempts to share application feedback via the standard email transport mechanism.
     *
     * @param context The context in which the action is performed.
     */
    public void shareFeedback( Context context ) {
        shareAppFeedback( context );
    }
    
    /**
     * Share this content according to the system sharing rules.
     *
     * @param context    Context required for performing the share action.
     * @param whatToShare Content object to share
     * @param whichButton Describes from where in the app this Content object is being shared
     */
    public void shareContent (Context context, Content whatToShare, String whichButton) {

        // Throws if whatToShare is null; unlike the image and video paths, this one takes no
        // Optional.
        final String headline = whatToShare.getHeadline();
        final String article_id = whatToShare.getId();
        final Optional<URI> url = whatToShare.getOriginURL();

        // A missing origin URL shares an empty body rather than skipping the share.
        performDetailedContentShare(context, headline, article_id, whichButton, url.isPresent() ? url.get().toString() : "");
    }

    private void shareImageContent(Context context, String whichButton, Optional<Bitmap> whatToShare, Optional<? extends Content> whatToShareText ) {
        String shareUrl = "";
        String article_id = "";
        String headline = "";

        // With no content, the share still goes out with an empty headline, id and URL, so the
        // subject is just the property name followed by ": ".
        if( whatToShareText.isPresent() ) {
            final Optional<URI> url = whatToShareText.get().getOriginURL();
            article_id = whatToShareText.get().getId();
            shareUrl = url.isPresent() ? url.get().toString() : shareUrl;
            headline = whatToShareText.get().getHeadline();
        }

        performDetailedContentShare(context, headline, article_id, whichButton, shareUrl);
    }

    private void shareVideoContent( Context context, String whichButton, Optional<? extends Content> whatToShareText, Optional<URI> whatToShareURL ) {
        String shareUrl = "";
        String article_id = "";
        String headline = "";

        if( whatToShareText.isPresent() ) {
            final Optional<URI> url = whatToShareText.get().getOriginURL();
            article_id = whatToShareText.get().getId();
            headline = whatToShareText.get().getHeadline();
        }

        // When no video URL is given, shareUrl is still empty, so the shared text is the bare
        // YouTube base URL. The content's origin URL read above is never used here.
        performVideoShare(context, headline, article_id, whichButton, String.format((Locale) null, "%s%s", YOUTUBE_BASE_URL, (whatToShareURL.isPresent() ? whatToShareURL.get().toString() : shareUrl)));
    }


    /**
     * Helper methods for performing the actual share order of the Intent resources.
     */

    private void performDetailedContentShare( Context context, String subject, String article_id, String whichButton, String url ) {
        final Intent sendIntent = new Intent( android.content.Intent.ACTION_SEND );
        sendIntent.setType( "text/plain" );
        // Subject is "<property name>: <headline>"; for example, "Paper: Big news" when the
        // property name is "Paper".
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format((Locale) null, "%s: %s", StringRef.PROPERTY_NAME.get(), subject ));
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        // These two extras are not for the receiving app; launchChooserIntent copies them into the
        // callback broadcast so ShareChooserReceiver knows what was shared and from where.
        sendIntent.putExtra( "article_id", article_id );
        sendIntent.putExtra( "share_button_location", whichButton );
        launchChooserIntent(context, sendIntent);
    }

    private void performVideoShare( Context context, String headline, String article_id, String whichButton, String shareUrl ) {
        final Intent sendIntent = new Intent( android.content.Intent.ACTION_SEND );
        sendIntent.setType( "text/plain" );
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format((Locale) null, "%s: %s", StringRef.PROPERTY_NAME.get(), headline ));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        sendIntent.putExtra( "article_id", article_id );
        sendIntent.putExtra( "share_button_location", whichButton );
        launchChooserIntent(context, sendIntent);
    }

    private void shareGooglePlayStoreLink(Context context) {
        final Intent sendIntent = new Intent( android.content.Intent.ACTION_SEND );
        sendIntent.setType( "text/plain" );
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format( context.getResources().getString( R.string.share_app ), StringRef.PROPERTY_NAME.get() ));
        // The package id is a fixed value, not read from the running app's own package.
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format( context.getResources().getString( R.string.google_play_store_link_prefix ), "com.indusblue.starphoenix"));
        launchChooserIntent(context, sendIntent);
    }

    private void shareAppFeedback(Context context) {

    	// Specifically use a Send To Intent, so we can choose a specific set of
    	// data recipients which in this case should just be email clients
    	// such as GMail, Exchange, Yahoo, Hotmail, etc.
    	
    	final Intent sendIntent = new Intent( Intent.ACTION_SENDTO );
        // The feedback email address is read from the cached app config.
        final AppConfig appConfig = AppConfig.readCachedAppConfig();
        // This dereferences the cached config directly, so a null config here would throw.
        final Map<?, ?> configKeys = appConfig.getKeys();

        // Without a configured address there is nothing to send to, so the user sees a toast and
        // no chooser opens.
        if( configKeys.containsKey( "feedback_email" ) ) {

            // This cast assumes the config stores the address as a String; any other type throws
            // ClassCastException.
            final String email = (String) configKeys.get("feedback_email");

            final String[] recipients = new String[] { email };

            // Attempts to force the Intent to select only email clients to handle the send operation.
            sendIntent.setData(Uri.parse("mailto:" + email));

            sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getResources().getString(R.string.app_feedback_subject), StringRef.PROPERTY_NAME.get()));

            // Include the app version in the message body.
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("App Version: %s", Util.getAppVersion()));

            // The feedback share carries no article_id or share_button_location, so the callback
            // broadcast gets null for both.
            launchChooserIntent(context, sendIntent);
        } else {
            Toast.makeText(context, "An error occurred, please try again.", Toast.LENGTH_LONG).show();
        }

    }


    private void launchChooserIntent( Context context, Intent sendIntent) {
        // create callback pending intent
        Intent intentReceiver = new Intent( context, ShareChooserReceiver.class );
        // Only these two extras reach ShareChooserReceiver. The chosen target is added by the
        // system when the user picks one.
        intentReceiver.putExtra("article_id", sendIntent.getStringExtra("article_id"));
        intentReceiver.putExtra( "share_button_location", sendIntent.getStringExtra("share_button_location") );

        // FLAG_MUTABLE lets the system fill in the chosen component on the callback. Request code
        // 0 plus FLAG_UPDATE_CURRENT means every share reuses one PendingIntent and overwrites its
        // extras with the latest share's values.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentReceiver, flags);

        // use custom chooser so we can know what the user chose
        Intent chooserIntent = Intent.createChooser(sendIntent, context.getResources().getString( R.string.sharingChooserHeader ), pendingIntent.getIntentSender());
        // The context may not be an Activity, and starting an activity from such a context
        // requires a new task.
        chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        //Verify that the operating system is capable of launching the intent before attempting. This prevents
        //any attempts to launch an intent without an activity to handle the action.
        if (chooserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooserIntent);
        } else {
            Log.w( "Unable to resolve an Activity capable of processing our content share intent" );
        }

    }
}
