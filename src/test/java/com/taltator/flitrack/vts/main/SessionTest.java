/*
 * Drives sign-in end to end under Robolectric against a local tracking server built from the demo
 * data file: the splash resuming a saved session, the login screen, the main screen's periodic
 * session check, logging out and changing server. Before each test a fresh server starts and
 * AppPreferences gets the server details activation would leave. Helpers save an earlier session,
 * restart the server on altered data and wait for the latest alert dialog. Tests advance the main
 * looper by hand, so timed work such as the session check runs only when a test idles it.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static com.taltator.flitrack.vts.main.StartChainTest.next;
import static com.taltator.flitrack.vts.main.StartChainTest.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.tracknsync.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.TrackingServer;

/** Sign-in answers at the start and on the login screen, the session check, log out and change of server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Replaced by restartWith, so code must read this field rather than keep an earlier reference;
     * stopServer stops whichever server it holds last.
     */
    private TrackingServer server;
    /**
     * Tests write session and server details here before a screen starts, so the screen finds the
     * values they set.
     */
    private AppPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // The data path is relative, so tests must run with the module root as working directory.
        server = standIn(Paths.get("stubs/server/data/demo.json"));
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // what the activation with the stand-in's key stored
        prefs.saveServerDetails("DEMO-2026", "DEMO SERVER", "127.0.0.1", "100000000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A session as an earlier login left it: the user's details and the FCM token it was sent with. */
    private void session(String id, String name, String password) {
        // Saves the details a completed login would, so the splash and main screens find an
        // existing session without passing through LoginActivity.
        prefs.saveLoginDetails(id, 1, name, "reseller", "1", password, "Asia/Kolkata", 0, "HH:mm", "dd-MM-yyyy", 1, true);
        // The token is derived from the name; splashWithoutTokenOrServer empties it to show the
        // splash stops without one.
        prefs.setFcmToken("token-" + name);
        prefs.setPackageName("com.taltator.tracknsync.vts");
        prefs.setScreenRights(new ArrayList<>(Arrays.asList("1258")));
    }

    /** The stand-in again, on the demo data with one value changed. */
    private void restartWith(String from, String to) throws Exception {
        // Copies the demo data to a temp file with one plain text replacement; if from does not
        // occur exactly, spaces included, the copy is unchanged and the test runs on the original
        // values.
        Path data = Files.createTempFile("demo", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data/demo.json")), StandardCharsets.UTF_8)
                .replace(from, to).getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before its replacement starts, and the server details are
        // saved again afterwards, as in startServer.
        server.stop();
        server = standIn(data);
        prefs.saveServerDetails("DEMO-2026", "DEMO SERVER", "127.0.0.1", "100000000001");
    }

    private static AlertDialog dialog() throws Exception {
        // Waits for an AlertDialog that is showing, since the screens raise it only after handling
        // the server's answer.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the platform id of the AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds a new login screen on every call and returns right after the click, so callers wait
     * for toasts, dialogs or the next screen themselves.
     */
    private static LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText(name);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** A BLOCK answer stops the resumed session at the splash, a licence warning only informs, a refusal goes to login. */
    @Test
    public void splashFollowsTheServersAnswer() throws Exception {
        // blocked, acme and demo stand for the three answers named above: BLOCK, a licence warning
        // and, with a wrong password, a refusal.
        session("103", "blocked", "blocked123");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog block = dialog();
        assertTrue(message(block).contains("blocked"));
        // Confirming the block dialog is what moves the splash on to login.
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, LoginActivity.class);

        session("102", "acme", "acme123");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog warning = dialog();
        assertTrue(message(warning), message(warning).contains("day(s) left"));
        // No screen starts while the warning shows; the next one follows only after its button.
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, MainActivity.class);

        // A stored password the server refuses sends the user to login with the server's message
        // as a toast.
        session("101", "demo", "wrong");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next(splash, LoginActivity.class);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashAsksForAnUpdateTheServerRequires() throws Exception {
        // The replaced text must match the data file exactly, or the restart changes nothing and
        // no update is asked for.
        restartWith("\"minVersion\": \"2.0\"", "\"minVersion\": \"3.0\"");
        session("101", "demo", "demo123");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog update = dialog();
        assertTrue(message(update), message(update).contains("3.0 or later"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the store intent has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        // The market URI carries the package name that session() saved.
        assertEquals("market://details?id=com.taltator.tracknsync.vts", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** Without the token a login leaves, the splash stays; an unreachable server sends the user to login. */
    @Test
    public void splashWithoutTokenOrServer() throws Exception {
        session("101", "demo", "demo123");
        // An empty token, not a missing preference, is what this case sets.
        prefs.setFcmToken("");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the looper's clock five seconds so any delayed work the splash posted runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Please Contact support team", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);

        prefs.setFcmToken("token-demo");
        // A server is started only to obtain a real base URL and is then stopped, so requests to
        // that URL find nothing listening.
        TrackingServer gone = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        prefs.setBaseUrl(gone.baseUrl());
        gone.stop();
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next(splash, LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.oops_something_wrong_server), ShadowToast.getTextOfLatestToast());
    }

    /** Empty fields are asked for; a refusal is shown and keeps the login screen; BLOCK closes it. */
    @Test
    public void loginChecksFieldsAndShowsRefusals() throws Exception {
        // Empty fields fail before any request is sent, so the toast is already there without
        // waiting.
        LoginActivity login = login("", "demo123");
        assertEquals(login.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
        login = login("demo", "");
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        login = login("demo", "nope");
        // A refusal comes back from the server, so this toast is awaited.
        await(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        login = login("blocked", "blocked123");
        AlertDialog block = dialog();
        assertTrue(message(block).contains("blocked"));
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog button posted, after which BLOCK has closed the login screen
        // and left no session.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertFalse(prefs.isLoggedIn());

        TrackingServer gone = TrackingServer.start(Paths.get("stubs/server/data/demo.json"), 0);
        prefs.setBaseUrl(gone.baseUrl());
        gone.stop();
        login("demo", "demo123");
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.oops_something_wrong_server).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isLoggedIn());
    }

    /** A licence warning at login informs; the server's start page and rights then shape the main screen. */
    @Test
    public void startPageDrawerAndPrivacyPolicyFollowTheServer() throws Exception {
        LoginActivity login = login("acme", "acme123");
        AlertDialog warning = dialog();
        assertTrue(message(warning), message(warning).contains("day(s) left"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // next hands back the intent MainActivity was started with; building from it gives the new
        // screen the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
        // The start page follows the server's answer, here live tracking.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveTracking);

        DrawerAdapter drawer = (DrawerAdapter) ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter();
        StringBuilder titles = new StringBuilder();
        // Joining titles with ';' checks their order in one string; startsWith allows further
        // entries after Log out.
        for (int i = 0; i < drawer.getItemCount(); i++) titles.append(drawer.getItemTitle(i)).append(';');
        assertTrue(titles.toString(), titles.toString().startsWith("Dashboard;Live Tracking;Vehicle Status;Travel Summary;"
                + "Stoppage Summary;GPS Device;Distance Summary;Settings;Privacy Policy;Log out;"));
        // The index in the split list equals the adapter position, since titles were appended in
        // order.
        main.onItemClick(Arrays.asList(titles.toString().split(";")).indexOf("Privacy Policy"));
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, next(main, PrivacyPolicy.class)).setup().get();
        // The policy page is built from the connected server's base URL, so the loaded address
        // follows whichever server is in use.
        assertEquals(server.baseUrl() + "privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
    }

    /** The half-hourly re-check logs out an account whose licence expired meanwhile. */
    @Test
    public void sessionCheckLogsOutAnExpiredAccount() throws Exception {
        // a fixed expiry date, five days from now
        restartWith("\"expires\": \"+5\"", "\"expires\": \"" + LocalDate.now().plusDays(5) + "\"");
        // The licence now has five days left, so the first check keeps the session.
        session("102", "acme", "acme123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles one minute so the first check runs, sleeps so the reply has real time to arrive,
        // then idles again to handle it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        // Moves the server's clock seven days ahead, past the five-day expiry: 7 × 24 × 3,600,000
        // ms = 604,800,000 ms.
        server.setNow(System.currentTimeMillis() + 7 * 24 * 3600_000L);
        // Thirty minutes on the looper's clock brings the next check, which now sees the expired
        // licence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        next(main, LoginActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Your licence expired"));
        assertTrue(main.isFinishing());
        assertFalse(prefs.isLoggedIn());
    }

    /** Log out from the drawer, then sign in again by picking the account the login remembered. */
    @Test
    public void logOutThenPickTheRememberedAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText("demo");
        ((EditText) login.findViewById(R.id.edPassword)).setText("demo123");
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();

        TextView logout = main.findViewById(R.id.txtLogout);
        assertEquals("Log out demo", logout.getText().toString());
        logout.performClick();
        // Log out asks for confirmation before ending the session.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(prefs.isLoggedIn());
        // Logging out clears the session but keeps the server details.
        assertEquals("DEMO SERVER", prefs.getServerName());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView name = login.findViewById(R.id.edUsername);
        // Two letters are enough to match the one remembered account.
        name.setText("de");
        await(() -> name.getAdapter().getCount() == 1);
        // Calls the listener directly for position 0, as a tap on the first suggestion would; the
        // null views mean this works only while the listener uses just the position.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("demo", name.getText().toString());
        assertEquals("demo123", ((EditText) login.findViewById(R.id.edPassword)).getText().toString());
        login.findViewById(R.id.btnLogin).performClick();
        next(login, MainActivity.class);
    }

    /** Change server forgets the server and opens activation; a new key points the app at its server again. */
    @Test
    public void changeServerReturnsToActivation() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The connected text comes from the server name saved in startServer.
        assertEquals("Connected to DEMO SERVER", ((TextView) login.findViewById(R.id.tvConnectedTo)).getText().toString());
        login.findViewById(R.id.tvChangeServer).performClick();
        Activation activation = Robolectric.buildActivity(Activation.class, next(login, Activation.class)).setup().get();
        // Change server clears the key and points the base URL back at the default portal.
        assertFalse(prefs.hasActivationKey());
        assertEquals("http://www.tracking-portal.example/", prefs.getBaseUrl());

        // the activation portal's address is a setting: here, the stand-in
        prefs.setBaseUrl(server.baseUrl());
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText("DEMO-2026");
        activation.findViewById(R.id.btnActivate).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, next(activation, LoginActivity.class)).setup().get();
        assertEquals("Connected to DEMO SERVER", ((TextView) login.findViewById(R.id.tvConnectedTo)).getText().toString());
    }

    /** The social and payment links open their pages. */
    @Test
    public void linksOpenTheirPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first child of the content view is the layout root; only its direct children are
        // searched, so a link nested deeper would not be clicked and no intent would follow.
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder opened = new StringBuilder();
        for (String link : new String[]{"Facebook", "Twitter", "YouTube", "Pay online"}) {
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i) instanceof TextView && link.equals(((TextView) root.getChildAt(i)).getText().toString()))
                    root.getChildAt(i).performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own click started.
            Intent intent = shadowOf(login).getNextStartedActivity();
            opened.append(intent.getAction()).append(' ').append(intent.getDataString()).append(';');
        }
        // All four links must open with ACTION_VIEW, in the order of the link array.
        assertEquals("android.intent.action.VIEW https://www.facebook.com/exampletracking;"
                + "android.intent.action.VIEW https://twitter.com/exampletracking;"
                + "android.intent.action.VIEW https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID;"
                + "android.intent.action.VIEW https://www.payumoney.com/webfronts/#/index/exampletracking;", opened.toString());
    }
}
