/*
 * Decides where the app goes at launch. onCreate either waits three seconds and sends a user
 * without a saved login to activation or login, or, when logged in, online and holding a stored
 * token, replays the login request in the background and handles the response status on the main
 * thread. A success stores the returned profile, rights and startup screen in preferences and in
 * static ReportConstants fields. It then opens the main screen, first through a licence warning
 * when the server sends a message. Block and update statuses show dialogs that cannot be
 * cancelled, and the failure paths of the request end on the login screen.
 */
package com.taltator.flitrack.vts.main;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.model.UserProfile;
import com.taltator.flitrack.vts.model.UserRights;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class SplashScreen extends BaseActivity {

    /**
     * Click handler for the licence warning; the dialog and button arguments are ignored.
     * Finishing after opening the main screen removes the splash from the back stack.
     */
    private void goToMainActivity(DialogInterface dialog, int which) {
        openScreen(MainActivity.class);
        this.finish();
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which leads to the main screen, is the
     * only way out; if building or showing the dialog throws, the error is only logged.
     */
    private void showLicenceWarning(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.licence_warning));
            builder.setIcon(R.drawable.alert_licence);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> goToMainActivity(dialog, which));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login is replayed only with a network connection and a saved token; without a token a
     * support message is shown, and without a network the offline notice is shown.
     */
    private void checkLogin() {
        if (isNetworkAvailable()) {
            // Both null and the empty string count as no token.
            if (prefs().getSpToken() != null && !prefs().getSpToken().equals("")) {
                doLogin();
            } else {
                showMessage("Please Contact support team");
            }
        } else {
            showNoNetwork();
        }
    }

    private void doLogin() {
        try {
            showProgress(true);
            // Sends the stored display name, password, push token and device id with fixed app and
            // request constants. The call runs on the io scheduler and results come back on the
            // main thread, so the callbacks below can touch dialogs and views directly.
            apiService().login("doLogin", prefs().getUserDisplayName(), prefs().getPassword(), prefs().getFcmToken()
                    , prefs().getImei(), "2.6.9", "com.taltator.tracknsync.vts", "android", false, false, "Login", "0", "Detail", 0, "", "16")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<UserProfile>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        // Handles the single login response. The status string selects the branch,
                        // and any exception thrown while handling it falls to the catch at the end
                        // of this method, which sends the user to login.
                        @Override
                        public void onNext(ApiResponse<ArrayList<UserProfile>> result) {
                            try {
                                showProgress(false);
                                if (result != null) {
                                    switch (result.getStatus()) {
                                        case "SUCCESS":
                                            // A language sent by the server replaces the
                                            // activity's language before the profile is applied,
                                            // so the message choice further down uses it.
                                            if (result.language != null) {
                                                SplashScreen.this.language = result.language;
                                                applyLanguage();
                                            }
                                            markLoginSuccess();
                                            if (result.getData() != null) {
                                                // Only the first profile in the list is used; an
                                                // empty list throws here and ends in the catch
                                                // below, which opens the login screen.
                                                UserProfile profile = result.getData().get(0);
                                                ReportConstants.privacyPolicyUrl = profile.getPrivacyPolicyUrl();
                                                prefs().setShowChangePassword(profile.isRestrictChangePassword());
                                                UserRights userRights = profile.getUserRights();
                                                prefs().setSmooth(profile.isSmooth());
                                                // The password is saved again from preferences, not
                                                // from the response, and AppUtils turns the time
                                                // format into a pattern before it is stored.
                                                prefs().saveLoginDetails(profile.getUserId(), Integer.valueOf(profile.getUserGroupId()), profile.getUserName()
                                                        , profile.getUserType(), profile.getResellerId(), prefs().getPassword(), profile.getTimeZone(), profile.getServerTime()
                                                        , AppUtils.getTimePattern(profile.getTimeFormat()), userRights.getUserDateFormat(), userRights.getUserLevelRights(),
                                                        profile.isGeofenceTooltip());
                                                // The screen list is kept in a static field that
                                                // other screens share. It is applied to both screen
                                                // and menu rights and then persisted, so the
                                                // in-memory copy and preferences hold the same list.
                                                ReportConstants.selectedItems = profile.getScreenInfo();
                                                applyScreenRights(ReportConstants.selectedItems);
                                                applyMenuRights(ReportConstants.selectedItems);
                                                prefs().setScreenRights(profile.getScreenInfo());
                                                String startUp = profile.getStartupScreen();
                                                // An empty startup id leaves the stored startup
                                                // position unchanged.
                                                if (!startUp.equalsIgnoreCase("")) {
                                                    // Under this package-name check, id 1243 is stored
                                                    // as is. Any other id becomes 1475 when the screen
                                                    // list holds one of the four ids below; for example,
                                                    // a list containing 1694 stores 1475 whatever id the
                                                    // server sent. Outside the check, the server's id is
                                                    // stored unchanged.
                                                    if ("com.taltator.tracknsync.vts".contains("findlotracker")) {
                                                        if (startUp.equalsIgnoreCase("1243")) {
                                                            prefs().setStartUpPosition(startUp);
                                                        } else {
                                                            if (ReportConstants.selectedItems.contains("1258") ||
                                                                    ReportConstants.selectedItems.contains("1694") ||
                                                                    ReportConstants.selectedItems.contains("1697") ||
                                                                    ReportConstants.selectedItems.contains("1749")) {
                                                                prefs().setStartUpPosition("1475");
                                                            } else {
                                                                prefs().setStartUpPosition(startUp);
                                                            }
                                                        }
                                                    } else {
                                                        prefs().setStartUpPosition(startUp);
                                                    }
                                                }
                                                applyStartupSettings();
                                                // A non-null message means the licence warning comes
                                                // first, and the user reaches the main screen only
                                                // by confirming it; without a message the main
                                                // screen opens at once.
                                                if (result.getMessage() != null) {
                                                    String message = result.getMessage();
                                                    // The alternate text replaces the message only when
                                                    // the language is not "en", AppUtils reports that
                                                    // locale as available, and an alternate text exists.
                                                    // For example, language "fr" with an available
                                                    // locale and an alternate text shows that text,
                                                    // while "en" always shows the plain message.
                                                    if (!SplashScreen.this.language.equals("en") && AppUtils.isAvailableLocale(SplashScreen.this.language) && result.alternateMessage != null) {
                                                        message = result.alternateMessage;
                                                    }
                                                    showLicenceWarning(message);
                                                } else {
                                                    openScreen(MainActivity.class);
                                                    // The sub-action preference is cleared only on this
                                                    // direct path, not after the licence warning.
                                                    prefs().setSubAction("");
                                                    SplashScreen.this.finish();
                                                }
                                            }
                                            break;
                                        // A blocked account gets a dialog that cannot be
                                        // cancelled; its title, message and button label all come
                                        // from the response, and its button is the only way on, to
                                        // the login screen.
                                        case "BLOCK":
                                            try {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(SplashScreen.this);
                                                dialog.setCancelable(false);
                                                dialog.setTitle(result.title);
                                                dialog.setMessage(result.getMessage());
                                                dialog.setPositiveButton(result.blockButtonText, (dialog1, which) -> {
                                                    SplashScreen.this.finish();
                                                    goToLoginActivity();
                                                });
                                                AlertDialog alertDialog = dialog.create();
                                                alertDialog.show();
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // An update status shows a dialog that cannot be
                                        // cancelled. Its button opens the app's store listing and
                                        // then closes the splash without logging in.
                                        case "UPDATE":
                                            try {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(SplashScreen.this);
                                                dialog.setCancelable(false);
                                                dialog.setTitle(result.title);
                                                dialog.setMessage(result.getMessage());
                                                dialog.setPositiveButton(result.updateButtonText, (dialog1, which) -> {
                                                    try {
                                                        // The store app's market scheme is tried first. When
                                                        // no activity can handle it,
                                                        // ActivityNotFoundException makes it fall back to
                                                        // the web listing in a browser.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taltator.tracknsync.vts")));
                                                    } catch (ActivityNotFoundException e) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.taltator.tracknsync.vts")));
                                                    }
                                                    SplashScreen.this.finish();
                                                });
                                                AlertDialog alertDialog = dialog.create();
                                                alertDialog.show();
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // Any other status is treated as an error. An empty
                                        // message becomes the generic server error text, and a
                                        // language sent in the response is saved before the
                                        // message is chosen.
                                        default:
                                            String message = result.getMessage();
                                            if (message.equals("")) {
                                                message = getResources().getString(R.string.oops_something_wrong_server);
                                            }
                                            if (result.language != null) {
                                                SplashScreen.this.language = result.language;
                                            }
                                            // The error is shown only when the language is "en" or
                                            // an available locale. With any other language nothing
                                            // is shown, but the login screen still opens.
                                            if (!SplashScreen.this.language.equals("en")) {
                                                if (AppUtils.isAvailableLocale(SplashScreen.this.language)) {
                                                    if (result.alternateMessage != null) {
                                                        message = result.alternateMessage;
                                                    }
                                                    showError(message);
                                                }
                                            } else {
                                                showError(message);
                                            }
                                            goToLoginActivity();
                                            break;
                                    }
                                } else {
                                    showProgress(false);
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                    goToLoginActivity();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showProgress(false);
                                showMessage("error");
                                goToLoginActivity();
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            // Network or parsing failures reported by the observable end the same
                            // way as a null response: the generic server error, then the login
                            // screen.
                            showProgress(false);
                            showMessage(getString(R.string.oops_something_wrong_server));
                            goToLoginActivity();
                        }


                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            showProgress(false);
            showMessage("error");
            goToLoginActivity();
        }
    }

    /**
     * Opens the login screen and finishes the splash, so the splash is not left on the back stack.
     */
    private void goToLoginActivity() {
        openScreen(LoginActivity.class);
        this.finish();
    }

    /**
     * With a stored activation key the login screen opens; without one the activation screen opens
     * instead.
     */
    private void openLoginOrActivation() {
        Intent intent;
        if (prefs().hasActivationKey()) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, Activation.class);
        }
        startActivity(intent);
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // A saved login is replayed at once with no delay; otherwise the splash stays up for 3000
        // ms before openLoginOrActivation runs.
        if (prefs().isLoggedIn()) {
            checkLogin();
        } else {
            // The Handler is created on the main thread, so the delayed navigation also runs
            // there.
            new Handler().postDelayed(this::openLoginOrActivation, 3000);
        }
    }


}
