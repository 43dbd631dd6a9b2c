/*
 * Renders FoodItem entries as food_card rows, filling a label, description, calorie text and time
 * for each. Tapping the row or its content block opens AddFood with the item's servings value. The
 * share icon, when shown, counts taps in a stored preference: every second tap shows an
 * interstitial ad and the other taps start ShareFood.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.AddFood;
import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Activity.ShareFood;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FoodItemAdapter extends BaseAdapter {
    /**
     * These view fields are overwritten on each getView call, so they hold the views of the row
     * bound most recently, not of any particular row.
     */
    public LinearLayout contentBlock;
    public TextView labelView;
    public TextView descriptionView;
    public TextView timeView;
    public ImageView shareButton;
    public boolean shareHidden;
    private Context context;
    private List<FoodItem> foodItems;
    private Button iconButton;
    /**
     * Preference key under which the running share-tap count is stored, so the count outlives this
     * adapter.
     */
    private String shareCountKey = "foodShare";
    /**
     * Divisor for the share count: with 2, even counts show an ad and odd counts share.
     */
    private Integer shareInterval = 2;

    public FoodItemAdapter(Context context, List<FoodItem> foodItems, boolean shareHidden) {
        this.context = context;
        this.foodItems = foodItems;
        this.shareHidden = shareHidden;
    }

    @Override
    public int getCount() {
        return foodItems.size();
    }

    @Override
    public Object getItem(int i) {
        return foodItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled convertView is reused as is; only a null one is inflated, with attachToRoot
        // false because the parent list attaches it itself.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.food_card, parent, false);
        }

        labelView = view.findViewById(R.id.food_label);
        descriptionView = view.findViewById(R.id.food_description);
        timeView = view.findViewById(R.id.food_time);
        shareButton = view.findViewById(R.id.food_share);
        contentBlock = view.findViewById(R.id.food_content_block);
        iconButton = view.findViewById(R.id.food_icon);

        final FoodItem foodItem = foodItems.get(i);

        // grams is used as a 1-based index into food_types_entries: grams 1 picks entry 0, while
        // 0, a negative value or one past the array end throws and falls back to the last entry.
        int itemFoodType = foodItem.grams;
        String[] types = context.getResources().getStringArray(R.array.food_types_entries);

        try {
            labelView.setText(types[itemFoodType - 1]);
        } catch (ArrayIndexOutOfBoundsException ex) {
            labelView.setText(types[context.getResources().getStringArray(R.array.food_types_entries).length - 1]);
        }

        descriptionView.setText(foodItem.name);
        iconButton.setText(new Integer(foodItem.calories).toString());
        Date itemFoodTime = foodItem.date;
        // The time is formatted with a fixed English locale rather than the device default.
        String formattedTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(itemFoodTime);
        timeView.setText(formattedTime);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be a Main, or this cast throws ClassCastException when the row is
                // tapped.
                AddFood.launch((Main) context, foodItem.servings);
            }
        });

        contentBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFood.launch((Main) context, foodItem.servings);
            }
        });

        // Setting GONE or VISIBLE on every bind also resets the icon on recycled rows.
        if (foodItem.unit.equals("") || shareHidden) {
            //Accion de compartir desabilitada
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count is read, incremented and saved before choosing: a stored 0 becomes
                    // 1 and shares, and a stored 1 becomes 2 and shows the ad instead of sharing.
                    int currentShareCount = PreferenceHelper.getIntSetting(FoodItemAdapter.this.context, shareCountKey);
                    currentShareCount++;
                    PreferenceHelper.saveInt(FoodItemAdapter.this.context, shareCountKey, currentShareCount);

                    if (currentShareCount % shareInterval == 0) {
                        InterstitialAdHelper.showAd();
                    } else {
                        ShareFood.start(context, foodItem);
                    }
                }
            });
        }

        return view;
    }
}
