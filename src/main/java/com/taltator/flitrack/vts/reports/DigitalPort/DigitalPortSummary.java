/*
 * Lists digital-port summaries over a chosen date range and opens the detail screen for a tapped
 * port. initViews builds the calendars, formats, date pickers and adapter, then loads with the
 * "Open" filter; Apply reloads with "Filter" when AppUtils.isRangeValid accepts the range.
 * Requests run on the io scheduler with results on the main thread, and the kept disposable lets
 * onDestroyView cancel a pending one. Typing in the search box filters the adapter and updates the
 * no-data message. onResult sends the range, vehicle and port to DigitalPortDetailActivity through
 * Intent extras.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import io.reactivex.SingleObserver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DigitalPortSummaryAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.listener.ResultListener;
import com.taltator.flitrack.vts.model.PortReport;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.ProgressLayoutDialog;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DigitalPortSummary extends BaseFragment implements TextWatcher,
        View.OnClickListener, ResultListener {

    @BindView(R.id.btnFromDate)
    Button btnFromDate;
    @BindView(R.id.btnToDate)
    Button btnToDate;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.iv_overlay)
    ImageView ivOverlay;
    @BindView(R.id.filter_panel)
    ViewGroup filterPanel;
    @BindView(R.id.rv_digital_port)
    RecyclerView rvDigitalPort;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    Unbinder unbinder;
    @BindView(R.id.edSearch)
    EditText edSearch;

    private ProgressLayoutDialog progressDialog3;
    private io.reactivex.disposables.Disposable disposable;
    private DigitalPortSummaryAdapter adapter;
    private SimpleDateFormat dateFormat, displayDateFormat;
    private String userId;
    private Calendar startCalendar, endCalendar;
    private DateSelectListener toDatePicker, fromDatePicker;

    /**
     * The message shows only when filtering left zero rows and the query is not empty. addedCount
     * is onTextChanged's inserted-character count: if positive, the query is appended and
     * highlighted, otherwise the plain no-data text is shown. With a 10-character message and
     * query "ab", characters 10 to 13 of the 13-character "message ab" are highlighted, which
     * covers the space and the query.
     */
    private void updateNoDataView(CharSequence query, int addedCount, int resultsCount) {
        if (resultsCount == 0 && !query.equals("")) {
            String message = getAttachedActivity().getString(R.string.no_match_found_for);
            if (addedCount > 0) {
                tvNoData.setText(message);
                AppUtils.highlightText(message + " " + query.toString(), message.length(), query.length() + message.length() + 1, tvNoData);
            } else {
                tvNoData.setText(getAttachedActivity().getString(R.string.no_data));
            }
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * filterType is "Open" on the first load and "Filter" after Apply; the range sent is whatever
     * the two calendars hold at call time.
     */
    private void loadSummary(String filterType) {
        if (isConnected()) {
            progressDialog3.show();
            edSearch.setText(null);
            // Seconds are zeroed so both ends of the range fall on whole minutes.
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.SECOND, 0);
            // length() is the message's text length, so once any message has been set, the search
            // box, its focus and the message are reset before new data arrives.
            if (tvNoData.length() > 0) {
                edSearch.setText("");
                edSearch.clearFocus();
                tvNoData.setVisibility(View.GONE);
            }
            // Old rows are removed before the request, so a failed load leaves the list empty.
            if (adapter != null) {
                adapter.clearItems();
            }
            // userId is parsed with Integer.valueOf and throws if it is not numeric.
            getViewModel().getVehicleReports("getDigitalPortSummary",
                    Integer.valueOf(userId),
                    dateFormat.format(startCalendar.getTime()),
                    dateFormat.format(endCalendar.getTime()),
                    null, filterType,
                    "1285",
                    "Overview", 0,
                    getHelper().getProjectId(),
                    "16").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<ArrayList<PortReport>>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable mDisposable) {
                    // The disposable is kept so that onDestroyView() can cancel a request still running when
                    // the view goes away.
                    disposable = mDisposable;
                }

                @Override
                public void onSuccess(ApiResponse<ArrayList<PortReport>> response) {
                    // The stored report filter is reset on every delivered response, whether or
                    // not it succeeded, and again in onResult.
                    getHelper().setReportFilter("");
                    progressDialog3.dismiss();
                    if (response.isSuccess()) {
                        tvNoData.setText(getAttachedActivity().getString(R.string.no_data));
                        // The no-data text is restored first because the search path may have
                        // replaced it with the match message; items are set only for a non-empty
                        // list.
                        tvNoData.setVisibility(response.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        if (response.getData().size() > 0)
                            adapter.setItems(response.getData());
                    } else {
                        showServerError();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    progressDialog3.dismiss();
                    showServerError();
                }
            });
        } else {
            // Offline, show() above is skipped, so this dismisses the dialog that initViews
            // opened.
            progressDialog3.dismiss();
            checkConnectivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.digital_port_summary_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        ((android.support.v7.app.AppCompatActivity) getAttachedActivity()).getSupportActionBar().setTitle(R.string.DIGITAL_PORT_SUMMARY);
        initViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the menu callbacks reach this fragment; both menu overrides only defer to the
        // superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // disposable stays null until a request subscribes; disposing cancels one still in flight
        // before the views are unbound.
        if (disposable != null) {
            disposable.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void hideKeyboard() {
        AppUtils.hideKeyboard(getAttachedActivity(), edSearch);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Filtering runs asynchronously and its callback gets the result count; count is the
            // number of characters just inserted. Any exception is printed and otherwise ignored.
            adapter.getFilter().filter(s, count1 -> updateNoDataView(s, count, count1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The progress dialog is shown here and again in loadSummary. It is dismissed when the
     * request callback runs, or at once in loadSummary when offline.
     */
    public void initViews() {
        progressDialog3 = new ProgressLayoutDialog(getAttachedActivity(), R.style.CustomDialogTheme);
        progressDialog3.show();
        userId = AppPreferences.getInstance(getActivity()).getUserId();
        // Both ends start from the settings calendar; the start is then moved to 00:00:00 of its
        // day while the end keeps its time, so the default range runs from the start of that day
        // to that time.
        startCalendar = AppUtils.getSettingsCalendar(getAttachedActivity());
        endCalendar = AppUtils.getSettingsCalendar(getAttachedActivity());
        dateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), "dd-MM-yyyy HH:mm:ss");
        // The date format and time format are joined with a line break, so each button shows the
        // date above the time.
        displayDateFormat = AppUtils.createTimezoneFormat(getAttachedActivity(), getHelper().getDateFormat() + "\n" + getHelper().getTimeFormat());
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        btnFromDate.setText(displayDateFormat.format(startCalendar.getTime()));
        btnToDate.setText(displayDateFormat.format(endCalendar.getTime()));
        edSearch.addTextChangedListener(this);
        btnApply.setOnClickListener(this);
        ivOverlay.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        // The pickers only update the calendar and button text; nothing reloads until Apply is
        // tapped.
        toDatePicker = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                endCalendar.setTime(date);
                btnToDate.setText(displayDateFormat.format(date));
            }
        };
        fromDatePicker = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                startCalendar.setTime(date);
                btnFromDate.setText(displayDateFormat.format(date));
            }
        };
        adapter = new DigitalPortSummaryAdapter(getAttachedActivity());
        rvDigitalPort.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        rvDigitalPort.setAdapter(adapter);
        adapter.setListener(this);
        loadSummary("Open");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFromDate:
                // The picker opens at the current start time, and its upper limit is the settings
                // calendar read at the moment of the tap.
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(fromDatePicker)
                        .setInitialDate(startCalendar.getTime())
                        .setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build().show();
                break;
            case R.id.btnToDate:
                new SlideDatePicker.DatePickerBuilder(getActivity().getSupportFragmentManager())
                        .setListener(toDatePicker)
                        .setInitialDate(endCalendar.getTime())
                        .setTheme(1)
                        .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                        .setMaxDate(AppUtils.getSettingsCalendar(getAttachedActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build().show();
                break;
            // Tapping the overlay hides the filter panel and the overlay itself without reloading.
            case R.id.iv_overlay:
                filterPanel.setVisibility(View.INVISIBLE);
                ivOverlay.setVisibility(View.GONE);
                break;
            case R.id.btnApply:
                // An invalid range leaves the list and the search box as they are.
                if (AppUtils.isRangeValid(getAttachedActivity(), startCalendar, endCalendar)) {
                    hideKeyboard();
                    loadSummary("Filter");
                }
                break;
        }
    }

    @Override
    public void onResult(int position, PortReport.PortEntry report) {
        if (isConnected()) {
            // The vehicle comes from the adapter item at position, and the port comes from the
            // tapped entry. The range passed on is the calendars' current value, which may differ
            // from the last load if a date was picked without tapping Apply.
            PortReport vReport = adapter.getItem(position);
            getHelper().setReportFilter("");
            startActivity(new Intent(getActivity(), DigitalPortDetailActivity.class)
                    .putExtra(ReportConstants.fromKey, startCalendar.getTimeInMillis())
                    .putExtra(ReportConstants.toKey, endCalendar.getTimeInMillis())
                    .putExtra("vehicleId", vReport.getVehicleId())
                    .putExtra("vehicleNo", vReport.getVehicleNo())
                    .putExtra("name", report.getPort())
                    .putExtra("portNo", report.getPortNo())
                    .putExtra("events", report.getEvents()));
        } else {
            // Offline, no screen is opened and the connectivity prompt is shown instead.
            checkConnectivity();
        }

    }
}
