// Stand-in for the Google API client's precondition checks: stand-in that keeps files in a local folder.
package com.google.android.gms.common.internal;

public final class c {
    private c() {
    }

    /** checkNotNull: returns reference, or throws NullPointerException with the message. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
