/*
 * Connects AnsDashboard's fields and click handlers to the views of its inflated layout. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the
 * fragment. The five status icons and the total icon forward taps to onViewClicked, and the alert
 * icon forwards them to onAlertClicked. Views that carry listeners are also kept in this object's
 * own fields so that unbind can detach them. unbind is what the fragment calls from onDestroyView,
 * and it may run only once.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.tracknsync.vts.R;

public class AnsDashboard_ViewBinding implements Unbinder
{
	/**
	 * Utils.findRequiredView throws an exception naming the field when an id is missing from the
	 * layout, so every id used here must exist there.
	 */
	public AnsDashboard_ViewBinding(AnsDashboard target, View source)
	{
		this.target = target;
		target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
		target.tvRunning = Utils.findRequiredViewAsType(source,R.id.tv_running,"field 'tvRunning'",TextView.class);
		target.tvStop = Utils.findRequiredViewAsType(source,R.id.tv_stop,"field 'tvStop'",TextView.class);
		target.tvIdle = Utils.findRequiredViewAsType(source,R.id.tv_idle,"field 'tvIdle'",TextView.class);
		target.tvInactive = Utils.findRequiredViewAsType(source,R.id.tv_inactive,"field 'tvInactive'",TextView.class);
		target.tvNoData = Utils.findRequiredViewAsType(source,R.id.tv_no_data,"field 'tvNoData'",TextView.class);
		target.tvAlert = Utils.findRequiredViewAsType(source,R.id.tv_alert,"field 'tvAlert'",TextView.class);

		// For clickable views the lookup and the cast are separate steps, so the plain View can be
		// kept for unbind. The description string names both the field and the handler for the
		// error message.
		viewIdle = Utils.findRequiredView(source, R.id.iv_idle, "field 'ivIdle' and method 'onViewClicked'");
		target.ivIdle = Utils.castView(viewIdle, R.id.iv_idle, "field 'ivIdle'", AppCompatImageView.class);
		// The debouncing listener suppresses a second click that arrives immediately after the
		// first, so a quick double tap triggers the handler only once.
		viewIdle.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onViewClicked(source);
			}
		});

		viewStop = Utils.findRequiredView(source, R.id.iv_stop, "field 'ivStop' and method 'onViewClicked'");
		target.ivStop = Utils.castView(viewStop, R.id.iv_stop, "field 'ivStop'", AppCompatImageView.class);
		viewStop.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onViewClicked(source);
			}
		});

		viewInactive = Utils.findRequiredView(source, R.id.iv_inactive, "field 'ivInactive' and method 'onViewClicked'");
		target.ivInactive = Utils.castView(viewInactive, R.id.iv_inactive, "field 'ivInactive'", AppCompatImageView.class);
		viewInactive.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onViewClicked(source);
			}
		});

		viewNoData = Utils.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData' and method 'onViewClicked'");
		target.ivNoData = Utils.castView(viewNoData, R.id.iv_no_data, "field 'ivNoData'", AppCompatImageView.class);
		viewNoData.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onViewClicked(source);
			}
		});

		viewRunning = Utils.findRequiredView(source, R.id.iv_running, "field 'ivRunning' and method 'onViewClicked'");
		target.ivRunning = Utils.castView(viewRunning, R.id.iv_running, "field 'ivRunning'", AppCompatImageView.class);
		viewRunning.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onViewClicked(source);
			}
		});

		viewAlert = Utils.findRequiredView(source, R.id.iv_alert, "field 'ivAlert' and method 'onAlertClicked'");
		target.ivAlert = Utils.castView(viewAlert, R.id.iv_alert, "field 'ivAlert'", ImageView.class);
		viewAlert.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onAlertClicked(source);
			}
		});

		target.pbDashboard=Utils.findRequiredViewAsType(source,R.id.pbDashboard,"field 'pbDashboard'",ProgressBar.class);
		target.swipeRefresh=Utils.findRequiredViewAsType(source,R.id.swipeRefresh,"field 'swipeRefresh'",SwipeRefreshLayout.class);
		target.tvTotalAlert = Utils.findRequiredViewAsType(source,R.id.tv_total_alert,"field 'tvTotalAlert'",TextView.class);
		// iv_total has no matching field on the fragment, so only its click listener is bound.
		viewTotal = Utils.findRequiredView(source, R.id.iv_total, "method 'onViewClicked'");
		viewTotal.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View source)
			{
				target.onViewClicked(source);
			}
		});
	}

	@Override
	public void unbind()
	{
		AnsDashboard target = this.target;
		// A second call throws because the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		// Nulling these fields is what makes the pbDashboard check in fetchDashboard skip its work
		// once the view is gone.
		target.pieChart = null;
		target.tvRunning = null;
		target.tvStop = null;
		target.tvIdle = null;
		target.tvInactive = null;
		target.tvNoData = null;
		target.tvAlert = null;
		target.ivIdle = null;
		target.ivStop = null;
		target.ivInactive = null;
		target.ivNoData = null;
		target.ivRunning = null;
		target.ivAlert = null;
		target.pbDashboard=null;
		target.swipeRefresh=null;
		target.tvTotalAlert = null;

		// Listeners are removed so the released views no longer hold references back to the
		// fragment.
		viewIdle.setOnClickListener(null);
		viewIdle = null;
		viewStop.setOnClickListener(null);
		viewStop = null;
		viewInactive.setOnClickListener(null);
		viewInactive = null;
		viewNoData.setOnClickListener(null);
		viewNoData = null;
		viewRunning.setOnClickListener(null);
		viewRunning = null;
		viewAlert.setOnClickListener(null);
		viewAlert = null;
		viewTotal.setOnClickListener(null);
		viewTotal = null;
	}

	/**
	 * target is null after unbind, which is how a repeated unbind is detected.
	 */
	private AnsDashboard target;
	private View viewIdle;
	private View viewStop;
	private View viewInactive;
	private View viewNoData;
	private View viewRunning;
	private View viewAlert;
	private View viewTotal;
}
