package com.mirebex.ieatwell.app.Util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * One meal record: servings is its id (-1 for a new meal), grams its type, name its text,
 * calories its 0-10 quality, date its created date and unit its image path ("" for none).
 * Only servings, grams, name and unit are written to a parcel. Description, calories, brand and
 * date come back with their default values. It is Serializable so that a week of meals can travel
 * as an intent extra.
 */
public class FoodItem implements Parcelable, Serializable {
    public String description;
    public int servings;
    public int grams;
    public String name;
    public String unit;

    public int calories;

    public String brand;
    public Date date;
    // Comma-joined indices of the checked healthy and unhealthy suggestions.
    public String extraFoodsH = "";
    public String extraFoodsNh = "";
    {
        // Runs before every constructor, so new items start with 0 grams and servings of -1 until
        // these are set.
        grams =0;
        servings =-1;
    }
    public FoodItem(){}


    public FoodItem(Parcel in) {
        // Must match writeToParcel: four strings, in the order servings, grams, name, unit.
        String[] data = new String[4];

        in.readStringArray(data);
        // A non-numeric string here throws NumberFormatException.
        this.servings   = Integer.parseInt (data[0]);
        this.grams      = Integer.parseInt (data[1]);
        this.name       = data[2];
        this.unit       = data[3];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel,int i) {
        parcel.writeStringArray(new String[] {
            Integer.toString (this.servings     ),
            Integer.toString (this.grams        ),
            this.name                           ,
            this.unit
        });
    }

    public static final Parcelable.Creator<FoodItem> CREATOR = new Parcelable.Creator() {
        @Override
        public FoodItem createFromParcel(Parcel in) {
            return new FoodItem(in);
        }

        @Override
        public FoodItem[] newArray(int size) {
            return new FoodItem[size];
        }
    };

}
