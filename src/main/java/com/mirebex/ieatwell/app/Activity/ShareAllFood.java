/*
 * Builds one text block from the serialized week of meals in the intent, a capitalized weekday
 * heading per day followed by one line per meal. It shows that block and sends the same text
 * through a share chooser.
 */
package com.mirebex.ieatwell.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.FoodItem;
import com.mirebex.ieatwell.app.Util.MealLog;
import com.mirebex.ieatwell.app.Util.SerializableDayGroups;

import java.text.SimpleDateFormat;

/**
 * Shows the week's meals it is handed, day by day, and shares them as text.
 */
public class ShareAllFood extends BaseActivity {

    String weekText;

    public static void start(Context context, SerializableDayGroups weekMeals) {
        Intent intent = new Intent(context, ShareAllFood.class);
        intent.putExtra("week_meals", weekMeals);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_all_food);

        // The extra must be present, because the loop reads dayGroups without a null check; start
        // always puts it.
        SerializableDayGroups weekMeals = (SerializableDayGroups) getIntent().getSerializableExtra("week_meals");
        // Full weekday name and day of month, such as "Monday 07"; capitalize covers locales that
        // write weekday names in lower case.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE dd");
        StringBuilder text = new StringBuilder();
        for (MealLog day : weekMeals.dayGroups) {
            text.append(AppHelpers.capitalize(dayFormat.format(day.date))).append('\n');
            for (FoodItem food : day.foods) {
                // Each meal line reads like "Lunch: Salad - 8/10": type label, text, and the score
                // out of ten.
                text.append(ShareFood.typeLabel(this, food)).append(": ").append(food.name).append(" - ").append(food.calories).append("/10\n");
            }
            text.append('\n');
        }
        // trim drops the blank line left after the last day.
        weekText = text.toString().trim();
        ((TextView) findViewById(R.id.share_all_text)).setText(weekText);

        findViewById(R.id.share_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, weekText);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        });
    }
}
