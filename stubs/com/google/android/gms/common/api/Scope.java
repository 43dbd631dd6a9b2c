// Stand-in for the Google API client's Scope: stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

/** A permission an API asks for; recorded only, no account is involved. */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
