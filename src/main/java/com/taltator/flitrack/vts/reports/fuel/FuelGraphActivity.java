/*
 * Plots one vehicle's fuel readings over a chosen date range as a line chart. onCreate binds the
 * chart and calls initViews, which reads the vehicle extras, builds the date formats, sets the
 * default range to today, attaches the marker and requests data with operation "Open". The from
 * and to buttons open date pickers whose listeners only update the shared calendars and button
 * labels; Apply validates the range and requests again with "Filter". A successful non-empty
 * response goes through setChartData, which builds index-based x labels and passes the records to
 * updateChartDataSet, where each entry keeps its record for FuelMarkerView to show.
 */
package com.taltator.flitrack.vts.reports.fuel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.TelemetryRecord;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.ChartMarkerView;
import com.taltator.tracknsync.vts.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FuelGraphActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.chart)
    LineChart mChart;
    /**
     * Default unit only; initViews replaces it with the extra under the single-space key, and
     * FuelMarkerView takes the distance unit from the part before "/".
     */
    private String speedUnit = "km/h";
    private int vehicleId;
    private FromDateListener fromDateListener;
    private ToDateListener toDateListener;
    private Button fromDateButton, toDateButton;
    private Calendar fromCalendar, toCalendar;
    /**
     * dateFormat shapes the dates sent to the API, dateFormat_dashBoard the button labels, and
     * axisDateFormat and timeFormat the x-axis labels; initViews builds all four before any other
     * use.
     */
    private SimpleDateFormat dateFormat, axisDateFormat, timeFormat, dateFormat_dashBoard;


    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap of the drawable's intrinsic size,
     * used as the marker background; the drawable needs a positive intrinsic width and height
     * because createBitmap rejects zero or negative sizes.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {

        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Before Lollipop the drawable is wrapped and mutated so this instance stops sharing
        // constant state with other drawables loaded from the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas, so the drawable is scaled to exactly fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * @param value axis value
     * @return formatted input
     */
    private static String formatLitreLabel(float value, AxisBase axis) {

        // Rounds to the nearest whole litre, so 12.4 becomes "12 L" and 12.5 becomes "13 L"; the
        // axis argument is not used.
        return Math.round(value) + " L";
    }

    /**
     * @param fromDate from timestamp
     * @param toDate   to timestamp
     * @return date on x axis
     */
    private String formatAxisLabel(String fromDate, String toDate) {

        // Both timestamps are reduced to a day string, so only the calendar day is compared. Two
        // readings on the same day label the current one with its time in timeFormat, and a
        // reading on a new day gets its date as dd-MM-yy. The timestamps are epoch-millisecond
        // strings, and a non-numeric one throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(Long.parseLong(fromDate));
        Calendar toCal = Calendar.getInstance();
        toCal.setTimeInMillis(Long.parseLong(toDate));
        return sdf.format(fromCal.getTime()).equals(sdf.format(toCal.getTime())) ? timeFormat.format(toCal.getTime()) :
                axisDateFormat.format(toCal.getTime());

    }

    /**
     * Rebuilds the chart from a non-empty list of records. The x axis is index-based: xVals.get(i)
     * labels the record at index i, matching the x value i that updateChartDataSet gives each
     * entry.
     */
    private void setChartData(ArrayList<TelemetryRecord> telemetryRecords) {

        // Clearing first drops the previous LineData, so in this path updateChartDataSet always
        // takes its branch that creates a new data set; fitScreen resets any zoom left from the
        // last range.
        mChart.clear();
        mChart.removeAllViews();
        mChart.invalidate();
        mChart.fitScreen();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < telemetryRecords.size(); i++) {
            String xDate;
            // The first label always shows a date so the chart has a starting day; later labels
            // show only a time unless the day changes from the previous record.
            if (i == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(telemetryRecords.get(i).getTimeMillis()));
                xDate = axisDateFormat.format(calendar.getTimeInMillis());
            } else {
                xDate = formatAxisLabel(telemetryRecords.get(i - 1).getTimeMillis(),
                        telemetryRecords.get(i).getTimeMillis());

            }
            xVals.add(xDate);//its makes x axis values as list
        }
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps labels on whole indices, so the formatter is never asked for a
        // position between two records.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        YAxis leftY = mChart.getAxisLeft();
        leftY.removeAllLimitLines();

        leftY.setValueFormatter((value, axis) -> formatLitreLabel(value, axis));
        leftY.setDrawGridLines(true);
        // The axis top is set to the highest fuel reading, so the tallest point touches the top of
        // the plot.
        leftY.setAxisMaximum(findMaxFuel(telemetryRecords));
        leftY.setGranularity(1f);
        leftY.setGranularityEnabled(true);
        YAxis rightY = mChart.getAxisRight();
        rightY.setEnabled(false);
        updateChartDataSet(telemetryRecords);
        mChart.animateX(2500);

        mChart.animateY(2500);
        // Zooming in cannot narrow the view below three x units, about three records.
        mChart.setVisibleXRangeMinimum(3f);
        mChart.setDescription(null);
    }

    /**
     * @param telemetryRecords records to scan
     * @return highest fuel reading
     */
    private float findMaxFuel(ArrayList<TelemetryRecord> telemetryRecords) {
        // Keeps the largest parsed reading; fuel strings "12.5", "40" and "33.1" give 40.0. Every
        // fuel string must parse as a float or NumberFormatException is thrown.
        float max = Float.MIN_VALUE;
        for (int j = 0; j < telemetryRecords.size(); j++) {
            if (Float.parseFloat(telemetryRecords.get(j).getFuel()) > max)
                max = Float.parseFloat(telemetryRecords.get(j).getFuel());
        }
        Log.e("MAX", max + "");
        return max;
    }

    /**
     * updateChartDataSet
     *
     * @param dailyTravelArrayList records whose fuel values are plotted
     */
    private void updateChartDataSet(ArrayList<TelemetryRecord> dailyTravelArrayList) {

        // Each entry's x is the record's index and y its parsed fuel, and the record itself is
        // kept as the entry data, which FuelMarkerView.refreshContent casts back to
        // TelemetryRecord.
        ArrayList<Entry> yVals = new ArrayList<>();

        for (int i = 0; i < dailyTravelArrayList.size(); i++) {
            float value = Float.parseFloat(dailyTravelArrayList.get(i).getFuel());
            yVals.add(new Entry(i, value, dailyTravelArrayList.get(i)));
        }

        // When the chart already holds a data set, only its values are swapped and the chart is
        // notified, keeping the existing styling; otherwise a new styled data set is created.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setValues(yVals);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(yVals, "");
            set1.setDrawIcons(false);
            set1.setDrawValues(false);
            // Dash pattern of 10 on and 5 off with phase 0, used for both the line and its
            // highlight line.
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.parseColor("#54A1DA"));
            set1.setCircleColor(Color.parseColor("#54A1DA"));
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);

            // The gradient fill drawable is used from API 18 on; older devices get a solid black
            // fill instead.
            if (Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.bg_fuel_graph));
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            mChart.setData(data);
        }
    }

    /**
     * Must run after ButterKnife.bind, since it configures mChart; it reads the extras written by
     * FuelVehicleListFragment.onItemClick and ends by making the first request.
     */
    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            vehicleId = intent.getIntExtra("vehicleId", 0);
            // The speed unit is stored under a single-space key that must match the one
            // FuelVehicleListFragment writes; getStringExtra returns null when that extra is
            // absent.
            speedUnit = intent.getStringExtra(" ");
            setToolbarTitle(intent.getStringExtra("vehicleNo"));
        }
        dateFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy");
        // Button labels put the user's date format and time format on two lines.
        dateFormat_dashBoard = AppUtils.createTimezoneFormat(this, getHelper().getDateFormat() +
                "\n" + getHelper().getTimeFormat());
        axisDateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        timeFormat = new SimpleDateFormat(getHelper().getTimeFormat(), Locale.ENGLISH);
        fromDateButton = (Button) this.findViewById(R.id.btnFromDate);
        toDateButton = (Button) this.findViewById(R.id.btnToDate);
        (this.findViewById(R.id.btnApply)).setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        fromDateButton.setOnClickListener(this);
        // The default range is the current day from 00:00:00 to 23:59:00, in the calendar given by
        // AppUtils.getSettingsCalendar.
        toCalendar = AppUtils.getSettingsCalendar(this);
        toCalendar.set(Calendar.HOUR_OF_DAY, 23);
        toCalendar.set(Calendar.MINUTE, 59);
        toCalendar.set(Calendar.SECOND, 0);
        fromCalendar = AppUtils.getSettingsCalendar(this);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        toDateButton.setText(dateFormat_dashBoard.format(toCalendar.getTime()));
        fromDateButton.setText(dateFormat_dashBoard.format(fromCalendar.getTime()));
        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();
        // The marker background is rendered once here and reused for every highlight.
        Bitmap markerBitmap = drawableToBitmap(this, R.drawable.bg_graph_bottom);
        FuelMarkerView markerView = new FuelMarkerView(this, R.layout.custom_marker_view, markerBitmap);
        markerView.setChartView(mChart);
        mChart.setMarker(markerView);

        mChart.getLegend().setEnabled(false);
        // "Open" marks the first load; Apply sends "Filter" with the same other arguments.
        loadChartData("Open");
    }

    /**
     * Requests telemetry for vehicleId between the two calendars. Only the day part of each
     * calendar is sent, because dateFormat is dd-MM-yyyy, so times picked in the dialogs do not
     * change the request. Without a connection it only calls checkConnectivity.
     */
    public void loadChartData(String operation) {
        if (isConnected()) {
            showProgress(true);
            String fromDate = dateFormat.format(fromCalendar.getTime());
            String toDate = dateFormat.format(toCalendar.getTime());
            // The request runs on a new thread and its result is delivered on the main thread,
            // because the handlers below change views.
            getApiService()
                    .requestChartData("getChartData", vehicleId, getHelper().getUserId(), fromDate, toDate, operation,
                            "0", "Overview", 0, getHelper().getProjectId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<TelemetryRecord>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<TelemetryRecord>> response) {
                            showProgress(false);
                            Log.e("res", response + "");
                            if (response.isSuccess()) {
                                // An empty result clears the chart instead of leaving the previous
                                // range's plot on screen.
                                if (response.getData().size() > 0) {
                                    setChartData(response.getData());
                                } else {
                                    mChart.clear();
                                    mChart.removeAllViews();
                                    mChart.invalidate();
                                    mChart.fitScreen();
                                }
                            } else showServerError();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On a failed request the progress indicator is hidden and an error is
                            // shown.
                            Log.e("res", error + "");
                            showProgress(false);
                            showServerError();
                        }


                        @Override
                        public void onComplete() {

                        }
                    });
        } else checkConnectivity();
    }

    /**
     * Returns false with a toast when the to-time is before the from-time or the span exceeds
     * seven whole days. Days come from integer division, so a span of 7 days 23 hours counts as 7
     * and passes, while exactly 8 days is rejected.
     */
    public boolean validateDateRange() {
        long startTime = fromCalendar.getTimeInMillis();
        long endTime = toCalendar.getTimeInMillis();

        long diff = endTime - startTime;
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffdays = diff / (24 * 60 * 60 * 1000);

        if (diffMinutes < 0 || diffHours < 0) {
            AppUtils.showToast(getApplicationContext(),
                    getString(R.string.to_date_must_be_grater_then_from_date));
            return false;
        }
        if (diffdays > 7) {
            AppUtils.showToast(getApplicationContext(),
                    getString(R.string.date_difference_not_allow_more_then_seven_day));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        // Both pickers start at the current calendar value, include time and cap selection at the
        // present moment; picking only updates a calendar, and nothing loads until Apply passes
        // validateDateRange.
        switch (view.getId()) {
            case R.id.btnFromDate:
                new SlideDatePicker
                        .DatePickerBuilder(getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setInitialDate(fromCalendar.getTime())
                        .setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(this))
                        .setMaxDate(new Date())
                        .setShowTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            case R.id.btnToDate:
                new SlideDatePicker
                        .DatePickerBuilder(getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setInitialDate(toCalendar.getTime())
                        .setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(this))
                        .setMaxDate(new Date())
                        .setShowTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            case R.id.btnApply:
                if (validateDateRange())
                    loadChartData("Filter");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_graph);
        // Binding must come before initViews, which uses mChart.
        ButterKnife.bind(this);
        setupToolbar();
        enableBackButton();
        initViews();
    }

    /**
     * Stores the picked date in toCalendar and shows it on the button; the chart is not reloaded
     * until Apply.
     */
    private class ToDateListener extends DateSelectListener {

        @Override
        public void onDateSet(Date date) {
            toCalendar.setTime(date);
            toDateButton.setText(dateFormat_dashBoard.format(toCalendar.getTime()));
        }
    }

    /**
     * Same as ToDateListener but for fromCalendar, the start of the range.
     */
    private class FromDateListener extends DateSelectListener {

        @Override
        public void onDateSet(Date date) {

            fromCalendar.setTime(date);
            fromDateButton.setText(dateFormat_dashBoard.format(fromCalendar.getTime()));

        }
    }

    /**
     * Popup drawn over a highlighted point with that record's details. The field initializers run
     * after the superclass constructor returns, and findViewById here is the marker's own
     * inherited method, so the lookups search the view tree that constructor set up inside this
     * marker.
     */
    private class FuelMarkerView extends ChartMarkerView {

        private TextView tvTime = (TextView) findViewById(R.id.tv_time);
        private TextView tvVoltage = (TextView) findViewById(R.id.tv_voltage);
        private TextView tvFuel = (TextView) findViewById(R.id.tv_fuel);
        private TextView tvDistance = (TextView) findViewById(R.id.tv_distance);
        private TextView tvSpeed = (TextView) findViewById(R.id.tv_speed);
        private TextView tvIgnition = (TextView) findViewById(R.id.tv_ign);

        public FuelMarkerView(Context context, int layoutResource, Bitmap bitmap) {
            super(context, layoutResource, bitmap);


        }

        @SuppressLint("SetTextI18n")
        // called every time the marker is redrawn; fills in the selected record's details
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // The entry data is the TelemetryRecord attached in updateChartDataSet.
            TelemetryRecord record = (TelemetryRecord) e.getData();

            tvTime.setText(record.getTime());
            tvVoltage.setText(record.getVoltage() + " V");

            tvFuel.setText(record.getFuel() + " " + getString(R.string.liter) + "(" + record.getFuelPercentage() + "%)");
            // The distance unit is the part of speedUnit before "/", so "km/h" gives "km".
            tvDistance.setText(record.getDistance() + " " + speedUnit.split("/")[0]);
            tvSpeed.setText(record.getSpeed() + " " + speedUnit);
            // Ignition 0 shows off and any other value shows on; the row is hidden entirely when
            // the record has no ignition attached.
            tvIgnition.setText(record.getIgnition() == 0 ? getString(R.string.off) : getString(R.string.on));
            if (record.isIgnitionAttached()) {
                tvIgnition.setVisibility(View.VISIBLE);
            } else {
                tvIgnition.setVisibility(View.GONE);
            }


            super.refreshContent(e, highlight);
        }


        @Override
        public MPPointF getOffset() {

            // Centres the marker horizontally above the touched point: a 200 by 80 marker gets
            // offset (-100, -80), and integer division makes a width of 201 also give -100.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

}
