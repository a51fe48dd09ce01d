/*
 * Computes the display state of a one-off custom event from the current time. calc returns null,
 * which hides the item, when there is no event, when end is not after start, or before the start
 * time. From the end time onward it reports finished. In between it reports the elapsed fraction
 * along with the event's title, color and decimals.
 */
package com.belvilio.dayprogress.progress;

import android.content.Context;

import com.belvilio.dayprogress.entities.CustomEvent;

public class CustomProgress extends Progress {
    private CustomEvent customEvent;

    public CustomProgress(Context context, String prefsName, CustomEvent customEvent) {
        super(context, prefsName);
        this.type = TYPE_CUSTOM;
        this.customEvent = customEvent;
    }

    public CustomEvent getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(CustomEvent customEvent) {
        this.customEvent = customEvent;
    }

    @Override
    public State calc() {
        // A null event is a valid state; setCustomEvent can also clear it.
        if (customEvent == null) return null;

        // prevents div/0 if end date is before or equals start date
        if (customEvent.end <= customEvent.start) return null;

        State state = new State();

        long now = System.currentTimeMillis();

        // hide before start date
        if (now < customEvent.start) return null;

        // finished
        if (now >= customEvent.end) {
            // A finished state leaves progress at State's default value.
            state.finished = true;
        } else {
            // normal progress
            state.progress = (float) (now - customEvent.start) / (customEvent.end - customEvent.start);
        }

        state.title = customEvent.title;
        state.colorConst = customEvent.colorConst;
        state.decimals = customEvent.decimals;

        return state;
    }
}
