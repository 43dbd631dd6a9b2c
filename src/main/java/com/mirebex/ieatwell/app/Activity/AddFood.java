/*
 * Form for one meal. onCreate either loads the saved meal whose id arrives in the intent or starts
 * a new FoodItem, then fills the type spinner, text field, score bar, two checklists and photo
 * from it. The healthy and unhealthy checklists are built from parallel resource arrays and handed
 * to SuggestAdapters that share the one score bar. A photo taken or picked comes back through
 * onActivityResult and stays in memory until saveFood writes it to storage. saveFood then copies
 * every widget back into the same FoodItem, stores it, counts the save toward an interstitial and
 * returns to Main.
 */
package com.mirebex.ieatwell.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.UI.CustomSeekBar;
import com.mirebex.ieatwell.app.Util.AdHelper;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.FoodItem;
import com.mirebex.ieatwell.app.Util.InterstitialAdHelper;
import com.mirebex.ieatwell.app.Util.NativeAdListener;
import com.mirebex.ieatwell.app.Util.Progress;
import com.mirebex.ieatwell.app.Util.ProgressCounter;
import com.mirebex.ieatwell.app.Util.SuggestAdapter;
import com.mirebex.ieatwell.app.Util.Suggestion;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds a meal, or edits the one whose id it is given: type, text, the 0-10 score moved by the
 * healthy and unhealthy checks, and an optional photo.
 */
