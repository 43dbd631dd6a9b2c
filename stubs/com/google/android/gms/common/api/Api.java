// Stand-in for the Google API client's Api: stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.function.Predicate;

/** An API a client can be built with; connecting runs its check, which tells whether it can work. */
public final class Api {
    final Predicate<Context> connector;

    public Api(Predicate<Context> connector) {
        this.connector = connector;
    }
}
