package com.belvilio.dayprogress.activities;

/**
 * Interface used for listening to events in order to be able to use the TimePickerFragment from multiple activities
 */
public interface TimePickerListener {
    /**
     * pickerTag is the tag the TimePickerFragment was shown with.
     */
    void onTimeSet(String pickerTag, int hourOfDay, int minute);
}
