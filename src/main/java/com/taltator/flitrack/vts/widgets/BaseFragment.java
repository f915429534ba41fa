/*
 * Shared base for fragments: onAttach stores the host activity and builds the preferences helper
 * and dialogs, and every other method reads those fields, so none of them should be called before
 * onAttach. showProgress toggles one reused loading dialog, while showToast, the API accessor and
 * the connectivity checks all go through the stored activity. The short getters and show methods
 * at the end each delegate to one core method and add no behavior of their own.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.MobileApi;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.tracknsync.vts.R;

public abstract class BaseFragment extends Fragment {

    private CustomProgressDialog progressDialog;
    protected FragmentActivity activity;
    private AppPreferences helper;
    private ProgressLayoutDialog loadingDialog;


    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
        helper = new AppPreferences(getActivity());
        progressDialog = new CustomProgressDialog(getActivity());
        // One loading dialog per attachment; showProgress shows and dismisses this same instance
        // rather than creating new ones.
        loadingDialog = new ProgressLayoutDialog(getAttachedActivity(), R.style.CustomDialogTheme);
        super.onAttach(context);
    }

    public AppPreferences getHelper() {
        return helper;
    }

    public void showServerError() {
        showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
    }

    public FragmentActivity getAttachedActivity() {
        return activity;
    }

    public MobileApi getViewModel() {
        // A MobileApi is created from the ApiClient for the current activity on every call;
        // nothing is cached in this class.
        return ApiClient.getInstance(getActivity()).create(MobileApi.class);
    }


    public boolean isConnected() {
        return NetworkUtils.isNetworkAvailable(activity);
    }

    public void checkConnectivity() {
        NetworkUtils.showNoInternetDialog(activity);
    }


    public void showProgress(boolean show) {
        try {
            if (show) {
                // The isShowing checks turn repeated showProgress(true) or showProgress(false)
                // calls into no-ops instead of showing twice or dismissing a hidden dialog; any
                // exception is printed and swallowed.
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
            } else {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        try {
            // Any exception from making or showing the toast is printed and not rethrown.
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when getActivity() returns null. The host must be an AppCompatActivity, or the cast
     * throws.
     */
    public void setActionBarTitle(String title) {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // getSupportActionBar returns null when the activity has no support action bar, so the
            // title is then silently dropped.
            if (actionBar != null)
                actionBar.setTitle(title);
        }
    }

    public AppPreferences getSession() { return getHelper(); }

    public AppPreferences getSessionHelper() { return getHelper(); }

    public AppPreferences getPreferenceHelper() { return getHelper(); }

    public AppPreferences getPreferences() { return getHelper(); }

    public FragmentActivity getAppContext() { return getAttachedActivity(); }

    public FragmentActivity getActivityContext() { return getAttachedActivity(); }

    public FragmentActivity getHostActivity() { return getAttachedActivity(); }

    public MobileApi getApiService() { return getViewModel(); }

    public boolean isInternetAvailable() { return isConnected(); }

    public boolean isNetworkAvailable() { return isConnected(); }

    public void showNoInternet() { checkConnectivity(); }

    public void showNoInternetMessage() { checkConnectivity(); }

    public void showMessage(String msg) { showToast(msg); }

    public void showError(String msg) { showToast(msg); }

    public void setToolbarTitle(String title) { setActionBarTitle(title); }
}
