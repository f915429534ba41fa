/*
 * Robolectric tests that drive the settings screen and a few main-screen features end to end
 * against a local TrackingServer. Each test gets a fresh server from StartChainTest.startApp,
 * signs in through LoginActivity, opens SettingActivity from the drawer's intent, then taps rows
 * and dialog buttons. It checks what AppPreferences holds and which activity is started next. Work
 * started by a tap is drained by idling the main looper or polled with StartChainTest.await. The
 * static helpers are package-visible, so other tests in the package can reuse the same sign-in and
 * dialog steps.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.flitrack.vts.adapters.PortSettingAdapter;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.widgets.dragdrop.ItemTouchCallback;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.TrackingServer;

/** Settings from the sign-in and the drawer, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Created fresh in startServer and stopped in stopServer, so no test sees another test's
     * server.
     */
    private TrackingServer server;
    /**
     * Built on the same application the screens run in, so tests read back what the screens saved.
     */
    private AppPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // The app is started before prefs is built, so prefs reads the state startApp left.
        server = StartChainTest.startApp();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // the host's media player opens any tone, as a phone's does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stopServer() {
        // Runs after every test, even a failed one, so the next test starts its own server.
        server.stop();
    }

    /** Signs in through the login screen and opens the main screen it starts. */
    static MainActivity signIn(String login, String password) throws Exception {
        // get() hands back the activity after setup() has taken it through create, start and
        // resume.
        return start(login, password).get();
    }

    /**
     * Returns the controller rather than the activity, so a caller can still drive its lifecycle.
     */
    static ActivityController<MainActivity> start(String login, String password) throws Exception {
        // signed out, as after the drawer's log out; a stored sign-in would be repeated instead
        new AppPreferences(RuntimeEnvironment.getApplication()).clearSession();
        // setup() brings the login screen to resumed, so its fields and button exist before they
        // are filled in.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edUsername)).setText(login);
        ((EditText) screen.findViewById(R.id.edPassword)).setText(password);
        // The sign-in request runs in the background, so the result is polled for below rather
        // than read at once.
        screen.findViewById(R.id.btnLogin).performClick();
        // a licence warning is confirmed before the main screen opens
        await(() -> shadowOf(screen).peekNextStartedActivity() != null || shownAlert() != null);
        // Nothing was started, so the await ended on an alert; confirming it lets the sign-in go
        // on to the main screen.
        if (shadowOf(screen).peekNextStartedActivity() == null) shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // StartChainTest.next supplies the intent the login screen started, so MainActivity gets
        // the same extras it would on a device.
        return Robolectric.buildActivity(MainActivity.class, StartChainTest.next(screen, MainActivity.class)).setup();
    }

    /** Taps the drawer entry with this title and returns the screen it starts, if any. */
    static Intent drawer(MainActivity main, String title) throws Exception {
        // Without the idle, work the tap posted might not have run yet and no started activity
        // would be recorded.
        StartChainTest.tapDrawer(main, title);
        idle();
        // Consumes the intent, and returns null when the entry only swaps a fragment, as "Live
        // Tracking" does below.
        return shadowOf(main).getNextStartedActivity();
    }

    private static SettingActivity settings(String login, String password) throws Exception {
        MainActivity main = signIn(login, password);
        // Building from the drawer's own intent gives SettingActivity whatever extras the main
        // screen passes.
        return Robolectric.buildActivity(SettingActivity.class, drawer(main, "Settings")).setup().get();
    }

    /** The dialog last shown, once its show listener has wired its buttons. */
    private static AlertDialog dialog() throws Exception {
        // Idling first lets the dialog's show listener run, so getButton returns buttons that
        // already have their handlers.
        idle();
        return shownAlert();
    }

    /** The alert shown last and still showing; progress dialogs are passed over. */
    private static AlertDialog shownAlert() {
        // Stays null when no alert is showing, which start relies on to tell an alert from a
        // started screen.
        AlertDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()) shown = (AlertDialog) dialog;
        return shown;
    }

    static void idle() {
        // Runs the tasks already queued on the main looper, such as click handlers and dialog
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationSwitchesAndRingtoneAreKept() throws Exception {
        SettingActivity screen = settings("demo", "demo123");
        screen.findViewById(R.id.tvAlert).performClick();
        Dialog alert = dialog();
        CompoundButton all = alert.findViewById(R.id.swNotification), sound = alert.findViewById(R.id.swSound);
        // Switching everything off must also clear sound and vibrate and grey out the sound
        // switch.
        all.setChecked(false);
        assertFalse(prefs.isSwStateOn() || prefs.isSound() || prefs.isVibrate() || sound.isEnabled());
        // Switching back on restores all four flags, custom sound included.
        all.setChecked(true);
        assertTrue(prefs.isSwStateOn() && prefs.isSound() && prefs.isVibrate() && prefs.isCustomSound());
        ((CompoundButton) alert.findViewById(R.id.swVibrate)).setChecked(false);
        assertFalse(prefs.isVibrate());

        alert.findViewById(R.id.lay_change_notification).performClick();
        // The change-tone row starts the system ringtone picker for a result rather than a plain
        // activity.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Feeds a picked tone back into onActivityResult, which must save the Uri as its string
        // form.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getCustomSound());
    }

    static void awaitToast(String text) throws Exception {
        // Polls until a toast with exactly this text has been shown; the polling limits are those
        // of StartChainTest.await.
        await(() -> ShadowToast.showedToast(text));
    }

    private static void changePassword(SettingActivity screen, String old, String typed, String retyped, String shown) throws Exception {
        screen.findViewById(R.id.tvChangePass).performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.txtOldPass)).setText(old);
        ((EditText) dialog.findViewById(R.id.txtNewPass)).setText(typed);
        ((EditText) dialog.findViewById(R.id.reyTypeNewPass)).setText(retyped);
        // Clears earlier toasts, so a toast with the same text from a previous call cannot satisfy
        // this wait.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast(shown);
        // Closing the form leaves no older alert showing when the next call opens a new one.
        dialog.dismiss();
    }

    /** The new password is sent once the form's checks pass; the server's refusal is shown; success signs out. */
    @Test
    public void passwordChangeChecksTheFormAndSignsOut() throws Exception {
        SettingActivity screen = settings("demo", "demo123");
        // A single space counts as a blank old password, so trimmed input is what gets checked.
        changePassword(screen, " ", "a", "a", screen.getString(R.string.please_enter_old_password));
        changePassword(screen, "demo123", "", "a", screen.getString(R.string.please_enter_new_password));
        changePassword(screen, "demo123", "a", "", screen.getString(R.string.please_retype_new_password));
        // Each case passes every earlier check and fails one: here both new fields are filled but
        // "abc" differs from "abd".
        changePassword(screen, "demo123", "abc", "abd", screen.getString(R.string.retype_password_doesn_match));
        // Matching passwords that contain a space are still refused before anything is sent.
        changePassword(screen, "demo123", "a b", "a b", screen.getString(R.string.space_not_allowed_in_password));
        // This text comes from the server's refusal, not from a string resource, so the wrong old
        // password does reach the server.
        changePassword(screen, "wrong", "secret9", "secret9", "Old password is incorrect");
        changePassword(screen, "demo123", "secret9", "secret9", screen.getString(R.string.password_change_successfully));
        // A successful change signs out to the login screen and finishes settings.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Signing out keeps the server address, so the sign-in that follows still reaches the same
        // server.
        assertEquals(server.baseUrl(), prefs.getBaseUrl());
        // Only the new password is accepted now, so this sign-in proves the server stored it.
        signIn("demo", "secret9");
    }

    /** A group-100 account of the tracknovate package is offered no status list at startup, and the dialogs are built. */
    @Test
    public void tracknovateGroupStartupLacksTheStatusList() throws Exception {
        MainActivity main = signIn("demo", "demo123");
        // Overwrites the stored session after sign-in, with 100 as the second argument, the group
        // the test is about.
        prefs.saveLoginDetails("101", 100, "demo", "reseller", "1", "demo123", "Asia/Kolkata", 0, "HH:mm", "dd-MM-yyyy", 1, true);
        prefs.setPackageName("com.taltator.tracknovate.vts");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, drawer(main, "Settings")).setup().get();
        screen.findViewById(R.id.tvStartUp).performClick();
        // The startup dialog is built for this account but hides its status option.
        assertEquals(View.GONE, dialog().findViewById(R.id.rbStatus).getVisibility());
    }

    /** The chosen startup screen is saved on the server and opens at the next sign-in. */
    @Test
    public void startupScreenIsSavedAndOpensNextTime() throws Exception {
        SettingActivity screen = settings("demo", "demo123");
        screen.findViewById(R.id.tvStartUp).performClick();
        AlertDialog dialog = dialog();
        // Dashboard is the preselected startup choice for this account.
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rbDashboard)).isChecked());
        dialog.findViewById(R.id.rbStatus).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success toast shows only after the server accepts the new choice.
        awaitToast(screen.getString(R.string.startup_screen_changed_successfully));
        MainActivity main = signIn("demo", "demo123");
        // The startup fragment is placed after sign-in finishes, so the test waits for it before
        // reading its class.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        assertEquals("DashboardDetailFragment", main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName());
    }

    /** Ports dragged into a new order and unchecked are saved on the server and kept for the next sign-in. */
    @Test
    public void portOrderIsDraggedAndSaved() throws Exception {
        SettingActivity screen = settings("demo", "demo123");
        screen.findViewById(R.id.tvPort).performClick();
        AlertDialog dialog = dialog();
        RecyclerView ports = dialog.findViewById(R.id.rv_ports);
        PortSettingAdapter adapter = (PortSettingAdapter) ports.getAdapter();
        // Initial order as read from the account, all six checked.
        assertEquals("IGNITION,AC,POWER,GPS,DOOR,FUEL", adapter.getSelectedPorts());
        ports.measure(0, 0);
        // RecyclerView creates no view holders before layout, so findViewHolderForAdapterPosition
        // would return null without this.
        ports.layout(0, 0, 400, 2000);
        // Moving position 3 (GPS) to position 0 gives GPS,IGNITION,AC,POWER,DOOR,FUEL.
        new ItemTouchCallback(adapter).onMove(ports, ports.findViewHolderForAdapterPosition(3), ports.findViewHolderForAdapterPosition(0));
        // Laid out again so the holders match the new order before one is looked up by position.
        ports.layout(0, 0, 400, 2000);
        ((CompoundButton) ports.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.cb_port)).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes once the save has been handled, so the stored order is read only after
        // that.
        await(() -> !dialog.isShowing());
        assertEquals("GPS,IGNITION,AC,POWER,DOOR", prefs.getPortInfo());
        signIn("demo", "demo123");
        // A fresh sign-in, which clears the session first, still leaves the saved port order in
        // place.
        assertEquals("GPS,IGNITION,AC,POWER,DOOR", prefs.getPortInfo());
    }

    @Test
    public void trafficLayerIsKept() throws Exception {
        SettingActivity screen = settings("demo", "demo123");
        // Read first so the test holds whatever the default is.
        boolean before = prefs.isTrafficLayer();
        screen.findViewById(R.id.vg_map_Setting).performClick();
        dialog().findViewById(R.id.chk_traffic).performClick();
        assertEquals(!before, prefs.isTrafficLayer());
    }

    /** The rows each account sees: the language row never, password change by right, the support portal for level 2, the version. */
    @Test
    public void rowsFollowTheAccount() throws Exception {
        // This account has no right to change its password, so the row is hidden.
        assertEquals(View.GONE, settings("patrol", "patrol123").findViewById(R.id.tvChangePass).getVisibility());
        SettingActivity screen = settings("demo", "demo123");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvChangePass).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vg_language).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.panelSupportContact).getVisibility());
        // The version row shows "V " followed by the app's version name.
        assertEquals("V 2.6.9", ((TextView) screen.findViewById(R.id.tv_app_version)).getText().toString());

        screen = settings("acme", "acme123");
        // This account sees the support row, and a tap opens SupportContactActivity.
        screen.findViewById(R.id.panelSupportContact).performClick();
        assertEquals(SupportContactActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The permission row lists the app's permissions with their state; a refused one is asked for. */
    @Test
    public void permissionsShowTheirState() throws Exception {
        // Denied before the screen is built, so the list shows this permission as refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingActivity settings = settings("demo", "demo123");
        settings.findViewById(R.id.panelPermission).performClick();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_permission);
        list.measure(0, 0);
        // Without a layout the list has no view holders to click.
        list.layout(0, 0, 400, 2000);
        // Two permissions are listed for this app.
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the refused location permission, and tapping it asks for that permission again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Deactivating this device signs it out on the server and returns to the activation screen. */
    @Test
    public void deactivationReturnsToActivation() throws Exception {
        SettingActivity screen = settings("demo", "demo123");
        // isShown needs the switch and all its parents to be visible.
        assertTrue(screen.findViewById(R.id.swDeactivate).isShown());
        ((CompoundButton) screen.findViewById(R.id.swDeactivate)).setChecked(true);
        // The switch only asks for confirmation; the sign-out starts when it is confirmed.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Activation.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Both settings and the main screen finish, so back cannot return to a signed-out main
        // screen.
        assertTrue(screen.isFinishing() && MainActivity.getInstance().isFinishing());
        assertFalse(prefs.isLoggedIn());
    }

    /** The map type picked on live tracking is kept and applied to its map and to the main screen's small map. */
    @Test
    public void mapTypeIsKeptAndApplied() throws Exception {
        MainActivity main = signIn("demo", "demo123");
        drawer(main, "Live Tracking");
        LiveTracking tracking = (LiveTracking) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // An array lets the async callbacks hand their maps out of the lambdas.
        GoogleMap[] maps = new GoogleMap[2];
        ((SupportMapFragment) tracking.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> maps[0] = m);
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_main)).getMapAsync(m -> maps[1] = m);
        // getMapAsync delivers each map later, so both must arrive before the spinner is changed.
        await(() -> maps[0] != null && maps[1] != null);
        Spinner type = tracking.getView().findViewById(R.id.spinnerMapType);
        // Index 2 is stored as map type 2, and both maps must switch to satellite, the small map
        // on the main screen included.
        type.setSelection(2);
        idle();
        assertEquals(2, prefs.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, maps[0].getMapType());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, maps[1].getMapType());
    }
}
