/*
 * A dialog preference for the user's weight, weight goal, gender, weight unit and activity level.
 * Binding the dialog view loads the stored profile and replaces the stored weight with the latest
 * logged weight, converted to the chosen unit. It then fills the fields and adds touch handlers
 * that drop focus and hide the keyboard. On close, the form is handed to
 * PreferenceHelper.saveWeightSettings when confirmed, or on first run even when dismissed. On
 * first run the Main activity also switches to its first tab, and the isFirstTime flag is cleared
 * after either outcome.
 */
package com.mirebex.ieatwell.app.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

public class WeightGoal extends DialogPreference {
    /**
     * Kept from onBindDialogView so onDialogClosed can pass the bound form to PreferenceHelper.
     */
    private View view;
    private EditText weightField;
    private EditText weightGoalField;
    private Spinner genderSpinner;
    private Spinner weightUnitSpinner;
    private Spinner activityLevelSpinner;

    public WeightGoal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the dialog from code, as if the preference row had been tapped; onClick is the
     * protected DialogPreference entry point.
     */
    public final void triggerClick() {
        onClick();
    }

    @Override
    protected void onBindDialogView(View view) {
        this.view = view;
        weightField = (EditText) this.view.findViewById(R.id.weight);
        weightGoalField = (EditText) this.view.findViewById(R.id.weight_goal);
        genderSpinner = (Spinner) this.view.findViewById(R.id.gender);

        // Each spinner's listener only recolors the text of its selected item after a choice.
        genderSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        ((TextView) genderSpinner.getSelectedView()).setTextColor(getContext().getResources().getColor(R.color.colorDarkLight));
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {}
                }
        );

        weightUnitSpinner = (Spinner) this.view.findViewById(R.id.weight_unit);

        weightUnitSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        ((TextView) weightUnitSpinner.getSelectedView()).setTextColor(getContext().getResources().getColor(R.color.colorDarkLight));
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {}
                }
        );

        activityLevelSpinner = (Spinner) this.view.findViewById(R.id.activity_level);

        activityLevelSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        ((TextView) activityLevelSpinner.getSelectedView()).setTextColor(getContext().getResources().getColor(R.color.colorDarkLight));
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {}
                }
        );

        // The profile supplies every field set below; its weight may be replaced by the logged
        // weight.
        UserProfile userProfile = PreferenceHelper.loadUserSettings(view.getContext());

        /*Initialize with the latest recorded weight, converted to the selected unit*/
        //Get the latest weight from db
        double newWeight;

        FoodDatabase fd = new FoodDatabase(view.getContext());
        // Latest logged weight for the date from AppHelpers.dateAfterDays(0); its unit may differ
        // from the selected one, hence the conversion below.
        WeightEntry weightEntry = fd.getLatestWeight(AppHelpers.dateAfterDays(0));
        String selectedUnit = PreferenceHelper.loadUserSettings(view.getContext()).weightUnit;

        // The weight is converted only when the entry's unit differs, and any unit other than "Kg"
        // counts as pounds. For example, 150 Lb with Kg selected goes through lbToKg, while 70 Kg
        // with Kg selected is kept.
        if(selectedUnit.equals("Kg")) {
            newWeight = weightEntry.weight;
            if(weightEntry.unit.equals("Lb"))
                newWeight = AppHelpers.lbToKg(newWeight);
        } else {
            newWeight = weightEntry.weight;
            if(weightEntry.unit.equals("Kg"))
                newWeight = AppHelpers.kgToLb(newWeight);
        }

        // A weight of zero or less leaves the profile weight unchanged. Otherwise the converted
        // value is written to user_weight at once, before the dialog is confirmed or dismissed.
        if(newWeight > 0) {
            userProfile.weight = (float) newWeight;
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putFloat("user_weight", (float) newWeight);
            mEditor.commit();
        }

        weightField.setText(Float.toString(userProfile.weight));
        weightGoalField.setText(Float.toString(userProfile.weightGoal));
        // Gender "M" maps to position 0 and any other value to 1; "Kg" maps to position 0 and any
        // other unit to 1. activityLevel is used directly as a spinner position.
        genderSpinner.setSelection((userProfile.gender.equals("M") ? 0 : 1));
        weightUnitSpinner.setSelection((userProfile.weightUnit.equals("Kg") ? 0 : 1));
        activityLevelSpinner.setSelection(userProfile.activityLevel);

        //Hide keyboard if clicking outside of edit text elements
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // On a press while either weight field has focus, the focused field loses focus
                // unless the touch falls inside its on-screen rectangle.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    int posX = (int) ev.getRawX();
                    int posY = (int) ev.getRawY();

                    if (weightField.isFocused() || weightGoalField.isFocused()) {
                        Rect outRect = new Rect();
                        if (weightField.isFocused()) {
                            weightField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightField.clearFocus();
                        } else if (weightGoalField.isFocused()) {
                            weightGoalField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightGoalField.clearFocus();
                        }

                        // The keyboard is hidden whenever a weight field had focus, even if the
                        // press was inside that field.
                        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the event unconsumed, so normal handling still runs.
                return false;
            }
        });

        // Same focus and keyboard handling as the root view, so touching a spinner also closes the
        // keyboard while the spinner still opens.
        genderSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    int posX = (int) ev.getRawX();
                    int posY = (int) ev.getRawY();

                    if (weightField.isFocused() || weightGoalField.isFocused()) {
                        Rect outRect = new Rect();
                        if (weightField.isFocused()) {
                            weightField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightField.clearFocus();
                        } else if (weightGoalField.isFocused()) {
                            weightGoalField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightGoalField.clearFocus();
                        }

                        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // Same handling for the unit spinner.
        weightUnitSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    int posX = (int) ev.getRawX();
                    int posY = (int) ev.getRawY();

                    if (weightField.isFocused() || weightGoalField.isFocused()) {
                        Rect outRect = new Rect();
                        if (weightField.isFocused()) {
                            weightField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightField.clearFocus();
                        } else if (weightGoalField.isFocused()) {
                            weightGoalField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightGoalField.clearFocus();
                        }

                        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // Same handling for the activity level spinner.
        activityLevelSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    int posX = (int) ev.getRawX();
                    int posY = (int) ev.getRawY();

                    if (weightField.isFocused() || weightGoalField.isFocused()) {
                        Rect outRect = new Rect();
                        if (weightField.isFocused()) {
                            weightField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightField.clearFocus();
                        } else if (weightGoalField.isFocused()) {
                            weightGoalField.getGlobalVisibleRect(outRect);
                            if (!outRect.contains(posX, posY))
                                weightGoalField.clearFocus();
                        }

                        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // The parent binding runs after the fields are filled and all listeners are set.
        super.onBindDialogView(this.view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);
        // Stores whether the dialog was confirmed, under this preference's own key.
        persistBoolean(positiveResult);

        //Send settings form to be saved when positive button is clicked
        if(positiveResult) {

            // The form is read from the view kept at bind time, so onBindDialogView must have run.
            PreferenceHelper.saveWeightSettings(view);

            //Change to the first tab if it's the first time the app is open
            if(PreferenceHelper.isFirstTime(view.getContext())) {
                ((Main) getContext()).selectTab(0);
            }
        } else {
            //If it's the first time, the app opens and it's not clicked, assume default settings
            if(PreferenceHelper.isFirstTime(view.getContext())) {
                // The saved form holds whatever the fields show: the loaded profile plus any edits
                // made before dismissing. getContext() must be the Main activity here, because it
                // is cast to switch tabs.
                PreferenceHelper.saveWeightSettings(view);
                ((Main) getContext()).selectTab(0);
            }
        }

        //Applies to both true and false, set 'isFirstTime' to false
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        // This is written after both isFirstTime checks above, because those checks read the same
        // flag.
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean("isFirstTime", false);
        mEditor.commit();
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
    }
}
