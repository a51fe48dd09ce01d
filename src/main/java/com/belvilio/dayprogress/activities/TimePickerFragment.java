/*
 * Shows a TimePickerDialog preset from the hours and minutes in its arguments, in 12- or 24-hour
 * form as the device setting says, and hands the chosen time to the host's TimePickerListener with
 * this fragment's tag as pickerTag; DailyEventEditActivity uses KEY_START and KEY_END as tags.
 */
package com.belvilio.dayprogress.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public static final String KEY_HRS = "hrs";
    public static final String KEY_MINS = "mins";

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) { // Use the passed time as the initial time in the picker
        Bundle args = getArguments();
        // Missing keys start the picker at 0:00, but the arguments bundle itself must be set.
        int hrs = args.getInt(KEY_HRS, 0);
        int mins = args.getInt(KEY_MINS, 0);
        boolean is24Hour = DateFormat.is24HourFormat(getActivity());

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(
            getActivity(),
            this, // TimePickerDialog.OnTimeSetListener
            hrs,
            mins,
            is24Hour
        );
    }

    @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TimePickerListener)getActivity()).onTimeSet(getTag(), hourOfDay, minute);
    }
}
