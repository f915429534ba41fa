/*
 * Lifecycle observer that records in AppPreferences whether the observed lifecycle is stopped:
 * ON_STOP stores true through setAppStatus and ON_START stores false, logging each switch.
 */
package com.taltator.flitrack.vts.extra;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import com.taltator.flitrack.vts.widgets.BaseActivity;

public class ForegroundBackgroundListener implements LifecycleObserver {
    /**
     * Used only as the Context for AppPreferences.getInstance.
     */
    private final BaseActivity baseActivity;
    public static final String TAG = "ForegroundBackgroundListener";

    public ForegroundBackgroundListener(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackgroundStart() {
        Log.d(TAG, "App is in Background");
        // True here means stopped, so readers of the app status flag must use that polarity.
        AppPreferences.getInstance(baseActivity).setAppStatus(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForegroundStart() {
        Log.d(TAG, "App is in Foreground");
        AppPreferences.getInstance(baseActivity).setAppStatus(false);
    }
}
