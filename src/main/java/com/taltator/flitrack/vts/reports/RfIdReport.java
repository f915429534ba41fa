/*
 * Shows an RFID log report for a chosen time range in a list. onAttach stores the host activity,
 * which onCreateView uses for the adapter and layout manager. onCreateView then sets fromDate to
 * midnight of the day from AppUtils.getSettingsCalendar and toDate to that calendar's time, and
 * loads with status "Open". The from and to buttons open date-time pickers whose listeners update
 * the calendars and the button text; Apply checks the range with isDateRangeValid and reloads with
 * status "Filter". fetchRfIdRecords sends the range through a Retrofit call and rebuilds records
 * and the adapter from the JSON reply.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.RfIdReportAdapter;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.RfIdRecord;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RfIdReport extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.btnFromDate)
    Button btnFromDate;
    @BindView(R.id.btnToDate)
    Button btnToDate;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.rv_report)
    RecyclerView rvRfId;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.pb_report)
    ProgressBar pbReport;
    /**
     * dateFormat builds the request's from and to strings; displayDateFormat shows the user's date
     * format and time format on two lines of each button.
     */
    private SimpleDateFormat dateFormat, displayDateFormat;

    private DateSelectListener fromDatePickerListener, toDatePickerListener;
    /**
     * Both are set from AppUtils.getSettingsCalendar in onCreateView and are changed afterwards
     * only by the picker listeners.
     */
    private Calendar fromDate, toDate;
    /**
     * Rebuilt after each SUCCESS reply and handed to the adapter.
     */
    private ArrayList<RfIdRecord> records;
    private RfIdReportAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreateView, so the adapter and layout manager get a
     * non-null context.
     */
    private FragmentActivity hostActivity;


    /**
     * Loads records for fromDate to toDate with the given status; when offline it only calls
     * checkConnectivity. The progress bar is shown before the call and hidden in both onResponse
     * and onFailure.
     */
    private void fetchRfIdRecords(String status) {
        if (isConnected()) {
            // Both ends are sent as dd-MM-yyyy HH:mm:ss text in the timezone that
            // AppUtils.createTimezoneFormat applies.
            String from = dateFormat.format(fromDate.getTime());
            String to = dateFormat.format(toDate.getTime());

            final String logString = "RFIDLOGREPORT" + "|" + getHelper().getUserId() + "|" + from + "|"
                    + to + "|" ;

            pbReport.setVisibility(View.VISIBLE);
            // Only exceptions thrown while building or queuing the call are caught here; problems
            // with the reply are handled in the callbacks.
            try {
                getViewModel().getReportDataCall("getRFIDData", getHelper().getUserId(), from, to, status, "1785"
                        , "Overview", 0, getHelper().getProjectId())
                        .enqueue(new Callback<DashboardResponse>() {
                            @Override
                            public void onResponse(retrofit2.Call<DashboardResponse> call, Response<DashboardResponse> response) {
                                try {
                                    pbReport.setVisibility(View.INVISIBLE);
                                    DashboardResponse responseModel = response.body();
                                    // A null body, which Retrofit gives for non-2xx replies, and
                                    // any result other than SUCCESS both show the server-error
                                    // message and leave the list unchanged.
                                    if (responseModel != null) {
                                        if (responseModel.result.equals("SUCCESS")) {
                                            // Old rows are dropped only after a SUCCESS reply, so
                                            // a failed reload keeps showing the previous results.
                                            if (records.size() > 0) {
                                                records.clear();
                                                adapter.clearItems();
                                            }
                                            if (responseModel.data.size() > 0) {
                                                for (int index = 0; index < responseModel.data.size(); index++) {
                                                    JsonObject dataRecord = responseModel.data.get(index);

                                                    // Every key must be present: JsonObject.get returns
                                                    // null for a missing one, getAsString then throws,
                                                    // and the outer catch shows the generic error.
                                                    String vehicleId = dataRecord.get("VEHICLE_ID").getAsString();
                                                    String contractor = dataRecord.get("COMPANYNAME").getAsString();
                                                    String person = dataRecord.get("BRANCHNAME").getAsString();
                                                    String rfId = dataRecord.get("RFID").getAsString();
                                                    String weaponType = dataRecord.get("WEAPONTYPE").getAsString();
                                                    String datetime = dataRecord.get("DATETIME").getAsString();

                                                    // The constructor takes rfId and weaponType before
                                                    // the company and branch values, an order different
                                                    // from the reads above.
                                                    records.add(new RfIdRecord(vehicleId, rfId, weaponType, contractor, person, datetime));
                                                }

                                                tvNoData.setVisibility(View.GONE);
                                                adapter.setItems(records);
                                            } else {
                                                // An empty SUCCESS reply shows the no-data text; the
                                                // list was already cleared above.
                                                tvNoData.setText(hostActivity.getString(R.string.no_data));
                                                tvNoData.setVisibility(View.VISIBLE);
                                            }

                                        } else
                                            showMessage(hostActivity.getString(R.string.oops_something_wrong_server));
                                    } else {
                                        showMessage(hostActivity.getString(R.string.oops_something_wrong_server));
                                    }
                                } catch (Exception e) {
                                    showMessage("error");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<DashboardResponse> call, Throwable e) {
                                pbReport.setVisibility(View.INVISIBLE);
                                showMessage(hostActivity.getString(R.string.oops_something_wrong_server));
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            checkConnectivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_id_report, container, false);
        ButterKnife.bind(this, view);

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.RF_ID_REPORT);

        adapter = new RfIdReportAdapter(hostActivity);
        records = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);

        rvRfId.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvRfId.getContext(),
                layoutManager.getOrientation());
        rvRfId.addItemDecoration(dividerItemDecoration);
        rvRfId.setAdapter(adapter);
        fromDate = AppUtils.getSettingsCalendar(getAttachedActivity());
        toDate = AppUtils.getSettingsCalendar(getAttachedActivity());


        dateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat() + "\n" + getHelper().getTimeFormat());

        // Zeroing hour, minute and second makes the default range run from midnight to toDate's
        // time on the same day; for example, a toDate of 14:35 gives 00:00 to 14:35.
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);

        btnFromDate.setText(displayDateFormat.format(fromDate.getTime()));
        btnToDate.setText(displayDateFormat.format(toDate.getTime()));

        // Each picker listener copies the chosen date into its calendar, so the next Apply uses
        // it, and refreshes the button text.
        toDatePickerListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toDate.setTime(date);
                btnToDate.setText(displayDateFormat.format(date));
            }
        };
        fromDatePickerListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromDate.setTime(date);
                btnFromDate.setText(displayDateFormat.format(date));

            }
        };
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnApply.setOnClickListener(this);

        // The first load runs as soon as the view is built, with status Open.
        fetchRfIdRecords("Open");

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        hostActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Returns false with a toast when toDate is before fromDate or the span is more than seven
     * whole days.
     */
    public boolean isDateRangeValid() {
        long differenceInMill = toDate.getTimeInMillis() - fromDate.getTimeInMillis();

        long diffInSeconds = differenceInMill / 1000;
        long diffInMins = differenceInMill / (60 * 1000);
        long diffInHours = differenceInMill / (60 * 60 * 1000);
        long diffInDays = differenceInMill / (24 * 60 * 60 * 1000);

        if (diffInMins < 0) {
            Toast.makeText(getActivity(), hostActivity.getString(R.string.to_date_must_be_grater_then_from_date)
                    , Toast.LENGTH_LONG).show();
            return false;
        }

        // The day count is truncated to whole days, so a span of 7 days 23 hours gives 7 and
        // passes, while 8 days gives 8 and is rejected.
        if (diffInDays > 7) {
            Toast.makeText(getActivity(), hostActivity.getString(R.string.date_difference_not_allow_more_then_seven_day)
                    , Toast.LENGTH_LONG).show();
            return false;
        }


        return true;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) { // get the clicked View's id

            case (R.id.btnApply):

                // An invalid range shows its toast and sends no request.
                if (isDateRangeValid())
                    fetchRfIdRecords("Filter");
                break;


            case (R.id.btnFromDate):
                // Both pickers open at their current value and cap the selection at the settings
                // calendar's time, so neither end can be set later than that moment.
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(fromDatePickerListener)
                        .setInitialDate(fromDate.getTime())
                        .setMode(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setAccentColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;


            case (R.id.btnToDate):
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(toDatePickerListener)
                        .setInitialDate(toDate.getTime())
                        .setMode(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setAccentColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;

        }

    }
}
