/*
 * Shows a vehicle-status dashboard. It requests counts from the API service, stores them in
 * fields, and writes them into labelled text views and a five-slice pie chart. Taps on the status
 * icons open a page filtered by that status. Control runs from onCreateView or a swipe refresh
 * into fetchDashboard, whose observer fills the count fields and calls updateDashboard, which
 * builds the pie entries for setupPieChart. The count fields are shared state: the click handlers
 * read them to refuse navigation for a status with zero vehicles. The subscription is held so that
 * onDestroyView can dispose it before the views are released.
 */
package com.taltator.flitrack.vts.fragments;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;

public class AnsDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
	@BindView (R.id.pie_chart)
	PieChart pieChart;
	@BindView (R.id.tv_running)
	TextView tvRunning;
	@BindView (R.id.tv_stop)
	TextView tvStop;
	@BindView (R.id.tv_idle)
	TextView tvIdle;
	@BindView (R.id.tv_inactive)
	TextView tvInactive;
	@BindView (R.id.tv_no_data)
	TextView tvNoData;
	@BindView (R.id.tv_alert)
	TextView tvAlert;

	@BindView (R.id.iv_idle)
	AppCompatImageView ivIdle;
	@BindView (R.id.iv_stop)
	AppCompatImageView ivStop;
	@BindView (R.id.iv_inactive)
	AppCompatImageView ivInactive;
	@BindView (R.id.iv_no_data)
	AppCompatImageView ivNoData;
	@BindView (R.id.iv_running)
	AppCompatImageView ivRunning;
	@BindView (R.id.iv_alert)
	ImageView ivAlert;

	@BindView (R.id.pbDashboard)
	ProgressBar pbDashboard;
	@BindView (R.id.swipeRefresh)
	SwipeRefreshLayout swipeRefresh;
	@BindView (R.id.tv_total_alert)
	TextView tvTotalAlert;

	private Unbinder unbinder;
	private Disposable disposable;
	/**
	 * Counts from the latest successful response. All start at 0, so taps before the first load
	 * find zero counts and show the no-data message. They keep their previous values when a
	 * response has an empty data list.
	 */
	private int totalCount=0,idleCount=0,inactiveCount=0,stopCount=0,noDataCount=0,runningCount=0,alertCount=0;

	/**
	 * Share of the total as a percentage, computed in float so fractions survive: 5 of 20 gives
	 * 25.0. With a total of 0 the float division throws nothing; it gives NaN for a zero count and
	 * Infinity otherwise.
	 */
	private float percentOf(int count, int total)
	{
		return (count * 100f / total);
	}

	/**
	 * Puts the count above the label on two lines, enlarging only the count's characters to 40 px
	 * and making them bold. For "12" and "Running" both spans cover indexes 0 to 2 of
	 * "12\nRunning".
	 */
	private void setLabeledText(TextView textView, String count, String label)
	{
		Spannable spannable = new SpannableString(count + "\n" + label);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		spannable.setSpan(new AbsoluteSizeSpan(40), 0, count.length(), 0x21);
		spannable.setSpan(boldSpan, 0, count.length(), 0x12);
		textView.setText(spannable);
	}

	private void setupPieChart(ArrayList<PieEntry> list, int totalCount)
	{
		pieChart.removeAllViews();

		// The centre text is the total on the first line and the upper-cased total label on the
		// second.
		Spannable spannable = new SpannableString(totalCount + "\n" + getHostActivity().getString(R.string.total).toUpperCase());
		ForegroundColorSpan totalColor = new ForegroundColorSpan(Color.WHITE);
		ForegroundColorSpan txtColor = new ForegroundColorSpan(Color.WHITE);
		spannable.setSpan(totalColor, 0, String.valueOf(totalCount).length(), 0x12);
		// This range starts at the newline after the number, and the +1 adds that newline to the
		// label length. The length is taken from the label before upper-casing.
		spannable.setSpan(txtColor, String.valueOf(totalCount).length(),
				String.valueOf(totalCount).length() + getHostActivity().getString(R.string.total).length() + 1, 0x12);

		// The number is drawn at 100 px; the newline and label are drawn at 50 px.
		spannable.setSpan(new AbsoluteSizeSpan(100), 0, String.valueOf(totalCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new AbsoluteSizeSpan(50), String.valueOf(totalCount).length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		//setting underlined
		spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);

		pieChart.setCenterText(spannable);    //pass the Spannable object to the PieChart object
		pieChart.setHoleColor(Color.parseColor("#454444"));
		pieChart.getDescription().setEnabled(false);
		pieChart.getLegend().setEnabled(false);

		// Colours are matched to entries by position, so this order must match the entry order
		// built in updateDashboard: running, stop, idle, inactive, no data.
		List<Integer> colors = new ArrayList<>();
		colors.add(ContextCompat.getColor(getHostActivity(), R.color.cMoving));
		colors.add(ContextCompat.getColor(getHostActivity(), R.color.cStop));
		colors.add(ContextCompat.getColor(getHostActivity(), R.color.cIdle));
		colors.add(ContextCompat.getColor(getHostActivity(), R.color.cInActive));
		colors.add(ContextCompat.getColor(getHostActivity(), R.color.cNoData));
		PieDataSet mPieDataSet = new PieDataSet(list, null);
		pieChart.setHighlightPerTapEnabled(false);
		mPieDataSet.setColors(colors);
		pieChart.setDrawHoleEnabled(true);
		// A hole at 84% of the radius leaves a thin ring around the centre text.
		pieChart.setHoleRadius(84f);
		PieData data = new PieData();
		data.setDataSet(mPieDataSet);
		data.setValueTextColor(android.graphics.Color.WHITE);
		// Slice values are hidden because the counts are shown in the text views instead.
		data.setDrawValues(false);
		pieChart.setData(data);
		pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		pieChart.invalidate();
		pieChart.notifyDataSetChanged();
	}



	/**
	 * refresh is passed through to the API. It is "Open" on first load and "Reset" on swipe.
	 * When there is no internet, the no-internet message is shown and no request is made.
	 */
	private void fetchDashboard(String refresh)
	{
		if (isInternetAvailable())
		{
			// The progress bar is null once the views have been unbound, so a call after
			// onDestroyView does nothing.
			if (pbDashboard != null)
			{
				// The count texts are hidden while loading and updateDashboard shows them again.
				// The alert text is not hidden here.
				tvRunning.setVisibility(View.INVISIBLE);
				tvIdle.setVisibility(View.INVISIBLE);
				tvInactive.setVisibility(View.INVISIBLE);
				tvNoData.setVisibility(View.INVISIBLE);
				tvStop.setVisibility(View.INVISIBLE);
				pbDashboard.setVisibility(View.VISIBLE);
				try
				{
					// The request runs on the io scheduler and results are delivered on the main
					// thread, where the observer updates views.
					getApiService().getData("getDashboardData", getSessionHelper().getUserId(), null, false, refresh,
							getSessionHelper().getCompanyId(), "Overview",0,getSessionHelper().getLanguage())
							.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(new Observer()
					{
						@Override
						public void onSubscribe(Disposable d)
						{
							// The subscription is kept so that onDestroyView() can dispose it when the view
							// goes away. An earlier subscription still in flight is disposed first.
							if (disposable != null)
							{
								disposable.dispose();
							}
							disposable = d;
						}

						@Override
						public void onNext(Object obj)
						{
							// The raw Observer receives untyped items, and each one is cast to
							// DashboardResponse before it is handled.
							handleResponse((DashboardResponse)obj);
						}

						public void handleResponse(DashboardResponse dashboardResponse)
						{
							try
							{
								// The progress bar is hidden before any branch runs, so it also
								// goes away on a failed result.
								pbDashboard.setVisibility(View.GONE);
								if (dashboardResponse != null)
								{
									if (dashboardResponse.result.equals("SUCCESS"))
									{
										// Only the first record is read. With an empty list the
										// old counts stay and updateDashboard still redraws them.
										if (dashboardResponse.data.size() > 0)
										{
											com.google.gson.JsonObject record = dashboardResponse.data.get(0);
											// Gson's get returns null for a missing key, so an
											// absent field throws NullPointerException, which the
											// catch below reports as "error".
											runningCount = record.get("RUNNING").getAsInt();
											stopCount = record.get("STOP").getAsInt();
											inactiveCount = record.get("INACTIVE").getAsInt();
											idleCount = record.get("IDLE").getAsInt();
											noDataCount = record.get("NODATA").getAsInt();
											totalCount = record.get("TOTAL").getAsInt();
											alertCount = record.get("ALERTS").getAsInt();
										}
										updateDashboard();
									}
									else
										showError(getHostActivity().getString(R.string.oops_something_wrong_server));
								}
								else
									showError(getHostActivity().getString(R.string.oops_something_wrong_server));
							}
							catch (Exception e)
							{
								Log.e("dashboard", "msg", e);
								showError("error");
							}
						}

						@Override
						public void onComplete()
						{
						}

						@Override
						public void onError(Throwable throwable)
						{
							// Only the progress bar and message change here. The count texts
							// hidden at the start of the fetch stay invisible until a later fetch
							// succeeds.
							pbDashboard.setVisibility(View.GONE);
							Log.e("getDashboardData", "" + throwable.getMessage());
							showError(getHostActivity().getString(R.string.oops_something_wrong_server));
						}
					});
				}
				catch (Exception exp)
				{
					// Exceptions thrown while building or subscribing to the request are only
					// printed.
					exp.printStackTrace();
				}
			}
		}
		else
			showNoInternet();
	}

	/**
	 * update dashboard data
	 */
	private void updateDashboard()
	{
		tvRunning.setVisibility(View.VISIBLE);
		tvIdle.setVisibility(View.VISIBLE);
		tvInactive.setVisibility(View.VISIBLE);
		tvNoData.setVisibility(View.VISIBLE);
		tvStop.setVisibility(View.VISIBLE);
		tvAlert.setVisibility(View.VISIBLE);
		// The total is also saved into the session helper.
		getSessionHelper().setTotalVehicles(totalCount);
		setLabeledText(tvRunning, String.valueOf(runningCount), getHostActivity().getString(R.string.running));
		setLabeledText(tvInactive, String.valueOf(inactiveCount), getHostActivity().getString(R.string.inactive));
		setLabeledText(tvIdle, String.valueOf(idleCount), getHostActivity().getString(R.string.idle));
		setLabeledText(tvStop, String.valueOf(stopCount), getHostActivity().getString(R.string.stop));
		setLabeledText(tvNoData, String.valueOf(noDataCount), getHostActivity().getString(R.string.no_data));
		// The alert count is set bold, at 40 px and underlined. onAlertClicked later reads this
		// text back.
		Spannable spannable=new SpannableString(String.valueOf(alertCount));
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		spannable.setSpan(new AbsoluteSizeSpan(40), 0, spannable.length(), 0x21);
		spannable.setSpan(boldSpan, 0, spannable.length(), 0x12);
		spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
		tvAlert.setText(spannable);
		Spannable spannable1=new SpannableString(getHostActivity().getString(R.string.total_alert));
		spannable1.setSpan(boldSpan, 0, spannable1.length(), 0x12);
		tvTotalAlert.setText(spannable1);

		ArrayList<PieEntry> pieList = new ArrayList<>();
		// Entries hold percentages rather than counts, and the slices are sized by their share of
		// the sum: running 5 and stop 15 of 20 give 25 and 75. The second argument, 1 to 5, is
		// stored as the entry's data object.
		pieList.add(new PieEntry(percentOf(runningCount, totalCount), 1));
		pieList.add(new PieEntry(percentOf(stopCount, totalCount), 2));
		pieList.add(new PieEntry(percentOf(idleCount, totalCount), 3));
		pieList.add(new PieEntry(percentOf(inactiveCount, totalCount), 4));
		pieList.add(new PieEntry(percentOf(noDataCount, totalCount), 5));
		setupPieChart(pieList, totalCount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ans_dashboard, container, false);
		unbinder = ButterKnife.bind(this, view);
		setToolbarTitle(getHostActivity().getString(R.string.DASHBOARD));
		swipeRefresh.setOnRefreshListener(this);
		// The first load starts as soon as the views are bound, before the view is returned.
		fetchDashboard("Open");
		return view;
	}

	@Override
	public void onAttach(Context context)
	{
		// The host is cast to FragmentActivity and kept in the inherited activity field before
		// super.onAttach runs. A host of any other type throws ClassCastException.
		activity = (FragmentActivity) context;
		super.onAttach(context);
	}

	@Override
	public void onRefresh()
	{
		fetchDashboard("Reset");
		// The swipe indicator stops at once; pbDashboard shows the loading progress instead.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Disposing stops the observer from touching views after unbind has set them to null.
		if (disposable != null)
		{
			disposable.dispose();
		}
		if (unbinder != null)
		{
			unbinder.unbind();
		}
	}


	@OnClick({R.id.iv_running, R.id.iv_stop, R.id.iv_idle, R.id.iv_inactive, R.id.iv_no_data,R.id.iv_total})
	public void onViewClicked(View view)
	{
		if(isInternetAvailable())
		{
			// Taps do nothing unless ReportConstants.selectedItems contains "1243".
			if(ReportConstants.selectedItems.contains("1243"))
			{
				DashboardDetailFragment dashboardDetailFragment = new DashboardDetailFragment();
				getSessionHelper().setSelectedFilter("");
				Bundle bundle = new Bundle();
				bundle.putBoolean(ReportConstants.openFromDashboard, true);
				// The bundle is attached before the switch fills in the status. Because it is the
				// same object, the status is still present when the bundle reaches openPage.
				dashboardDetailFragment.setArguments(bundle);
				switch (view.getId())
				{
					case R.id.iv_running:
						// Each case refuses to navigate when its count is zero. For example,
						// tapping stop with stopCount 0 shows the no-data message and returns
						// without opening a page.
						if (runningCount == 0)
						{
							AppUtils.showMessage(view, getHostActivity().getString(R.string.nodata_available));
							return;
						}
						// The status strings match the JSON keys read from the response.
						bundle.putString("status", "RUNNING");
						break;

					case R.id.iv_stop:
						if (stopCount == 0)
						{
							AppUtils.showMessage(view, getHostActivity().getString(R.string.nodata_available));
							return;
						}
						bundle.putString("status", "STOP");
						break;

					case R.id.iv_idle:
						if (idleCount == 0)
						{
							AppUtils.showMessage(view, getHostActivity().getString(R.string.nodata_available));
							return;
						}
						bundle.putString("status", "IDLE");
						break;

					case R.id.iv_inactive:
						if (inactiveCount == 0)
						{
							AppUtils.showMessage(view, getHostActivity().getString(R.string.nodata_available));
							return;
						}
						bundle.putString("status", "INACTIVE");
						break;

					case R.id.iv_no_data:
						if (noDataCount == 0)
						{
							AppUtils.showMessage(view, getHostActivity().getString(R.string.nodata_available));
							return;
						}
						bundle.putString("status", "NODATA");
						break;
					case R.id.iv_total:
						if (totalCount == 0)
						{
							AppUtils.showMessage(view, getHostActivity().getString(R.string.nodata_available));
							return;
						}
						bundle.putString("status", "TOTAL");
						break;
				}
				// Opens the vehicle status page with a bundle carrying openFromDashboard and the
				// tapped status.
				MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			}
		}
		else
		{
			showNoInternet();
		}
	}

	@OnClick(R.id.iv_alert)
	public void onAlertClicked(View view)
	{
		// The tap is ignored unless selectedItems contains "1212".
		if (ReportConstants.selectedItems.contains("1212"))
		{
			// This checks the displayed alert text rather than alertCount. Before the first
			// successful load, the text is whatever the layout holds.
			if (tvAlert.getText().toString().trim().equals("0"))
			{
				Snackbar.make(view, getHostActivity().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT)
						.show();
			}
			else
			{
				if(isInternetAvailable())
				{
					startActivity(new Intent(getActivity(), AlertReport.class));
				}
				else
					showNoInternet();
			}
		}
	}
}
