/*
 * Plain holder for the user's name, gender, weight unit, age, weights and activity level, read and
 * written through public fields.
 */
package com.mirebex.ieatwell.app.Preferences;

/**
 * The user's profile as stored in the preferences; PreferenceHelper.loadUserSettings fills it.
 */
public final class UserProfile {
    public String name;
    public String gender;
    public String weightUnit;
    public int age;
    public float weight;
    public float weightGoal;
    public int activityLevel;

    public static UserProfile create() {
        return new UserProfile();
    }
}
