/*
 * Holder for one reward's title, days left and icon resource, set once by the constructor and read
 * through its public fields.
 */
package com.mirebex.ieatwell.app.Util;

/**
 * One reward of the rewards grid. daysLeft is zero or below once the reward is reached, and iconRes
 * is then the reward's own (colour) icon.
 */
public final class RewardItem {
    public String title;
    public int daysLeft;
    public int iconRes;

    public RewardItem(String title, int daysLeft, int greyIconRes, int colorIconRes) {
        this.title = title;
        this.daysLeft = daysLeft;
        this.iconRes = colorIconRes;
    }
}
