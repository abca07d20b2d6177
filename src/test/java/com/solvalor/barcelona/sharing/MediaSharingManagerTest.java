/*
 * Drives MediaSharingManager and reads what it hands to the system chooser. Each test shares one
 * kind of item, unwraps the started chooser's EXTRA_INTENT, and checks action, subject, text and
 * the article_id and share_button_location extras. The last test also plays the system's part in
 * the chooser callback and checks what ShareChooserReceiver logs.
 */
package com.solvalor.barcelona.sharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Looper;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.io.Files;
import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.Chooser;
import com.solvalor.barcelona.persistence.model.Content;
import com.solvalor.barcelona.persistence.model.Gallery;
import com.solvalor.barcelona.persistence.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class MediaSharingManagerTest {

    private final BarcelonaApplication application = BarcelonaApplication.getApplication();

    private final MediaSharingManager manager = MediaSharingManager.getInstance();

    private final Gallery gallery = new Gallery("7", "Storm photos", URI.create("https://news.example.com/storm"));

    /**
     * Runs before every test, so each share has a chooser activity to resolve to.
     */
    @Before
    public void installChooser() throws Exception {
        Chooser.install();
    }

    @Test
    public void sharesContentWithItsLocation() {
        manager.shareGallery(application, gallery);

        Intent share = Chooser.lastShare();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The subject is the prefix "Barcelona: " followed by the headline, and the text is the
        // origin address.
        assertEquals("Barcelona: Storm photos", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://news.example.com/storm", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("7", share.getStringExtra("article_id"));
        assertEquals("gallery", share.getStringExtra("share_button_location"));
    }

    @Test
    public void sharesImageWithoutContent() {
        manager.shareImage(application, Optional.absent(), Optional.<Content>absent());

        Intent share = Chooser.lastShare();
        // With no content, the headline part is empty and the text is an empty string, not null.
        assertEquals("Barcelona: ", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesVideoAsYouTubeLink() {
        // The URI carries only the value for the watch address's v parameter; location is expected
        // to be video even though the content is a gallery.
        manager.shareVideo(application, Optional.of(gallery), Optional.of(URI.create("dQw4w9WgXcQ")));

        Intent share = Chooser.lastShare();
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("video", share.getStringExtra("share_button_location"));
    }

    @Test
    public void sharesAppPlayStoreLink() {
        manager.shareApp(application);

        Intent share = Chooser.lastShare();
        assertEquals("Check out the Barcelona app", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.indusblue.starphoenix",
            share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendsFeedbackToConfiguredAddressOrToastsWithoutOne() throws Exception {
        File config = new File(application.getFilesDir(), "app_config.json");
        // AppConfig reads this file name from the files dir, and its feedback_email key becomes
        // the mailto target.
        Files.asCharSink(config, Charsets.UTF_8).write("{\"feedback_email\": \"feedback@example.com\"}");
        manager.shareFeedback(application);

        Intent share = Chooser.lastShare();
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertEquals(Uri.parse("mailto:feedback@example.com"), share.getData());
        assertArrayEquals(new String[] {"feedback@example.com"}, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Barcelona app feedback", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The version comes from the manifest's version name, which is expected to be 1.0 here.
        assertEquals("App Version: 1.0", share.getStringExtra(Intent.EXTRA_TEXT));

        // The same file without feedback_email, so the manager has no address to send to.
        Files.asCharSink(config, Charsets.UTF_8).write("{\"section\": \"news\"}");
        manager.shareFeedback(application);

        assertEquals("An error occurred, please try again.", ShadowToast.getTextOfLatestToast());
        // lastShare takes the next started activity off the queue, and the first chooser was
        // already taken above, so null means this call started none.
        assertNull(Chooser.lastShare());
    }

    @Test
    public void receiverLogsChosenTarget() throws Exception {
        manager.shareStory(application, new Story("9", "Vote", null));
        // Taken directly rather than through lastShare, because the callback sender sits on the
        // chooser intent itself, not on the share inside it.
        Intent chooser = shadowOf(application).getNextStartedActivity();
        IntentSender callback = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");

        // What the system does once the user picks an app
        Intent chosen = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.mail", "com.example.mail.Compose"));
        // Fills in the chosen component and fires the PendingIntent that reaches
        // ShareChooserReceiver.
        callback.sendIntent(application, 0, chosen, null, null);
        // The broadcast is delivered on the main looper, so the looper must be drained before the
        // log is read.
        shadowOf(Looper.getMainLooper()).idle();

        boolean logged = false;
        // Other lines may carry the same tag, so the loop only asks whether any line matches;
        // ComponentName prints as ComponentInfo{package/class}.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Barcelona")) {
            logged |= item.msg.equals("Shared 9 from story to ComponentInfo{com.example.mail/com.example.mail.Compose}");
        }
        assertTrue(logged);
    }
}
