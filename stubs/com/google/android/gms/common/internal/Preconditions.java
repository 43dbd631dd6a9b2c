// Stand-in for the Google API client's Preconditions: stand-in that keeps files in a local folder.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {
    }

    /** Returns reference, or throws NullPointerException with the message. */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
