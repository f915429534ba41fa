/*
 * Collects the options through DatePickerBuilder into one SlideDatePicker, and show() hands that
 * object to a fresh PickerDialog, which builds a DatePicker and an optional TimePicker from it.
 * The dialog reads the options only in onCreateDialog. Its OK button writes the chosen fields into
 * a calendar, clamps the result to the max date and passes it to the listener. The picker object
 * lives only in memory, so a dialog rebuilt without it closes itself.
 */
package com.taltator.flitrack.vts.slideDatePicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.taltator.flitrack.vts.extra.AppUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog to pick a date, and a time unless setShowTime(false), no later than the builder's max
 * date, on the clock of the user's time-zone setting. Built with {@link DatePickerBuilder}; the pick goes to the {@link DateSelectListener}.
 */
public class SlideDatePicker {

    public static final String TAG = "slideDatePicker";
    /** Theme 2 is dark; any other value is light. */
    public static final int THEME_DARK = 2;

    /**
     * Kept from construction and used by each show() call, so the same built picker can be shown
     * again.
     */
    private final FragmentManager fragmentManager;
    private DateSelectListener listener;
    private Date initialDate;
    private Date maxDate;
    private boolean is24HourTime;
    private boolean showTime = true;
    /**
     * Defaults to 0, which gives the light dialog theme.
     */
    private int theme;
    /**
     * 0 is the default and leaves the button colors unchanged.
     */
    private int indicatorColor;

    private SlideDatePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        // A new dialog for each call, tagged TAG, sharing this picker's options by reference.
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        dialog.show(fragmentManager, TAG);
    }

    /** The picked moment, moved back to the max date if it lies after it. */
    Date clamp(Date date) {
        // No max date means no limit; otherwise, with a max of 10:00, a pick of 12:00 on the same
        // day gives 10:00, while 09:00 stays 09:00.
        return maxDate != null && date.after(maxDate) ? maxDate : date;
    }

    /**
     * Each setter writes straight into the one picker it wraps and returns the builder; the alias
     * setters only forward, so the last call for a field wins.
     */
    public static class DatePickerBuilder {

        private final SlideDatePicker picker;

        public DatePickerBuilder(FragmentManager fragmentManager) {
            picker = new SlideDatePicker(fragmentManager);
        }

        public DatePickerBuilder setListener(DateSelectListener listener) {
            picker.listener = listener;
            return this;
        }

        public DatePickerBuilder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public DatePickerBuilder setSelectedDate(Date date) {
            return setInitialDate(date);
        }

        public DatePickerBuilder setMaxDate(Date maxDate) {
            picker.maxDate = maxDate;
            return this;
        }

        public DatePickerBuilder setLimitDate(Date date) {
            return setMaxDate(date);
        }

        public DatePickerBuilder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        public DatePickerBuilder setUse24Hour(boolean use24Hour) {
            return setIs24HourTime(use24Hour);
        }

        public DatePickerBuilder setShowTime(boolean showTime) {
            picker.showTime = showTime;
            return this;
        }

        public DatePickerBuilder setTheme(int theme) {
            picker.theme = theme;
            return this;
        }

        public DatePickerBuilder setMode(int mode) {
            return setTheme(mode);
        }

        /**
         * The value is stored as the theme, as with setMode.
         */
        public DatePickerBuilder setStep(int step) {
            return setTheme(step);
        }

        public DatePickerBuilder setIndicatorColor(int color) {
            picker.indicatorColor = color;
            return this;
        }

        public DatePickerBuilder setAccentColor(int color) {
            return setIndicatorColor(color);
        }

        public DatePickerBuilder setHighlightColor(int color) {
            return setIndicatorColor(color);
        }

        public SlideDatePicker build() {
            // Returns the same picker the setters filled, so later setter calls on this builder
            // still change it.
            return picker;
        }
    }

    /** The dialog itself; it is dropped when recreated without its picker (after a process restart). */
    public static class PickerDialog extends DialogFragment {

        SlideDatePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation picker is null, because a plain field is not restored; the fragment
            // stops showing a dialog and removes itself, and the base dialog it returns is never
            // shown.
            if (picker == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            // the wall clock of the user's settings, as the screens show their dates
            final Calendar calendar = AppUtils.getSettingsCalendar(getActivity());
            // The start shown is the initial date, or now when there is none, pulled back to the
            // max date if it is later.
            calendar.setTime(picker.initialDate != null ? picker.clamp(picker.initialDate) : picker.clamp(new Date()));

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(getActivity());
            // No change listener is set: the picked values are read only when OK is pressed.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            if (picker.maxDate != null) {
                datePicker.setMaxDate(picker.maxDate.getTime());
            }
            layout.addView(datePicker);
            // The time picker is always built and primed, but it is added and read only when
            // showTime is true.
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            if (picker.showTime) {
                layout.addView(timePicker);
            }

            int dialogTheme = picker.theme == THEME_DARK
                    ? android.support.v7.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                    : android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert;
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), dialogTheme)
                    .setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Only year, month and day change here, so with showTime false the
                            // start's hour, minute and second stay; a start of 14:30 and a pick of
                            // the 3rd gives the 3rd at 14:30.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            if (picker.showTime) {
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            }
                            // Clamped again because the date picker limits only the day: with a
                            // max of today at 10:00, picking today at 12:00 delivers 10:00.
                            picker.listener.onDateSelected(picker.clamp(calendar.getTime()));
                        }
                    })
                    .create();
            if (picker.indicatorColor != 0) {
                // An AlertDialog's buttons exist only once it is shown, so the color is applied in
                // the show listener.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(picker.indicatorColor);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(picker.indicatorColor);
                    }
                });
            }
            return dialog;
        }
    }
}
