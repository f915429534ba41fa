/*
 * Shows distance summaries for four fixed ranges (today, yesterday, this week and this month), one
 * tab each, each backed by its own DistanceFragment. Selecting a page in onPageSelected recomputes
 * the shared fromCalendar and toCalendar for that range and shows them in the header. It then asks
 * that page's fragment to load the summary through updateFragment, which formats both bounds with
 * the query format. The calendars and formats come from AppUtils using the app's settings, so all
 * bounds follow the configured time zone. The first page is loaded through a posted call.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.fragments.DistanceFragment;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DistanceSummary extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.arrow)
    View arrow;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Tab titles. Their count is the pager's page count, so positions 0 to 3 must match the switch
     * cases in the adapter and in onPageSelected.
     */
    private String[] tabTitles;
    private Calendar fromCalendar, toCalendar;
    private SimpleDateFormat queryDateFormat, displayDateFormat;
    private DistanceFragment todayFragment, yesterdayFragment, weekFragment, monthFragment;

    /**
     * Filter argument for the today tab. It is "Open" until any other tab has been selected, and
     * after that it stays "Filter".
     */
    private String filterState = "Open";

    private class DistancePagerAdapter extends FragmentPagerAdapter {
        private DistancePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment for the position. A position outside 0 to 3 yields
            // null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = todayFragment;
                    break;
                case 1:
                    fragment = yesterdayFragment;
                    break;
                case 2:
                    fragment = weekFragment;
                    break;
                case 3:
                    fragment = monthFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back an already attached fragment instead of calling getItem,
            // for example after recreation. The fields are therefore replaced with whatever is
            // actually shown, so later loads go to the visible fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    todayFragment = (DistanceFragment) fragment;
                    break;
                case 1:
                    yesterdayFragment = (DistanceFragment) fragment;
                    break;
                case 2:
                    weekFragment = (DistanceFragment) fragment;
                    break;
                case 3:
                    monthFragment = (DistanceFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_summary);
        ButterKnife.bind(this);
        initToolbar();
        initActionBar();
        setToolbarTitle(getString(R.string.DISTANCE_SUMMARY));
        tabTitles = new String[]{getString(R.string.today), getString(R.string.yestrd), getString(R.string.week), getString(R.string.month)};
        fromCalendar = AppUtils.getSettingsCalendar(this);
        toCalendar = AppUtils.getSettingsCalendar(this);
        // Query bounds are always sent as day-month-year with 24-hour time and seconds, while the
        // header labels use the user's chosen date format.
        queryDateFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.createTimezoneFormat(this, getAppPreferences().getDateFormat());
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tvFromDate.setText(displayDateFormat.format(fromCalendar.getTime()));
        // Keeps one page on each side alive, so neighbouring fragments are not destroyed while
        // swiping between adjacent tabs.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new DistancePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        todayFragment = DistanceFragment.newInstance();
        yesterdayFragment = DistanceFragment.newInstance();
        weekFragment = DistanceFragment.newInstance();
        monthFragment = DistanceFragment.newInstance();
        // Posting defers the first load until after the pager is set up. The fragments are
        // assigned just above, so todayFragment exists when case 0 runs.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(0);
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            AppUtils.hideKeyboard(getApplicationContext(), tvFromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh calendar for the current moment; each case derives both bounds from it.
        Calendar todayCalendar = new GregorianCalendar();
        switch (position) {
            case 0:
                setToDateVisible(false);
                fromCalendar.setTime(AppUtils.startOfDay(todayCalendar.getTime(), this));
                // Today's range ends at the current moment rather than at end of day. toCalendar
                // now refers to this new calendar object, which later cases reuse through setTime.
                toCalendar = todayCalendar;
                updateFragment(todayFragment, filterState);
                break;
            case 1:
                setToDateVisible(false);
                // Example: at any time on the 10th, the yesterday range spans the 9th from start
                // of day to end of day.
                todayCalendar.add(Calendar.DATE, -1);
                fromCalendar.setTime(AppUtils.startOfDay(todayCalendar.getTime(), this));
                toCalendar.setTime(AppUtils.endOfDay(todayCalendar.getTime(), this));
                updateFragment(yesterdayFragment, "Filter");
                filterState="Filter";
                break;
            case 2:
                setToDateVisible(true);
                toCalendar.setTime(AppUtils.endOfDay(todayCalendar.getTime(), this));
                fromCalendar.setTime(AppUtils.startOfDay(todayCalendar.getTime(), this));
                // Sets the day to the first day of the week plus one within the current week. When
                // the first day is Sunday this gives Monday; if that lies after today it steps
                // back one week.
                fromCalendar.set(Calendar.DAY_OF_WEEK, todayCalendar.getFirstDayOfWeek() + 1);
                // Worked case with Sunday as first day: on a Wednesday the start is Monday of the
                // same week at start of day, and the end is Wednesday at end of day. This check
                // only fires when today is Sunday.
                if (fromCalendar.after(toCalendar)) {
                    fromCalendar.add(Calendar.DATE, -7);
                }
                updateFragment(weekFragment, "Filter");
                filterState="Filter";
                break;
            case 3:
                setToDateVisible(true);
                toCalendar.setTime(AppUtils.endOfDay(todayCalendar.getTime(), this));
                fromCalendar.setTime(AppUtils.startOfDay(todayCalendar.getTime(), this));
                // Start of day is applied first, so the 1st keeps that time. For example, on the
                // 17th the range runs from the start of the 1st to the end of the 17th.
                fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                updateFragment(monthFragment, "Filter");
                filterState="Filter";
                break;
        }
        // Both labels are refreshed on every selection, even when the to-date is hidden for
        // single-day tabs.
        tvFromDate.setText(displayDateFormat.format(fromCalendar.getTime()));
        tvToDate.setText(displayDateFormat.format(toCalendar.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    private void updateFragment(DistanceFragment fragment, String fState) {
        // Both bounds are formatted with the settings time zone format, so the fragment receives
        // strings rather than calendars.
        String from = queryDateFormat.format(fromCalendar.getTime());
        String to = queryDateFormat.format(toCalendar.getTime());
        fragment.loadSummary(from, to, fState);
    }

    private void setToDateVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the space reserved, so the header layout does not shift
        // when switching between tabs.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        tvToDate.setVisibility(visibility);
        arrow.setVisibility(visibility);
    }

}
