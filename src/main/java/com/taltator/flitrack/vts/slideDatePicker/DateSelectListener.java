package com.taltator.flitrack.vts.slideDatePicker;

import java.util.Date;

/**
 * Receives the date (and time) picked in a {@link SlideDatePicker}. Screens override either
 * onDateSelected or onDateSet: both names stand for the same callback.
 */
public abstract class DateSelectListener {

    /**
     * The picker calls this; an override that skips super never reaches onDateSet.
     */
    public void onDateSelected(Date date) {
        onDateSet(date);
    }

    public void onDateSet(Date date) {
    }
}
