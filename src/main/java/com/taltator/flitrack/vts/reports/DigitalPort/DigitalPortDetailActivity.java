/*
 * Shows one vehicle's digital-port events for one port and date range, with one swipeable tab per
 * day. onCreate reads the vehicle, port, event count and range from the launching Intent and fills
 * the header. fetchPortDetails then requests the daily events on the io scheduler and passes the
 * result to populateTabs on the main thread. populateTabs builds one fragment and one title per
 * day, and selecting a page hands that day's session list to its fragment. portDataList, fragments
 * and tabTitles are filled in the same order, so index n in each refers to the same day.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import io.reactivex.SingleObserver;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.model.DailyEvents;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.ProgressLayoutDialog;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DigitalPortDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ProgressLayoutDialog progressDialog;
    /**
     * Holds the daily event groups from the last successful fetch; the response list replaces it,
     * so tab index n reads element n.
     */
    private ArrayList<DailyEvents> portDataList;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private String vehicleId, vehicleNo, portName, events;
    private SimpleDateFormat dateFormat;
    private Calendar startCalendar, endCalendar;
    /**
     * Titles and fragments are appended together in populateTabs and read by DetailPagerAdapter,
     * so the two lists keep the same length.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<DigitalPortDetailFragment> fragments;
    /**
     * Both stay -1 until the first page selection; currentTab is set on each selection, and
     * lastPosition copies it on each scroll callback.
     */
    private int currentTab = -1, lastPosition = -1;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.tv_port_name)
    TextView tvPortName;
    @BindView(R.id.tv_total_port_alert)
    TextView tvTotalPortAlert;
    private String portNo;

    /**
     * Reads the activity's fragment and title lists directly, so those lists must be filled before
     * setAdapter runs, as populateTabs does.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {

        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return (android.support.v4.app.Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    private void populateTabs(ArrayList<DailyEvents> dailyEvents) {
        for (int i = 0; i < dailyEvents.size(); i++) {
            DigitalPortDetailFragment fragment = DigitalPortDetailFragment.newInstance();
            fragments.add(fragment);
            // The tab title is the day's date and its session count on a second line; a date
            // string D with three sessions gives "D\n3".
            String tabItem = dailyEvents.get(i).getDate() + "\n" + dailyEvents.get(i).getEvents().size();
            tabTitles.add(tabItem);
        }
        // getCount reads fragments.size(), so the pager shows exactly the tabs built in the loop
        // above.
        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The pager does not report its initial page through onPageSelected, so the first day is
        // selected by hand, posted to run after the pager's pending layout pass rather than during
        // setup.
        if (fragments.size() > 0)
            viewPager.post(this::selectFirstTab);

    }

    @Override
    public void onPageSelected(int i) {
        // The day index comes from the tab strip, which setupWithViewPager keeps in step with the
        // pager, while the fragment is picked by the pager position i.
        currentTab = tabLayout.getSelectedTabPosition();
        setFragmentDetails(fragments.get(i), portDataList.get(currentTab).getEvents());
    }

    /**
     * The fragment replaces whatever its list showed with these sessions.
     */
    private void setFragmentDetails(DigitalPortDetailFragment digitalPortDetailFragment, ArrayList<DailyEvents.Session> events) {
        digitalPortDetailFragment.setDetails(events);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

        // Runs on every scroll frame and copies the tab of the most recent selection.
        lastPosition = currentTab;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void fetchPortDetails() {
        // Old days are dropped before the request, so an offline attempt leaves the list empty.
        portDataList.clear();
        if (isConnected()) {
            progressDialog.show();
            // The user id is parsed with Integer.valueOf, which throws if the stored id is not
            // numeric; the range is sent in the time-zone-aware "dd-MM-yyyy HH:mm:ss" format from
            // onCreate. Callbacks arrive on the main thread, so onSuccess can touch views.
            getViewModel().getVehiclePropertyData("getDigitalPortDetailsData",
                    Integer.valueOf(getHelper().getUserId()),
                    vehicleId,
                    portNo,
                    dateFormat.format(startCalendar.getTime()),
                    dateFormat.format(endCalendar.getTime()),
                    "Open",
                    "1286",
                    "Overview",
                    0,
                    getHelper().getProjectId(),
                    "16"
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<ArrayList<DailyEvents>>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable mDisposable) {

                }

                @Override
                public void onSuccess(ApiResponse<ArrayList<DailyEvents>> response) {
                    progressDialog.dismiss();
                    if (response.isSuccess()) {
                        portDataList = response.getData();
                        // A successful response with non-null data never reaches showServerError;
                        // an empty list returns with no tabs and no message. A failed response or
                        // null data falls through to the error.
                        if (response.getData() != null) {
                            if (portDataList.size() > 0) {
                                populateTabs(portDataList);
                            }
                            return;
                        }
                    }
                    showServerError();
                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                    showServerError();
                }
            });
        } else {
            checkConnectivity();
        }

    }

    private void updateDateRange() {
        // This local English "dd-MMM-yyyy" formatter hides the field of the same name and uses the
        // device time zone, not the one from createTimezoneFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String fromDate = dateFormat.format(startCalendar.getTime());
        String toDate = dateFormat.format(endCalendar.getTime());
        // Only the day is compared: a range from 08:00 to 20:00 on the same day formats equal, so
        // only the from date shows.
        if (fromDate.equals(toDate)) {
            tvFromDate.setText(fromDate);
            tvToDate.setVisibility(View.GONE);
        } else {
            // Both views are made visible again in case an earlier call hid the to date.
            tvFromDate.setVisibility(View.VISIBLE);
            tvToDate.setVisibility(View.VISIBLE);
            tvFromDate.setText(fromDate);
            tvToDate.setText(" - " + toDate);
        }
    }

    private void selectFirstTab() {
        onPageSelected(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_port_detail);
        ButterKnife.bind(this);
        // This format is used only for the request parameters, not for the header.
        dateFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm:ss");
        portDataList = new ArrayList<>();
        progressDialog = new ProgressLayoutDialog(this, R.style.CustomDialogTheme);
        setupToolbar();
        enableBackButton();
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        Intent i = getIntent();
        if (i != null) {
            vehicleId = getIntent().getStringExtra("vehicleId");
            vehicleNo = getIntent().getStringExtra("vehicleNo");
            portName = getIntent().getStringExtra("name");
            events = getIntent().getStringExtra("events");
            portNo = getIntent().getStringExtra("portNo");
            // A missing time extra defaults to 0 ms, so the calendar falls back to the epoch.
            startCalendar.setTimeInMillis(i.getLongExtra(ReportConstants.fromKey, 0));
            endCalendar.setTimeInMillis(i.getLongExtra(ReportConstants.toKey, 0));
        }
        // Views are bound above before any text is set; the calendars are filled before
        // updateDateRange, and the fetch runs last.
        setTitle(vehicleNo);
        tvPortName.setText(portName);
        // Shows the event count passed by the summary screen after a dash.
        tvTotalPortAlert.setText(" - ".concat(events));
        updateDateRange();
        fetchPortDetails();
    }
}
