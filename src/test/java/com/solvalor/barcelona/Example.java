package com.solvalor.barcelona;

import com.solvalor.barcelona.persistence.model.Story;
import com.solvalor.barcelona.sharing.MediaSharingManager;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

/**
 * The app's start under Robolectric: Robolectric creates BarcelonaApplication from the manifest,
 * then this does a screen's part and shares one story. Run with `mvn -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void shareStory() throws Exception {
        // Must come before sharing, or the chooser that shareStory starts has no activity.
        Chooser.install();
        Story story = new Story("42", "City council approves new bridge",
            URI.create("https://news.example.com/city/new-bridge"));

        // getApplication() is already set because Robolectric ran BarcelonaApplication.onCreate.
        MediaSharingManager.getInstance().shareStory(BarcelonaApplication.getApplication(), story);

        // Null if shareStory started no chooser; the prints below would then throw.
        Intent share = Chooser.lastShare();
        System.out.println("Subject: " + share.getStringExtra(Intent.EXTRA_SUBJECT));
        System.out.println("Text: " + share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
