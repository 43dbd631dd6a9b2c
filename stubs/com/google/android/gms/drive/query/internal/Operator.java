// Stand-in for Google Drive's filter Operator: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query.internal;

import java.util.Objects;

/**
 * Only EQUALS is here, of the library's several operators.
 */
public enum Operator {
    EQUALS {
        @Override
        boolean matches(Object actual, Object wanted) {
            return Objects.equals(actual, wanted);
        }
    };

    /** Whether a file's value satisfies the operator against the wanted value. */
    abstract boolean matches(Object actual, Object wanted);
}
