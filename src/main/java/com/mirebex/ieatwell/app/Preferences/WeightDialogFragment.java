/*
 * Shows a dialog that asks for a weight in the user's stored unit and saves it through
 * FoodDatabase. A caller may set weightRecord first to have that entry reused; otherwise a new
 * WeightEntry is created on OK. Both buttons report to the target fragment's onActivityResult:
 * RESULT_OK only after a successful save, RESULT_CANCELED on cancel. A target fragment therefore
 * has to be set before the dialog is shown, or a button click fails on a null target.
 */
package com.mirebex.ieatwell.app.Preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.UI.ToastHelper;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

public final class WeightDialogFragment extends DialogFragment {

    /**
     * Only its weight and unit are overwritten on save, so other fields such as the date keep
     * whatever the caller set.
     */
    public WeightEntry weightRecord;
    String weightUnit;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        UserProfile profile = PreferenceHelper.loadUserSettings(getActivity());
        // The unit is read once, when the dialog is built, and is used both in the title and on
        // the saved record.
        weightUnit = profile.weightUnit;

        View v = inflater.inflate(R.layout.weight, null);

        final EditText weight = (EditText) v.findViewById(R.id.weight);

        builder.setView(v)
                .setTitle(getResources().getString(R.string.home_weight_dialog_tile) + " ( " + weightUnit + " )")
                .setPositiveButton(getResources().getString(R.string.home_weight_dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Empty or unreadable input saves nothing and does not notify the target
                        // fragment.
                        if (!weight.getText().toString().equals("")) {
                            double weightValue;
                            try {
                                weightValue = Double.parseDouble(weight.getText().toString());
                            } catch (NumberFormatException ex) {
                                ToastHelper.showError(getActivity(),"No weight has been registered");
                                return;
                            }
                            FoodDatabase myDB = new FoodDatabase(getActivity());

                            // A new entry is created only when no record was supplied.
                            if (weightRecord == null) weightRecord = new WeightEntry();
                            weightRecord.weight = weightValue;
                            weightRecord.unit = weightUnit;
                            myDB.saveWeight(weightRecord);

                            ToastHelper.showSuccess(getActivity(), getResources().getString(R.string.home_weight_dialog_success_message));
                            // The intent passed is the activity's own intent and carries no weight
                            // value, so the target has to read the new weight from the database
                            // itself.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());

                        } else {
                            ToastHelper.showError(getActivity(),"No weight has been registered");
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.home_weight_dialog_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The target is told of the cancel before the dialog is dismissed.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
                        WeightDialogFragment.this.getDialog().cancel();
                    }
                });

        return builder.create();
    }
}
