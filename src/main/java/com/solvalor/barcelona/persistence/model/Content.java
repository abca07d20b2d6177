package com.solvalor.barcelona.persistence.model;

import com.google.common.base.Optional;

import java.net.URI;

/**
 * A piece of content that the app shows and shares.
 */
public class Content {

    private final String id;

    private final String headline;

    private final URI originURL;

    /**
     * @param originURL the content's web address, or null when it has none
     */
    public Content(String id, String headline, URI originURL) {
        // Nothing is checked here; originURL may be null, and the getter turns that into an absent
        // Optional.
        this.id = id;
        this.headline = headline;
        this.originURL = originURL;
    }

    public String getId() {
        return id;
    }

    public String getHeadline() {
        return headline;
    }

    public Optional<URI> getOriginURL() {
        // Absent when no originURL was given.
        return Optional.fromNullable(originURL);
    }
}
