package com.mirebex.ieatwell.app.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Splits food items into one MealLog per calendar day, using dd/MM/yyyy to compare dates.
 */
public final class DailyFoodGroups {
	public List<MealLog> dayGroups = new ArrayList<>();

	/**
	 * Single MealLog for the current moment, with multiplier 1, the same value the first
	 * groupByDate group gets.
	 */
	public static List<MealLog> createTodayGroups() {
		MealLog todayLog = new MealLog();
		todayLog.date = new Date();
		todayLog.multiplier = 1;
		List<MealLog> todayGroups = new ArrayList<>();
		todayGroups.add(todayLog);
		return todayGroups;
	}

	public final void groupByDate(List<FoodItem> foodList) {
		int foodListSize = foodList.size();
		String grouped = "";
		int counter = 1;
		List<Integer> checkedServings = new ArrayList<>();

		for (int i = 0; i < foodListSize; i++) {
			//New format
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			//Current date of food item
			String formated = sdf.format(foodList.get(i).date);

			// Compares only with the day that started the previous group, so one MealLog per day
			// needs same-day items to sit next to each other in foodList.
			if (!formated.equals(grouped)) {
				//As it's a new date, creates a new MealLog
				MealLog dayLog = new MealLog();
				//Inits the date of the iterated item and the multiplier
				dayLog.date = foodList.get(i).date;
				// Multipliers run 1, 2, 3 in the order each day first appears.
				dayLog.multiplier = counter;
				//Will be used as check to get all food items with same date
				grouped = formated;
				//Next date group gets the next multiplier
				counter++;

				//As we are here, there is a food item with a date, now find all other food items with same date and add to array
				for (int j = 0; j < foodListSize; j++) {
					//If the foodItems have the same date as the above item
					if (sdf.format(foodList.get(j).date).equals(formated)) {
						//If the servings are not duplicated
						int currentServing = foodList.get(j).servings;
						// servings acts as a key across all days: an item whose value was already
						// taken, by this day or an earlier one, is skipped.
						if (!checkedServings.contains(currentServing)) {
							FoodItem item = foodList.get(j);
							dayLog.foods.add(item);
							checkedServings.add(currentServing);
						}
					}
				}

				dayGroups.add(dayLog);
			}
		}
	}
}
