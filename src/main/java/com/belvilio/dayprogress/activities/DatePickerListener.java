package com.belvilio.dayprogress.activities;

/**
 * Interface used for listening to events in order to be able to use the DatePickerFragment from multiple activities
 */
public interface DatePickerListener {
    /**
     * pickerTag is the tag the DatePickerFragment was shown with.
     */
    void onDateSet(String pickerTag, int year, int month, int day);
}