public class AddFood extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result, which carries a bitmap in
     * its extras, from a picked image, which carries a content URI.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_PICK_PHOTO = 2;

    /**
     * Counts saved meals. Every third one shows the interstitial, as the other counters do.
     */
    String mealAddedKey = "mealAdded";
    /**
     * With 3, saves number 3, 6, 9 and so on reach the interstitial.
     */
    Integer mealAddedInterval = 3;

    /**
     * Set once in onCreate; saveFood overwrites its fields from the widgets and stores this same
     * object.
     */
    FoodItem foodItem;
    List<Suggestion> healthySuggestions;
    List<Suggestion> unhealthySuggestions;
    /**
     * The latest bitmap taken or picked, held only in memory; while it is null, saveFood keeps the
     * meal's earlier photo path.
     */
    Bitmap photo;
    Spinner typeSpinner;
    EditText descriptionField;
    CustomSeekBar scoreBar;
    ImageView photoView;

    /**
     * Opens the form for a new meal (id -1) or for the meal with that id, on the day the home tab
     * shows.
     */
    public static void launch(Main main, int id) {
        Intent intent = new Intent(main, AddFood.class);
        intent.putExtra("food_id", id);
        // The day offset the home tab shows travels with the intent, so saveFood dates a new meal
        // on that day rather than today.
        intent.putExtra("day", ProgressCounter.getCount());
        main.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);

        typeSpinner = (Spinner) findViewById(R.id.food_type);
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.food_types_entries, android.R.layout.simple_spinner_dropdown_item));
        descriptionField = (EditText) findViewById(R.id.food_description);
        scoreBar = (CustomSeekBar) findViewById(R.id.food_score);
        photoView = (ImageView) findViewById(R.id.food_photo);

        foodItem = null;
        // A missing extra reads as -1, so an intent without food_id opens an empty form.
        int id = getIntent().getIntExtra("food_id", -1);
        if (id != -1) {
            try {
                foodItem = new FoodDatabase(this).getFoodItem(id);
            } catch (ParseException e) {
                // A failed read leaves foodItem null, and the form falls back to a new meal.
                e.printStackTrace();
            }
        }
        if (foodItem == null) {
            foodItem = new FoodItem();
        } else {
            String[] typeValues = getResources().getStringArray(R.array.food_types_values);
            // grams holds the type value saved from the spinner, and its position in
            // food_types_values selects the entry; Math.max turns a negative result into the first
            // entry.
            typeSpinner.setSelection(Math.max(0, AppHelpers.indexOfTrimmed(new ArrayList<>(Arrays.asList(typeValues)), Integer.toString(foodItem.grams))));
            descriptionField.setText(foodItem.name);
            // unit holds the photo file path that saveFood stores; an empty string means no photo.
            if (!"".equals(foodItem.unit)) {
                photoView.setImageBitmap(BitmapFactory.decodeFile(foodItem.unit));
            }
        }

        Progress progress = Progress.getInstance();
        // A servings value of -1 is taken as a meal not yet saved, which starts at the middle
        // score 5; a saved meal starts at the score stored in calories. The shared Progress
        // instance and the bar start from the same value.
        progress.progress = foodItem.servings == -1 ? 5 : foodItem.calories;
        scoreBar.setProgress(progress.progress);

        // extraFoodsH and extraFoodsNh hold the comma-joined indices that checkedIndices wrote, so
        // boxes ticked at the last save come back ticked.
        healthySuggestions = loadSuggestions(R.array.healthy_titles, R.array.healthy_descriptions, R.array.healthy_scores, foodItem.extraFoodsH);
        unhealthySuggestions = loadSuggestions(R.array.unhealthy_titles, R.array.unhealthy_descriptions, R.array.unhealthy_scores, foodItem.extraFoodsNh);
        // Each adapter gets its own list first and the opposite list second, a flag for its side,
        // and the one score bar both move.
        showSuggestions(R.id.healthy_list, new SuggestAdapter(healthySuggestions, unhealthySuggestions, true, scoreBar, this));
        showSuggestions(R.id.unhealthy_list, new SuggestAdapter(unhealthySuggestions, healthySuggestions, false, scoreBar, this));

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an output file the camera hands back a small bitmap under the data
                // extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
            }
        });
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO);
            }
        });
        findViewById(R.id.save_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFood();
            }
        });

        // The banner shows once it loads, and then the native ad is requested.
        AdHelper adHelper = new AdHelper(this);
        if (adHelper.areAdsEnabled()) {
            // A reminder can open this screen before Main has started the interstitial.
            InterstitialAdHelper.init(this);
            adHelper.addFoodAdView = findViewById(R.id.ad_view_add_food);
            NativeExpressAdView nativeAdView = (NativeExpressAdView) findViewById(R.id.native_ad_view);
            adHelper.addFoodAdView.setAdListener(new NativeAdListener(adHelper, nativeAdView));
            adHelper.addFoodAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Titles, descriptions and scores come from three arrays of the same length. checkedIndices
     * holds the comma-joined positions checked when the meal was saved.
     */
    private List<Suggestion> loadSuggestions(int titlesRes, int descriptionsRes, int scoresRes, String checkedIndices) {
        // Example: four titles and checkedIndices "1,3" give four suggestions with the second and
        // fourth checked. descriptions and scores must be at least as long as titles, and
        // checkedIndices must not be null, since split is called on it.
        String[] titles = getResources().getStringArray(titlesRes);
        String[] descriptions = getResources().getStringArray(descriptionsRes);
        int[] scores = getResources().getIntArray(scoresRes);
        String[] checked = checkedIndices.split(",");
        List<Suggestion> suggestions = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Suggestion suggestion = new Suggestion();
            suggestion.title = titles[i];
            suggestion.description = descriptions[i];
            suggestion.score = scores[i];
            suggestion.checked = AppHelpers.containsIntString(checked, i);
            suggestions.add(suggestion);
        }
        return suggestions;
    }

    private void showSuggestions(int listId, SuggestAdapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /**
     * Inverse of the parsing in loadSuggestions: items checked at positions 0 and 2 of four give
     * "0,2", and none checked gives an empty string.
     */
    private static String checkedIndices(List<Suggestion> suggestions) {
        List<String> indices = new ArrayList<>();
        for (int i = 0; i < suggestions.size(); i++) {
            if (suggestions.get(i).checked) {
                indices.add(Integer.toString(i));
            }
        }
        return TextUtils.join(",", indices);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick, or one without data, keeps any earlier photo.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null) {
            photo = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_PICK_PHOTO && data.getData() != null) {
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                // decodeStream gives null for data it cannot decode; photo is then null and the
                // view keeps its earlier image. An IOException is only printed.
                photo = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (photo != null) {
            photoView.setImageBitmap(photo);
        }
    }

    /**
     * Saves the meal, counts it toward the interstitial and returns to Main's home tab.
     */
    void saveFood() {
        // The file name carries the current time in milliseconds, so each save writes a new file;
        // if writing fails, unit keeps the earlier path.
        if (photo != null) {
            File file = AppHelpers.saveBitmapToStorage(photo, "ieatwell_" + System.currentTimeMillis() + ".png");
            if (file != null) {
                foodItem.unit = file.getAbsolutePath();
            }
        }
        // A meal without a photo is stored with an empty path, which onCreate reads as no photo on
        // the next edit.
        if (foodItem.unit == null) {
            foodItem.unit = "";
        }
        // The spinner's label is turned back into the stored type value, the reverse of the lookup
        // in onCreate.
        foodItem.grams = AppHelpers.getFoodTypeValue(this, (String) typeSpinner.getSelectedItem());
        foodItem.name = descriptionField.getText().toString();
        foodItem.calories = scoreBar.getProgress();
        foodItem.extraFoodsH = checkedIndices(healthySuggestions);
        foodItem.extraFoodsNh = checkedIndices(unhealthySuggestions);
        // A new meal is dated now on the day it was opened for (today from a reminder); an edited
        // one keeps its date.
        if (foodItem.servings == -1) {
            // An intent without the day extra counts as 0.
            foodItem.date = AppHelpers.dateAfterDays(getIntent().getIntExtra("day", 0));
        }
        new FoodDatabase(this).saveFoodItem(foodItem);

        // Example: a stored count of 5 becomes 6, and 6 % 3 is 0, so the interstitial shows before
        // 6 is saved.
        int counter = PreferenceHelper.getIntSetting(this, mealAddedKey) + 1;
        if (counter % mealAddedInterval == 0) {
            InterstitialAdHelper.showAd();
        }
        PreferenceHelper.saveInt(this, mealAddedKey, counter);

        // A new Main on the home tab lists the meal.
        Intent intent = new Intent(this, Main.class);
        // CLEAR_TOP removes whatever sits above an existing Main in the task, and finish closes
        // this form in either case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
