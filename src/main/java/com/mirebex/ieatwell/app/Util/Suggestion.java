package com.mirebex.ieatwell.app.Util;

/**
 * Plain data for one suggestion card; SuggestAdapter reads and toggles checked.
 */
public final class Suggestion {
    public boolean checked;
    public String title;
    public String description;
    public int score;
}
