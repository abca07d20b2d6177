/*
 * A Content subtype that adds no state or behaviour of its own.
 */
package com.solvalor.barcelona.persistence.model;

import java.net.URI;

public class Gallery extends Content {

    public Gallery(String id, String headline, URI originURL) {
        super(id, headline, originURL);
    }
}
