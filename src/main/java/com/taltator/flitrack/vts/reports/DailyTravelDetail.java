package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.os.Bundle;

import com.taltator.flitrack.vts.extra.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The day-by-day travel rows of the vehicle tapped in VehicleListFragment (extras vehicleId,
 * vehicleNo): TravelDetail over the last seven days, the longest range the reports allow.
 */
public class DailyTravelDetail extends TravelDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        SimpleDateFormat format = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm:ss");
        Calendar to = AppUtils.getSettingsCalendar(this);
        Calendar from = (Calendar) to.clone();
        // Seven days counting today: opened on the 10th at 15:20, the range is the 4th 00:00:00 to
        // the 10th 15:20.
        from.add(Calendar.DAY_OF_MONTH, -6);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        // Extras go in before super.onCreate, so they are present when the parent's onCreate runs.
        intent.putExtra("vehicle_id", intent.getIntExtra("vehicleId", 0));
        intent.putExtra("fromdate", format.format(from.getTime()));
        intent.putExtra("todate", format.format(to.getTime()));
        super.onCreate(savedInstanceState);
    }
}
