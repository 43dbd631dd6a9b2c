/*
 * Keeps one lazily created, process-wide progress value, starting at 5, that SuggestAdapter
 * overwrites.
 */
package com.mirebex.ieatwell.app.Util;

public final class Progress {
    private static Progress instance = null;
    public int progress = 5;

    private Progress() {
    }

    public static Progress getInstance() {
        if (instance == null) {
            instance = new Progress();
        }

        return instance;
    }
}
