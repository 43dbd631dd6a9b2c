/*
 * Receives a meal as a Parcelable and shows the image decoded from the file path in its unit field
 * beside a "type: text" caption. On tap it sends that caption and a file URI of the same image
 * through a share chooser. typeLabel is also used by ShareAllFood for its meal lines.
 */
package com.mirebex.ieatwell.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.FoodItem;

import java.io.File;

/**
 * Shows one meal's photo with its type and text, and shares the photo with that text.
 */
public class ShareFood extends BaseActivity {

    FoodItem foodItem;

    public static void start(Context context, FoodItem foodItem) {
        Intent intent = new Intent(context, ShareFood.class);
        intent.putExtra("food", (Parcelable) foodItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_food);

        foodItem = getIntent().getParcelableExtra("food");
        ((ImageView) findViewById(R.id.share_food_photo)).setImageBitmap(BitmapFactory.decodeFile(foodItem.unit));
        ((TextView) findViewById(R.id.share_food_text)).setText(getShareText());
        findViewById(R.id.share_food_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
                // The stream is a file URI built from the same path the photo was decoded from.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(foodItem.unit)));
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        });
    }

    /**
     * Example: a meal of type 3 named Salad gives "Lunch: Salad", as ChartsTest expects.
     */
    String getShareText() {
        return typeLabel(this, foodItem) + ": " + foodItem.name;
    }

    /**
     * The meal's type label: grams is a 1-based index into food_types_entries, and a value out of
     * range shows the last entry, as the meal cards do.
     */
    static String typeLabel(Context context, FoodItem foodItem) {
        String[] types = context.getResources().getStringArray(R.array.food_types_entries);
        // Example: grams 3 uses the third entry, while grams 0, a negative value or one past the
        // end all fall back to the last entry.
        return (foodItem.grams >= 1 && foodItem.grams <= types.length) ? types[foodItem.grams - 1] : types[types.length - 1];
    }
}
