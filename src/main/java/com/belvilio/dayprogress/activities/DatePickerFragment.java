/*
 * Shows a DatePickerDialog preset from the year, month and day in the fragment's arguments and
 * passes the chosen date to the host activity's DatePickerListener, with this fragment's tag as
 * pickerTag so one activity can tell several pickers apart.
 */
package com.belvilio.dayprogress.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) { // Use the passed date as the initial date in the picker
        // Arguments must be set before showing; missing keys read as 0.
        Bundle args = getArguments();
        int year = args.getInt(KEY_YEAR);
        int month = args.getInt(KEY_MONTH);
        int day = args.getInt(KEY_DAY);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(
            getActivity(),
            this, // DatePickerDialog.OnDateSetListener
            year,
            month,
            day
        );
    }

    /**
     * The host activity must implement DatePickerListener, or this cast fails.
     */
    @Override public void onDateSet(DatePicker view, int year, int month, int day) {
        ((DatePickerListener)getActivity()).onDateSet(getTag(), year, month, day);
    }
}
