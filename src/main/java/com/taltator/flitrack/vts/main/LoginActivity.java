/*
 * Drives the login screen. It validates the typed credentials, asks for the phone-state and
 * location permissions, fetches a push token, checks that the internet is reachable and then posts
 * the login request. The reply sends the user to the main screen, a licence or terms dialog, an
 * update prompt or a block prompt. Login starts either from the login button (btnLogin, then the
 * permission check, proceedLogin, fetchTokenAndLogin and doLogin) or, when preferences say the
 * user is already logged in, straight from onCreate with stored credentials. The username and
 * password fields carry the typed values from the button press to the request, and the static
 * instance serves as context for dialogs and callbacks.
 */
package com.taltator.flitrack.vts.main;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taltator.flitrack.vts.adapters.NameListAdapter;
import com.taltator.flitrack.vts.api.ApiClient;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.database.LoginDatabase;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.model.UserCredential;
import com.taltator.flitrack.vts.model.UserProfile;
import com.taltator.flitrack.vts.model.UserRights;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.BuildConfig;
import com.taltator.tracknsync.vts.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the text watcher for its own username field and as the item click listener for the
 * autocomplete list; onCreate registers both.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Set in onCreate right after super.onCreate. Dialogs, permission requests and callbacks use
     * it as their context, so it must be assigned before any of them run.
     */
    private static LoginActivity instance;
    @BindView(R.id.cardView)
    ViewGroup cardView;
    @BindView(R.id.relativeLogin)
    RelativeLayout relativeLogin;
    @BindView(R.id.tvChangeServer)
    TextView tvChangeServer;
    @BindView(R.id.tvConnectedTo)
    TextView tvConnectedTo;
    /**
     * Hold the last answers of shouldShowRequestPermissionRationale for the phone-state and
     * location permissions, as set in onRequestPermissionsResult.
     */
    boolean showPhoneStateRationale;
    boolean showLocationRationale;
    Animation loginAnimation = null;

    ViewGroup loginContainer;


    private String packageName;
    /**
     * Becomes true once proceedLogin has fetched a push token, and is sent to the server as a
     * login parameter. The auto-login path in onCreate skips the token fetch, so on that path it
     * stays false.
     */
    private boolean fcmTokenReady;
    private Spannable connectedToText;
    /**
     * Trimmed credentials, captured by btnLogin or copied from preferences on auto-login. doLogin
     * sends these values, not the live field text.
     */
    private String username;

    private String password;
    /**
     * Time of the last back press that showed the exit hint. Because it starts at zero, the first
     * press always shows the hint.
     */
    private long lastBackPressTime;


    /**
     * Local store of remembered accounts. It is read once in onCreate to fill the suggestions and
     * written on a successful login when the remember box is ticked.
     */
    private LoginDatabase savedLoginStore;


    private ArrayList<UserCredential> accountNames;
    private NameListAdapter suggestionAdapter;

    private AutoCompleteTextView usernameField;
    private EditText passwordField;
    private CheckBox rememberCheckBox;


    /**
     * The seven characters the input filter strips: ampersand, backslash, double quote, single
     * quote, percent, less-than and greater-than.
     */
    private String forbiddenChars = "&\\\"'%<>";

    // Drops any typed text that matches one of the forbidden characters
    private InputFilter forbiddenCharFilter = (source, start, end, dest, dstart, dend) -> filterForbiddenChars(source, start, end, dest, dstart, dend);

    /**
     * Follows the InputFilter contract: returning null keeps the inserted text as it is, and
     * returning a string replaces it. Only the inserted range start..end of source is scanned, so
     * text already in dest is never touched.
     */
    private CharSequence filterForbiddenChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (source != null) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (forbiddenChars.indexOf(c) < 0) {
                    kept.append(c);
                }
            }
            // Returns a replacement only when something was removed. Example: pasting a<b gives
            // kept "ab", length 2 against 3, so "ab" is inserted; typing "abc" keeps all three
            // characters and null is returned.
            if (kept.length() != end - start) {
                return kept.toString();
            }
        }
        return null;
    }

    /**
     * Asks Firebase Instance ID for a token scoped to the trimmed sender id. It runs on an io
     * thread through getFcmToken because getToken blocks.
     */
    private String fetchFcmToken(String senderId) {
        String s = "";
        try {
            Log.d("TAG", "Getting new token");
            s = FirebaseInstanceId.getInstance().getToken(senderId.trim(), "FCM");
            Log.d("TAG", "s" + s);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("e", "e", e);

        }

        // On an IOException the empty string is returned, and the caller stores and uses it like
        // any other token.
        return s;
    }

    /**
     * Closing the phone-state explanation only shows a permission message and stops there. Closing
     * any other permission dialog, such as the location one, still carries on with the login.
     */
    private void onErrorDialogClosed(String permission, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (permission.equals(getResources().getString(R.string.read_phone_state))) {
            showMessage(getString(R.string.permission_application));
        } else {
            proceedLogin();
        }

    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way on. OK opens the main
     * screen and finishes, unless terms are not accepted and the application id contains one
     * particular build marker; in that case the terms dialog follows.
     */
    private void showLicenceDialog(String message, boolean isCanGoNext) {
        try {
            android.support.v7.app.AlertDialog.Builder alert_dialog = new android.support.v7.app.AlertDialog.Builder(instance, R.style.MyDialogStyle);
            alert_dialog.setCancelable(false);
            alert_dialog.setTitle(getString(R.string.licence_warning));
            alert_dialog.setIcon(R.drawable.alert_licence);
            alert_dialog.setMessage(message);
            alert_dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    if (isCanGoNext || !BuildConfig.APPLICATION_ID.contains("iactrackmatrics")) {
                        openActivity(MainActivity.class);
                        finish();

                    } else {
                        showTermsDialog();
                    }
                }
            });
            android.support.v7.app.AlertDialog alert = alert_dialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing the card also resets the stored notification tone to the system default notification
     * sound and turns notifications on. Every return to the login form therefore overwrites those
     * two preferences.
     */
    private void setLoginCardVisible(boolean loginCardVisible) {
        if (loginCardVisible) {
            cardView.setVisibility(View.VISIBLE);

            getPrefs().setNotificationTone(String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
            getPrefs().setNotificationEnabled(true);
        } else {
            // When the card is hidden during auto-login, what remains of the layout is centred
            // horizontally.
            relativeLogin.setGravity(Gravity.CENTER_HORIZONTAL);
            relativeLogin.requestLayout();
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Any failure to start a viewer, not only a missing browser, ends in the same short message.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            showMessage("Browser not found");
        }
    }

    /**
     * Fetches no token itself. It runs NetworkUtils.isInternetReachable on a new thread and, back
     * on the main thread, calls doLogin when that returns true. When the check returns false or
     * throws, the login card is shown again so the user can retry by hand.
     */
    private void fetchTokenAndLogin() {
        setLoading(true);
        NetworkUtils networkUtils = new NetworkUtils();
        Single.fromCallable((Callable<Boolean>) networkUtils::isInternetReachable)

                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean isConnected) {

                        LoginActivity.this.setLoading(false);
                        if (isConnected) {
                            doLogin();
                        } else {
                            setLoginCardVisible(true);
                            networkUtils.showNoInternetAccessDialog(instance);
                        }

                        Log.e("Robin", "" + isConnected);

                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoginCardVisible(true);
                        setLoading(false);
                        showMessage(getString(R.string.try_again));
                        Log.e("Robin", "" + e.getMessage());
                    }
                });
    }

    /**
     * Posts the login call on an io thread with the stored username and password, device id, IMEI,
     * app version and id, and the token-ready flag. The reply is handled on the main thread
     * according to its status.
     */
    private void doLogin() {

        try {
            setLoading(true);
            getApi().login("doLogin", username, password, getPrefs().getDeviceId(), getPrefs().getImei(), BuildConfig.VERSION_NAME, BuildConfig.APPLICATION_ID, "android",
                    fcmTokenReady, false, "Login", "0", "Detail", 0, "", "16")

                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<UserProfile>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<UserProfile>> response) {
                            try {
                                setLoading(false);
                                if (response != null) {

                                    // Java picks the case by matching the string, not by position,
                                    // so UPDATE and BLOCK are still reached although default is
                                    // written before them. Default covers every other status.
                                    switch (response.getStatus()) {
                                        case "SUCCESS":
                                            // A language chosen by the server replaces
                                            // languageCode and is applied before the rest of the
                                            // reply. The same value later decides whether the
                                            // alternate message is shown.
                                            if (response.language != null) {
                                                languageCode = response.language;
                                                updateLanguage();
                                            }
                                            onLoginComplete();


                                            if (response.getData() != null) {
                                                // Only the first profile is used. An empty list
                                                // throws, and the surrounding catch turns that into
                                                // an error message and a visible login card.
                                                UserProfile userProfile = response.getData().get(0);
                                                ReportConstants.privacyPolicyUrl = userProfile.getPrivacyPolicyUrl();
                                                getPrefs().setPackageName(userProfile.getAppPackageName());
                                                UserRights userRights = userProfile.getUserRights();
                                                getPrefs().setNotificationTone(userProfile.getNotificationTone());
                                                getPrefs().setPortInfo(userProfile.getPortInfo());
                                                // The remembered password is taken from the field
                                                // text without trimming, not from the trimmed
                                                // password sent in the request.
                                                if (rememberCheckBox != null) {
                                                    if (rememberCheckBox.isChecked()) {
                                                        savedLoginStore.saveLogin(userProfile.getUsername(), passwordField.getText().toString());
                                                    }
                                                }
                                                // The user id string is parsed with Integer.valueOf.
                                                // A non-numeric id throws and lands in the same
                                                // catch as other failures.
                                                getPrefs().saveLoginDetails(userProfile.getProjectId(), Integer.valueOf(userProfile.getUserId()), userProfile.getUsername(), userProfile.getCompanyId(), userProfile.getCompanyName(), passwordField.getText().toString().trim(), userProfile.getUserType(), userProfile.getMobileNumber(), AppUtils.convertDateFormat(userProfile.getDateFormat()), userRights.getMenuRights(), userRights.getReportRights(), userProfile.getTimeZone());
                                                ReportConstants.selectedItems = userProfile.getSelectedItems();
                                                getPrefs().setSelectedItems(userProfile.getSelectedItems());
                                                getPrefs().setUserRole(userProfile.getUserRole());
                                                openActivityWithItems(ReportConstants.selectedItems);
                                                updateSelectedItems(ReportConstants.selectedItems);

                                                // An empty startup screen leaves the stored value
                                                // unchanged.
                                                String startUpScreen = userProfile.getStartupScreen();

                                                if (!startUpScreen.equalsIgnoreCase("")) {

                                                    // For builds whose application id contains a
                                                    // particular marker, a startup screen of 1243 is
                                                    // kept. Otherwise, if the selected items contain any
                                                    // of 1258, 1694, 1697 or 1749, the startup screen is
                                                    // forced to 1475. Example: startup 1300 with
                                                    // selected items holding 1694 stores 1475. Other
                                                    // builds store the server value unchanged.
                                                    if (BuildConfig.APPLICATION_ID.contains("findlotracker")) {
                                                        if (startUpScreen.equalsIgnoreCase("1243")) {
                                                            getPrefs().setStartupScreen(startUpScreen);
                                                        } else if (ReportConstants.selectedItems.contains("1258") || ReportConstants.selectedItems.contains("1694") || ReportConstants.selectedItems.contains("1697") || ReportConstants.selectedItems.contains("1749")) {
                                                            getPrefs().setStartupScreen("1475");
                                                        } else {

                                                            getPrefs().setStartupScreen(startUpScreen);
                                                        }
                                                    } else {
                                                        getPrefs().setStartupScreen(startUpScreen);
                                                    }
                                                }

                                                clearPendingState();

                                                boolean isCanGoNext = userProfile.isTermsAccepted();


                                                // A server message always goes through the licence
                                                // dialog, which then chooses between the main screen
                                                // and the terms dialog. The alternate text is used
                                                // only when the language is not English, is
                                                // supported, and an alternate message exists.
                                                if (response.getMessage() != null) {

                                                    String message = response.getMessage();

                                                    if (!languageCode.equals("en")) {

                                                        if (AppUtils.isLanguageSupported(languageCode)) {
                                                            if (response.alternateMessage != null) {

                                                                message = response.alternateMessage;
                                                            }
                                                        }
                                                    }


                                                    showLicenceDialog(message, isCanGoNext);

                                                } else {

                                                    // Without a message, the terms dialog is shown only
                                                    // for one exact application id and only when terms
                                                    // are not yet accepted. Every other case opens the
                                                    // main screen at once.
                                                    if (!isCanGoNext) {

                                                        if (BuildConfig.APPLICATION_ID.equals("com.taltator.iactrackmatrics1.vts")) {

                                                            showTermsDialog();

                                                            return;
                                                        }

                                                    }

                                                    openActivity(MainActivity.class);
                                                    getPrefs().setPendingAction("");
                                                    instance.finish();

                                                }
                                            }
                                            // Returning here skips the card reset at the end, so
                                            // after success the card keeps its current visibility
                                            // while the next screen or dialog takes over. If
                                            // getData is null nothing further happens, and the
                                            // spinner is already off.
                                            return;
                                        // For an unknown status, an empty server message is
                                        // replaced by a generic server error. When the language is
                                        // not English, is supported and has an alternate message,
                                        // the alternate text is used instead; a toast is shown in
                                        // both branches. The break then falls through to the card
                                        // reset below.
                                        default:

                                            String message = response.getMessage();
                                            if (message.equals("")) {
                                                message = LoginActivity.this.getResources().getString(R.string.oops_something_wrong_server);
                                            }

                                            if (response.language != null) {
                                                languageCode = response.language;
                                            }

                                            if (!languageCode.equals("en")) {

                                                if (AppUtils.isLanguageSupported(languageCode)) {
                                                    if (response.alternateMessage != null) {
                                                        message = response.alternateMessage;
                                                    }
                                                }
                                                showToast(message);
                                            } else {
                                                showToast(message);
                                            }

                                            break;
                                        // Shows a prompt that cannot be cancelled; its single
                                        // button sends the user to the store listing and closes
                                        // this screen.
                                        case "UPDATE":
                                            try {

                                                android.support.v7.app.AlertDialog.Builder alert_dialog = new android.support.v7.app.AlertDialog.Builder(instance);
                                                alert_dialog.setCancelable(false);
                                                alert_dialog.setTitle(response.title);
                                                alert_dialog.setMessage(response.getMessage());
                                                alert_dialog.setPositiveButton(response.updateButtonText, (dialog, which) -> openMarketOnConfirm(dialog, which));
                                                android.support.v7.app.AlertDialog alert = alert_dialog.create();
                                                alert.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                        // Shows a prompt that cannot be cancelled; its single
                                        // button only closes this screen, so a blocked user cannot
                                        // reach the login form again from it.
                                        case "BLOCK":
                                            try {

                                                android.support.v7.app.AlertDialog.Builder alert_dialog = new android.support.v7.app.AlertDialog.Builder(instance);
                                                alert_dialog.setCancelable(false);
                                                alert_dialog.setTitle(response.title);
                                                alert_dialog.setMessage(response.getMessage());
                                                alert_dialog.setPositiveButton(response.blockButtonText, (dialog, which) -> closeOnConfirm(dialog, which));
                                                android.support.v7.app.AlertDialog alert = alert_dialog.create();
                                                alert.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                    }
                                } else {
                                    LoginActivity.this.setLoading(false);
                                    showMessage(LoginActivity.this.getString(R.string.oops_something_wrong_server));
                                }
                                // Reached only for unknown statuses and a null response. It brings
                                // the form back so the user can correct the input and retry.
                                LoginActivity.this.setLoginCardVisible(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                setLoading(false);
                                showMessage("error");
                                setLoginCardVisible(true);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            setLoading(false);
                            showMessage(LoginActivity.this.getString(R.string.oops_something_wrong_server));
                            setLoginCardVisible(true);
                        }

                        @Override
                        public void onComplete() {

                        }

                        // Tries the store app's market scheme first and, if no activity handles
                        // it, opens the store's web page instead. The screen finishes either way.
                        private void openMarketOnConfirm(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
                            }
                            finish();
                        }

                        private void closeOnConfirm(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            setLoading(false);
            showMessage("error");
            setLoginCardVisible(true);
        }

    }

    /**
     * Entry point once permissions are settled. It needs a connection and a stored base URL. The
     * token fetch then runs on an io thread and, on success, stores the token, marks it ready and
     * moves on to the reachability check and login.
     */
    private void proceedLogin() {
        AppUtils.hideKeyboard(instance, passwordField);

        if (isConnected()) {
            if ((getPrefs().getBaseUrl() == null) || (getPrefs().getBaseUrl().equals(""))) {
                showMessage("Please Contact support team");
            } else {
                setLoading(true);

                // getFcmToken returns an empty string instead of throwing on IOException, so
                // onSuccess also runs after a failed fetch and still sets the ready flag.
                Single.fromCallable((Callable<String>) this::getFcmToken)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("fcm_token", s);

                                getPrefs().setFcmToken(s);
                                fcmTokenReady = true;
                                fetchTokenAndLogin();
                            }

                            // Only errors other than the caught IOException arrive here. The
                            // spinner stops and the user is asked to retry, but the login card's
                            // visibility is not changed.
                            @Override
                            public void onError(Throwable e) {
                                Log.e("e", "e", e);
                                setLoading(false);
                                showMessage(getString(R.string.try_again));
                            }


                        });
            }


        } else {
            showNoConnection();
        }
    }

    /**
     * Full-screen dialog that cannot be cancelled, with a single accept button. Accepting posts
     * the user's project id, user id, username and the current time in milliseconds. Only a
     * successful reply closes the dialog and opens the main screen; otherwise the dialog stays up
     * after an error message.
     */
    private void showTermsDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);

        final View myLayout = inflater.inflate(R.layout.dialog_tearms_and_condition, null);
        dialog.setCancelable(false);


        Button btnTearmsCondition = (Button) myLayout.findViewById(R.id.btn_tearms_condition);
        TextView tvTitleName = (TextView) myLayout.findViewById(R.id.tv_title_name);

        dialog.setContentView(myLayout);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        btnTearmsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    setLoading(true);
                    // Reads the ids that doLogin saved, so this call must come after
                    // saveLoginDetails has stored them.
                    getApi().addTermsAndCondition("addTermsAndCondition", getPrefs().getProjectId(), getPrefs().getUserId(), getPrefs().getUsername(), System.currentTimeMillis())

                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ApiResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ApiResponse response) {

                                    setLoading(false);
                                    if (response != null && response.isSuccess()) {
                                        dialog.dismiss();
                                        openActivity(MainActivity.class);
                                        instance.finish();
                                    } else {
                                        showMessage(instance.getString(R.string.oops_something_wrong_server));
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {

                                    setLoading(false);
                                    showMessage(instance.getString(R.string.oops_something_wrong_server));


                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    showNoConnection();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Reads the sender id from preferences; the result feeds the io-thread call in proceedLogin.
     */
    private String getFcmToken() {
        return fetchFcmToken(getPrefs().getSenderId());
    }

    /**
     * The permission label serves as the dialog title and as the key that onErrorDialogClosed
     * compares to decide whether the login continues.
     */
    public void showErrorDialog(String permission, String description) {

        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle(permission);
        alertDialog.setMessage(description);
        alertDialog.setNegativeButton(getString(R.string.close), (dialog, which) -> onErrorDialogClosed(permission, dialog, which));
        alertDialog.show();
    }

    /**
     * The three TextWatcher callbacks are attached to the username field in onCreate but do
     * nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Wraps the base context so Calligraphy can apply its fonts to inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The username is checked before the password, so with both empty only the username hint
     * appears. A message of 0 means both are present.
     */
    @OnClick
    void btnLogin() {
        username = usernameField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        int message = 0;
        if (username.equals("")) {
            message = R.string.enter_user_name;
        } else if (password.equals("")) {
            message = R.string.enter_password;
        }
        if (message != 0) {
            showMessage(getString(message));
        } else if (isConnected()) {

            // hasPhoneStatePermission is true while the permission is missing. Request code 1 is
            // the code that onRequestPermissionsResult matches.
            if (hasPhoneStatePermission()) {
                ActivityCompat.requestPermissions(instance, phonePermissions, 1);
            } else {
                // The base URL is checked here and again in proceedLogin. When it is missing, the
                // spinner is turned off again right away.
                setLoading(true);

                if ((getPrefs().getBaseUrl() == null) || (getPrefs().getBaseUrl().equals(""))) {
                    showMessage("Please Contact support team");
                    setLoading(false);
                } else {

                    proceedLogin();
                }

            }
        } else {
            showNoConnection();
        }
    }


    // Returns true while READ_PHONE_STATE has not been granted yet
    public boolean hasPhoneStatePermission() {
        int phoneStatePermission;

        phoneStatePermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE);
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Leaving takes two presses within 3000 ms. Example: a press at 10000 shows the hint and
     * stores 10000. A press at 12000 passes the test 13000 > 12000 and exits. A press at 14000
     * would instead show the hint again and store 14000.
     */
    @Override
    public void onBackPressed() {
        if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            showToast(getString(R.string.back_again_exit));
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Resets the app to its activation screen: notifications are cancelled, all preferences and
     * the API session are cleared, and the locale goes back to the system language.
     */
    @OnClick
    @Optional
    void onClickChangeServer() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null)
            notificationManager.cancelAll();

        getPrefs().clearAll();
        ApiClient.clearSession(this);
        try {

            // Uses the language of the system configuration, not this activity's, so the locale
            // returns to the device language.
            String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            new LocaleHelper().setLocale(instance, currentLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish only marks the activity for closing, so the next call still starts the activation
        // screen.
        finish();
        openActivity(Activation.class);
    }

    /**
     * Opens a fixed social-media page through openUrl. The next three handlers do the same for a
     * payment page and two more social pages.
     */
    public void onClickFb(View view) {
        openUrl("https://www.facebook.com/exampletracking");
    }

    public void onClickPaymentGetWay(View view) {
        openUrl("https://www.payumoney.com/webfronts/#/index/exampletracking");
    }

    public void onClickTwitter(View view) {
        openUrl("https://twitter.com/exampletracking");
    }

    public void onClickYouTube(View view) {
        openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // For builds whose application id contains either of two markers, the soft keyboard state
        // is set to unspecified at runtime.
        if (BuildConfig.APPLICATION_ID.contains("sigvts") || BuildConfig.APPLICATION_ID.contains("dsntracking"))
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        packageName = getPackageName();
        getPrefs().setPackageName(packageName);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // A stored logged-in state hides the form while auto-login runs; any failure path shows it
        // again.
        if (getPrefs().isLoggedIn()) {
            setLoginCardVisible(false);
        } else {
            setLoginCardVisible(true);
        }

        savedLoginStore = new LoginDatabase(instance);
        accountNames = savedLoginStore.getSavedLogins();
        usernameField = findViewById(R.id.edUsername);
        passwordField = findViewById(R.id.edPassword);
        rememberCheckBox = findViewById(R.id.checkbox_remember);

        // Both fields share one filter, so the forbidden characters can be neither typed nor
        // pasted into either field.
        usernameField.setFilters(new InputFilter[]{forbiddenCharFilter});
        passwordField.setFilters(new InputFilter[]{forbiddenCharFilter});
        // A threshold of 1 shows suggestions after the first typed character.
        usernameField.setThreshold(1);
        suggestionAdapter = new NameListAdapter(instance);
        suggestionAdapter.setItems(accountNames);
        usernameField.setAdapter(suggestionAdapter);
        usernameField.setOnItemClickListener(this);

        usernameField.addTextChangedListener(this);

        // Three specific package names get the login container animation. The two blocks below add
        // panel animations for other package names.
        if (packageName.equals("com.taltator.gpsraja.vts") || packageName.equals("com.taltator.crystalgps.vts")|| packageName.equals("com.taltator.sahibgps.vts")) {
            loginAnimation = AnimationUtils.loadAnimation(this, R.anim.animatio_login);
            loginContainer = (ViewGroup) findViewById(R.id.login_container);
            loginContainer.setAnimation(loginAnimation);
        }
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // Auto-login: the stored credentials fill the fields, and the reachability check and login
        // start at once. This path skips the permission check and token fetch that the button path
        // goes through.
        if (getPrefs().isLoggedIn()) {
            username = getPrefs().getUsername();
            password = getPrefs().getPassword();
            usernameField.setText(username);
            passwordField.setText(password);
            if (isConnected()) {
                fetchTokenAndLogin();
            } else {
                showNoConnection();
                setLoginCardVisible(true);
            }

        }
        if(packageName.equals("com.taltator.sglgps.vts")|| packageName.equals("com.taltator.transportagps.vts"))     {

            YoYo.with(Techniques.BounceInDown)
                    .duration(5000)
                    .repeat(0)
                    .playOn(findViewById(R.id.panel_detail));
        }

        if(packageName.equals("com.taltator.gpsswastan.vts"))
        {
            Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_to_up);
            findViewById(R.id.panel_detail).startAnimation(mAnimation);
        }

        // The label is checked for null before use. When it is present, it shows the connected-to
        // text followed by the server name in bold action-bar colour.
        if (tvConnectedTo != null) {
            String serverNmae = getPrefs().getServerName();

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(getString(R.string.connected_to));

            // start is the full length of the server name, so both spans cover the whole name.
            // Example: "Alpha" gives spans over 0..5.
            int start = serverNmae.length();

            String mIsConnectedTo = serverNmae;

            connectedToText = new SpannableString(mIsConnectedTo);

            StyleSpan bold_span = new StyleSpan(Typeface.BOLD);

            connectedToText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ActionBar)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            connectedToText.setSpan(bold_span, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(" ");
            ssb.append(connectedToText);


            tvConnectedTo.setText(ssb);
        }

        ApiClient.apiInstance = null;
    }

    /**
     * Choosing a suggestion fills both fields from that saved credential. The local variables
     * shadow the username and password fields, so those fields keep their values until the next
     * login press.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        UserCredential userCredential = (UserCredential) suggestionAdapter.getItem(position);
        String password = userCredential.getPassword();
        String username = userCredential.getUsername();
        passwordField.setText(password);
        usernameField.setText(username);
    }

    /**
     * Handles only request code 1, which comes from btnLogin. Results 0 and 1 are read as phone
     * state and fine location, in that order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {

            // With both permissions granted, the base URL is checked once more before proceedLogin
            // continues.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                if ((getPrefs().getBaseUrl() == null) || (getPrefs().getBaseUrl().equals(""))) {
                    showMessage("Please Contact support team");
                    setLoading(false);
                } else {

                    proceedLogin();
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // When a rationale may be shown, an explanation dialog appears, and closing it
                // stops the login. Otherwise the system will not ask again, so the app settings
                // screen is opened.
                showPhoneStateRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                if (showPhoneStateRationale)
                    showErrorDialog(getResources().getString(R.string.read_phone_state), getResources().getString(R.string.read_phone_description));

                if (!showPhoneStateRationale)
                    openAppSettings();


            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                // If location is denied and a rationale may be shown, an explanation appears, and
                // closing it continues the login. Without a rationale nothing further happens.
                showLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (showLocationRationale)
                    showErrorDialog(getResources().getString(R.string.location), getResources().getString(R.string.access_fine_location_description));
            }

        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
