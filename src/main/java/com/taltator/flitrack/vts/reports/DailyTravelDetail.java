package com.taltator.flitrack.vts.reports;

import android.os.Bundle;

import com.taltator.flitrack.vts.extra.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Daily travel of the vehicle picked in VehicleListFragment: TravelDetail's one row per day, for
 * the last seven days (the longest range the reports allow) up to now.
 */
public class DailyTravelDetail extends TravelDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Calendar from = AppUtils.getSettingsCalendar(this);
        Calendar to = AppUtils.getSettingsCalendar(this);
        from.add(Calendar.DATE, -6);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        SimpleDateFormat requestFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm:ss");
        getIntent().putExtra("vehicle_id", getIntent().getIntExtra("vehicleId", 1))
                .putExtra("fromdate", requestFormat.format(from.getTime()))
                .putExtra("todate", requestFormat.format(to.getTime()));
        super.onCreate(savedInstanceState);
    }
}
