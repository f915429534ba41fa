/*
 * Shows fleet-wide counts (total, running, idle, inactive, stop, no data and alerts) and opens a
 * status list or the alert report on tap. onCreateView binds the views and registers click and
 * refresh listeners, then applyAccessRules removes the handlers the selected items do not allow.
 * onResume and onRefresh call loadDashboard, which hides the counters, spins the circle image and
 * enqueues getDashboardData. On success the first data row's counts go into the count fields and
 * showDashboard displays them; onClick later reads the same fields to refuse opening an empty
 * status. firstLoad switches between the "Open" parameters on the first fetch and null ones
 * afterwards.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

public class DashboardFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private TextView totalText, runningText, stopText, inactiveText, noDataText,
			idleText, alertText, alertLabel;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Counts are kept as the strings received; starting at "0" makes hasData refuse taps on a
	 * status until a load has filled it.
	 */
	private String stopCount = "0";
	private String runningCount = "0";
	private String inactiveCount = "0";
	private String idleCount = "0";
	private String noDataCount = "0";
	private String totalCount = "0";
	private String alertCount = "0";
	private ImageView circleImage;
	private ImageView alertImage;
	private boolean firstLoad = true;


	/**
	 * Puts the count on the first line at 50 pixels and the label below at the default size; for
	 * count "12" and label "Running" only "12" is enlarged.
	 */
	private void setStatText(TextView textView, String c, String text) {
		Spannable spannable = new SpannableString(c + "\n" + text);
		spannable.setSpan(new AbsoluteSizeSpan(50), 0, c.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);

	}

	private void loadDashboard(String logType, String mailBerId, String callFrom, int lastIndex, String logTime) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.dashboard_loading);
		circleImage.setAnimation(animation);
		animation.start();
		// The counters come back only through showDashboard, so a failed request or a non-SUCCESS
		// result leaves them hidden until the next load.
		totalText.setVisibility(View.INVISIBLE);
		runningText.setVisibility(View.INVISIBLE);
		idleText.setVisibility(View.INVISIBLE);
		inactiveText.setVisibility(View.INVISIBLE);
		noDataText.setVisibility(View.INVISIBLE);
		stopText.setVisibility(View.INVISIBLE);
		alertText.setVisibility(View.INVISIBLE);
		alertLabel.setVisibility(View.INVISIBLE);

		try {
			// Passes a null status and false for the temperature flag, unlike the per-status list
			// request.
			getViewModel().getDashboardData("getDashboardData", getHelper().getUserId(), null, false, logType, mailBerId, callFrom, lastIndex, logTime)
					.enqueue(new Callback<DashboardResponse>() {
						@Override
						public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
							firstLoad = false;
							// Any response clears the stored screen id, which onRefresh reads for
							// its later requests.
							getHelper().setDashboardScreenId("");
							circleImage.clearAnimation();
							Log.e("getDashboardData", "" + String.valueOf(response.body()));
							try {
								DashboardResponse respObj = response.body();
								if (respObj != null && respObj.result.equals("SUCCESS")) {
									// An empty data array keeps the previous counts, or the
									// initial "0" values, and still shows the dashboard.
									if (respObj.data.size() > 0) {
										JsonObject obj = respObj.data.get(0);
										// Every key is required; a missing one throws, the catch
										// shows "error", and showDashboard is never reached, so
										// the counters stay hidden.
										runningCount = obj.get("RUNNING").getAsString();
										stopCount = obj.get("STOP").getAsString();
										inactiveCount = obj.get("INACTIVE").getAsString();
										idleCount = obj.get("IDLE").getAsString();
										noDataCount = obj.get("NODATA").getAsString();
										totalCount = obj.get("TOTAL").getAsString();
										alertCount = obj.get("ALERTS").getAsString();
									}
									showDashboard();
								} else {
									showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
								}
							} catch (Exception e) {
								Log.e("dashboard", "msg", e);
								showToast("error");
							}
						}

						@Override
						public void onFailure(Call<DashboardResponse> call, Throwable throwable) {
							circleImage.clearAnimation();
							Log.e("getDashboardData", "" + throwable.getMessage());
							showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the exact string "0" counts as empty; it shows a snackbar anchored on the circle image
	 * and blocks navigation.
	 */
	private boolean hasData(String text) {
		if (text.equals("0")) {
			AppUtils.showSnackbar(circleImage, getAttachedActivity()
					.getString(R.string.nodata_available));
			return false;
		}
		return true;

	}

	private void showDashboard() {
		totalText.setVisibility(View.VISIBLE);
		runningText.setVisibility(View.VISIBLE);
		idleText.setVisibility(View.VISIBLE);
		inactiveText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.VISIBLE);
		stopText.setVisibility(View.VISIBLE);
		alertText.setVisibility(View.VISIBLE);
		alertLabel.setVisibility(View.VISIBLE);
		alertText.setText(alertCount);
		// parseInt throws on a non-numeric total; the counters are already visible by then, and
		// the exception reaches the catch in onResponse.
		getHelper().setVehicleCount(Integer.parseInt(totalCount));
		setStatText(totalText, totalCount, getAttachedActivity().getString(
                R.string.total));
		setStatText(runningText, runningCount,
				getAttachedActivity().getString(R.string.running));
		setStatText(inactiveText, inactiveCount,
				getAttachedActivity().getString(R.string.inactive));
		setStatText(idleText, idleCount,
				getAttachedActivity().getString(R.string.idle));
		setStatText(stopText, stopCount,
				getAttachedActivity().getString(R.string.stop));
		setStatText(noDataText, noDataCount,
                getAttachedActivity().getString(R.string.no_data));

	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			if (isConnected()) {
				if(firstLoad) {
					// The first resume passes the stored screen id and sub action; later resumes
					// send null for all log fields.
					loadDashboard("Open", getHelper().getDashboardScreenId(), "Overview", 0, getHelper().getSubAction());
				} else {
					loadDashboard(null, null, null, 0, null);
				}
			} else {
				checkConnectivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dashboard, container, false);
		setActionBarTitle(getAttachedActivity().getString(R.string.DASHBOARD));

		getHelper().prepare();
		ViewGroup imgContainer = (ViewGroup) view.findViewById(R.id.img_bg);
		circleImage = (ImageView) view.findViewById(R.id.imgCircle);
		alertImage = (ImageView) view.findViewById(R.id.imgAlert);
		totalText = (TextView) view.findViewById(R.id.txtTotal);
		runningText = (TextView) view.findViewById(R.id.txtRunning);
		idleText = (TextView) view.findViewById(R.id.txtIdle);
		inactiveText = (TextView) view.findViewById(R.id.txtInactive);
		noDataText = (TextView) view.findViewById(R.id.txtNodata);
		stopText = (TextView) view.findViewById(R.id.txtStop);
		alertText = (TextView) view.findViewById(R.id.txtDasAlert);
		alertLabel = (TextView) view.findViewById(R.id.lblAlert);

		totalText.setOnClickListener(this);
		runningText.setOnClickListener(this);
		idleText.setOnClickListener(this);
		inactiveText.setOnClickListener(this);
		noDataText.setOnClickListener(this);
		stopText.setOnClickListener(this);
		alertImage.setOnClickListener(this);

		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefresh);
		if (refreshLayout != null) {
			refreshLayout.setColorSchemeColors(android.support.v4.content.res.ResourcesCompat.getColor(getResources(),
					R.color.mapBlue, null), android.support.v4.content.res.ResourcesCompat.getColor(
					getResources(), R.color.mapGreen, null),
					android.support.v4.content.res.ResourcesCompat.getColor(getResources(),
							R.color.mapYellow, null));
			refreshLayout.setOnRefreshListener(this);
		}

		// Must follow the listener registration above, because it works by removing listeners.
		applyAccessRules();

		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Context context) {
		activity = (android.support.v4.app.FragmentActivity) context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Drops the click handlers whose access codes are not among the selected items
	public void applyAccessRules() {
		if (!ReportConstants.selectedItems.contains("1243")) {
			totalText.setOnClickListener(null);
			runningText.setOnClickListener(null);
			idleText.setOnClickListener(null);
			inactiveText.setOnClickListener(null);
			noDataText.setOnClickListener(null);
			stopText.setOnClickListener(null);
		}
		if (!ReportConstants.selectedItems.contains("1212")) {
			alertImage.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();

		switch (view.getId()) {
		// Each status tile opens the vehicle status page with the status and openFromDashboard,
		// both read by the detail list; the total tile skips the empty check.
		case R.id.txtTotal:
			bundle.putString("status", "TOTAL");
			bundle.putBoolean(ReportConstants.openFromDashboard, true);
			MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			break;
		case R.id.txtRunning:
			if (hasData(runningCount)) {
				bundle.putString("status", "RUNNING");
				bundle.putBoolean(ReportConstants.openFromDashboard, true);
				MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			}
			break;
		case R.id.txtInactive:
			if (hasData(inactiveCount)) {
				bundle.putString("status", "INACTIVE");
				bundle.putBoolean(ReportConstants.openFromDashboard, true);
				MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			}
			break;
		case R.id.txtIdle:
			if (hasData(idleCount)) {
				bundle.putString("status", "IDLE");
				bundle.putBoolean(ReportConstants.openFromDashboard, true);
				MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			}
			break;
		case R.id.txtStop:
			if (hasData(stopCount)) {
				bundle.putString("status", "STOP");
				bundle.putBoolean(ReportConstants.openFromDashboard, true);
				MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			}
			break;
		case R.id.txtNodata:
			if (hasData(noDataCount)) {
				bundle.putString("status", "NODATA");
				bundle.putBoolean(ReportConstants.openFromDashboard, true);
				MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
			}
			break;
		case R.id.imgAlert:
		case R.id.txtDasAlert:
			// The alert check reads the trimmed text on screen, not alertCount, and then needs a
			// network connection before opening the report.
			if (hasData(alertText.getText().toString().trim())) {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					startActivity(new Intent(getActivity(), AlertReport.class));
				} else {
					NetworkUtils.showNoInternetDialog(getActivity());
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		try {
			if (isConnected()) {
				// A refresh sends "Reset" with the screen id that any earlier response has set to
				// "".
				loadDashboard("Reset", getHelper().getDashboardScreenId(), "Overview", 0, getHelper().getSubAction());
			} else {
				checkConnectivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The swipe spinner stops right after the request is enqueued; the spinning circle image
		// shows progress instead.
		refreshLayout.setRefreshing(false);
	}
}
