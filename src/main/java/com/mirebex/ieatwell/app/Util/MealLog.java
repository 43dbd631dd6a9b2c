/*
 * A serializable list of FoodItem records, with a date set when the object is created and an
 * average of their calories fields.
 */
package com.mirebex.ieatwell.app.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MealLog implements Serializable {
    public List<FoodItem> foods;
    public java.util.Date date;
    int multiplier = 1;

    {
        foods = new ArrayList<>();
        date = new Date();
    }

    /**
     * Integer average that truncates: 7 and 8 give 15 / 2 = 7. An empty list gives 0 instead of
     * dividing by zero.
     */
    public final int averageCalories() {
        int result = 0;
        int size = this.foods.size();
        for (int i = 0; i < size; i++) {
            result += this.foods.get(i).calories;
        }
        return size > 0?result / size:0;
    }
}
