/*
 * Another Content subtype; its constructor hands all three values to Content.
 */
package com.solvalor.barcelona.persistence.model;

import java.net.URI;

public class Story extends Content {

    public Story(String id, String headline, URI originURL) {
        super(id, headline, originURL);
    }
}
