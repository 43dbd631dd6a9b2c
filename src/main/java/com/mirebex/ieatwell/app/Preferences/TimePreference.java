/*
 * A dialog preference that edits a time of day with a 24-hour TimePicker and stores it as an
 * "HH:mm" string. The picker is filled from currentValue through getCalendar. Picker changes are
 * buffered in pendingValue, and onDialogClosed commits either that buffer or the picker's current
 * reading through applyValue. applyValue keeps currentValue, persists it and refreshes the summary
 * in the device's time format. When the preference is not persistent, SavedState carries the value
 * across instance-state saves.
 */
package com.mirebex.ieatwell.app.Preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimePreference extends DialogPreference implements TimePicker.OnTimeChangedListener {
    TimePicker timePicker;
    private String pendingValue;
    private String currentValue;

    /**
     * Locale.US keeps stored strings in ASCII digits, so 7:05 always becomes "07:05".
     */
    private static DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    /**
     * Midnight on 1 January 1970, used when no value is set or the value does not parse.
     */
    private static Calendar getDefaultCalendar() {
        return new GregorianCalendar(1970, Calendar.JANUARY, 1, 0, 0);
    }

    /**
     * Lazily sets currentValue to the midnight default when nothing is held, so getCalendar always
     * has a string to parse.
     */
    private String getDefaultValue() {
        if (currentValue == null) {
            currentValue = getTimeFormat().format(getDefaultCalendar().getTime());
        }
        return currentValue;
    }

    /**
     * Parses currentValue onto a calendar dated 1 January 1970; callers read only the hour and
     * minute. A value that does not parse falls back to midnight.
     */
    private Calendar getCalendar() {
        Calendar calendar = null;
        try {
            Date date = getTimeFormat().parse(getDefaultValue());
            calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);
        } catch (ParseException e) {
            calendar = getDefaultCalendar();
        }
        return calendar;
    }

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Clears focus from whichever view in the dialog holds it, such as a picker field being
        // edited.
        if(getDialog().getCurrentFocus() != null)
            getDialog().getCurrentFocus().clearFocus();
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        // 24-hour mode matches the "HH:mm" storage, so no AM/PM conversion is needed.
        timePicker.setIs24HourView(true);
        Calendar calendar = getCalendar();

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        // The listener is registered after the stored hour and minute are loaded, so loading them
        // does not fill pendingValue.
        timePicker.setOnTimeChangedListener(this);

        return timePicker;
    }

    //Save the picked time
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // pendingValue is set only when the picker reported a change. Otherwise, on OK, the
        // picker's current hour and minute are read directly. A cancelled change is dropped.
        if(positiveResult && pendingValue != null) {
            applyValue(pendingValue);
            pendingValue = null;
        } else {
            if(timePicker != null && positiveResult) {
                int hour;
                int minute;

                hour = timePicker.getCurrentHour().intValue();
                minute = timePicker.getCurrentMinute().intValue();

                // For example, hour 9 and minute 5 format as "09:05".
                Calendar calendar = new GregorianCalendar(1970, Calendar.JANUARY, 1, hour, minute);
                pendingValue = getTimeFormat().format(calendar.getTime());
                applyValue(pendingValue);
            }
            pendingValue = null;
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default string is returned unchanged; onSetInitialValue receives it when nothing
        // is persisted.
        return a.getString(index);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            if (state == null || !state.getClass().equals(SavedState.class)) {
                super.onRestoreInstanceState(state);
                applyValue(((SavedState) state).value);
            } else {
                // A SavedState, written by onSaveInstanceState only for a non-persistent
                // preference, holds the value alongside the parent state.
                SavedState myState = (SavedState) state;
                super.onRestoreInstanceState(myState.getSuperState());
                applyValue(myState.value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference is reloaded from storage, so it needs no extra state.
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.value = currentValue;
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // The persisted string wins, and the held or midnight value is only the fallback;
            // applyValue then persists it again and builds the summary.
            currentValue = getPersistedString(getDefaultValue());
            applyValue(currentValue);
        } else {
            // Without restoring, the given default becomes the value, and the summary (which also
            // persists it) is updated only if a value was already held.
            boolean changeDefault = false;
            if (currentValue != null) {
                changeDefault = true;
            }
            currentValue = (String) defaultValue;
            if (changeDefault) {
                updateSummary(currentValue);
            }
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only buffers the choice; nothing is stored until onDialogClosed gets a positive result.
        Calendar calendar = new GregorianCalendar(1970, Calendar.JANUARY, 1, hourOfDay, minute);
        pendingValue = getTimeFormat().format(calendar.getTime());
    }

    private void applyValue(String value) {
        currentValue = value;
        updateSummary(value);
    }

    private void updateSummary(String value) {
        // The summary is built from currentValue through getCalendar, not from the value argument,
        // so callers set currentValue first. It follows the device's 12- or 24-hour setting, while
        // storage stays "HH:mm".
        persistString(value);
        SpannableString summary = new SpannableString(android.text.format.DateFormat.getTimeFormat(getContext()).format(getCalendar().getTime()));
        setSummary(summary);
    }

    /**
     * Parcel holder for the value; the value is written after the parent state and read back in
     * the same order.
     */
    private static class SavedState extends BaseSavedState {
        String value;

        public SavedState(Parcel p) {
            super(p);
            value = p.readString();
        }

        public SavedState(Parcelable p) {
            super(p);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        /**
         * The platform uses CREATOR to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
