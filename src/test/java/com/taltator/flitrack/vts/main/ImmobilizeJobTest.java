/*
 * Drives the immobilize screen through Robolectric against a local TrackingServer whose clock the
 * tests set by hand. Each test opens ImmobilizeActivity with its poll moved onto a TestScheduler,
 * so screen time passes only when the test advances it, and then reads the screen's TextViews,
 * RecyclerView, toasts and dialogs to check what the server reported. The server's clock and the
 * scheduler's clock move separately: setNow pushes the server forward, and advancing the scheduler
 * then makes the screen poll. The scheduler hook installed by open is undone in the @After method
 * so it doesn't carry into later tests.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.main.StartChainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.tracknsync.vts.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.TrackingServer;

/** Immobilizer and security commands, from the live map's tooltip, over the raw command channel on port 2131. */
@RunWith(RobolectricTestRunner.class)
public class ImmobilizeJobTest {

    /**
     * Signed in and started before each test and stopped after it; its clock is set from now in
     * startServer and moved ahead by hand in the tests.
     */
    private TrackingServer server;
    private long now;
    /**
     * Becomes the computation scheduler once open installs it; nothing scheduled on it runs until
     * triggerActions or advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() throws Exception {
        server = PlaybackJobTest.signedInAgainst();
        // Captured once so later steps can move the server's clock by an exact offset from it, as
        // with now + 6000.
        now = System.currentTimeMillis();
        server.setNow(now);
        // the command channel's host is the stored server address: this machine
        new AppPreferences(RuntimeEnvironment.getApplication()).saveServerDetails("DEMO-2026", "DEMO", "127.0.0.1", "0");
    }

    @After
    public void stopServer() {
        // Removes the scheduler handler set in open; without this the hook would outlive the test.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * Text of the view with the given id; the cast throws ClassCastException if that view isn't a
     * TextView.
     */
    private static String shown(ImmobilizeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen as the intent opens it, its 10 s poll on a test clock. */
    private ImmobilizeActivity open(Intent intent) throws Exception {
        // The handler must be in place before the activity is built, so that anything the activity
        // schedules during setup lands on the test clock rather than the real computation
        // scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ImmobilizeActivity screen = Robolectric.buildActivity(ImmobilizeActivity.class, intent).setup().get();
        // Runs only the actions already due at the clock's current time, without moving the clock
        // forward.
        clock.triggerActions();
        return screen;
    }

    @Test
    public void immobilizeFromTheLiveMap() throws Exception {
        Intent intent = PlaybackJobTest.fromLiveMap("KA01AB1234", R.id.ttSetting);
        final ImmobilizeActivity screen = open(intent);
        // Waits for the first poll's result before the other views are read.
        await(() -> shown(screen, R.id.tv_immobilize).equals("Immobilize Off"));
        assertEquals("Security On", shown(screen, R.id.tv_security));
        assertEquals("Turn On Immobilize", shown(screen, R.id.btn_imb));

        screen.findViewById(R.id.btn_imb).performClick();
        // The sent command shows first with the status ending in ": send"; the message names the
        // command and the signed-in user.
        await(() -> shown(screen, R.id.tv_imb_msg).endsWith(": send"));
        assertTrue(shown(screen, R.id.tv_imb_msg), shown(screen, R.id.tv_imb_msg).startsWith("Status - Last command On by Demo Admin"));
        assertEquals("Command sent - Immobilize On", shown(screen, R.id.tv_imb_last_send_command));
        // the stand-in delivers it after its delay; the next 10 s poll shows the new state
        server.setNow(now + 6000);
        // Ten seconds on the test clock reaches the next poll, and by then the server already
        // reads 6 s later.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        await(() -> shown(screen, R.id.tv_immobilize).equals("Immobilize On"));
        assertEquals("Turn Off Immobilize", shown(screen, R.id.btn_imb));
        assertTrue(shown(screen, R.id.tv_imb_msg).endsWith(": success"));

        // Both history icons fill the same RecyclerView, so each await counts whichever list was
        // opened last.
        screen.findViewById(R.id.img_imb_history).performClick();
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv_history)).getAdapter().getItemCount() == 3);
        screen.findViewById(R.id.img_sec_history).performClick();
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv_history)).getAdapter().getItemCount() == 1);
    }

    /** A command the stand-in refuses (a device it doesn't know), a vehicle without the feature, and offline. */
    @Test
    public void refusedCommandVehicleWithoutTheFeatureAndOffline() throws Exception {
        // A device number the server doesn't know, with both features marked present through the
        // TRUE extras.
        final ImmobilizeActivity refused = open(new Intent().putExtra("imeiNo", "358000000000399").putExtra("vehicleId", "1")
                .putExtra("vehicleNumber", "KA01AB1234").putExtra("isImmobilize", "TRUE").putExtra("isSecurity", "TRUE"));
        await(() -> shown(refused, R.id.tv_immobilize).equals("Immobilize Off"));
        refused.findViewById(R.id.btn_imb).performClick();
        // The refusal shows only as this toast; the button must be enabled again and the status
        // unchanged.
        await(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refused.findViewById(R.id.btn_imb).isEnabled());
        assertEquals("Immobilize Off", shown(refused, R.id.tv_immobilize));

        // the bus has neither: its tooltip offers no commands, and its status has nothing to show
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, PlaybackJobTest.liveMapTooltip(main, "KA02EF9012").findViewById(R.id.ttSetting).getVisibility());
        // Clears the latest toast so the await below can only match a toast raised by the second
        // screen.
        ShadowToast.reset();
        ImmobilizeActivity none = open(new Intent().putExtra("imeiNo", "358000000000303").putExtra("vehicleId", "3")
                .putExtra("vehicleNumber", "KA02EF9012").putExtra("isImmobilize", "FALSE").putExtra("isSecurity", "FALSE"));
        await(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, none.findViewById(R.id.panel_IMB).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.panel_SEC).getVisibility());

        // offline: no command leaves, the no-connection dialog shows
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline click.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The refused screen is reused; with no active network the click shows the no-connection
        // dialog instead of sending.
        refused.findViewById(R.id.btn_imb).performClick();
        assertEquals(refused.getString(R.string.internet_connection_not_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // neither the refused nor the offline command is in the vehicle's history
        shadowOf(network).setActiveNetworkInfo(online);
        // Runs the main-thread work queued while offline before the history is opened.
        shadowOf(Looper.getMainLooper()).idle();
        refused.findViewById(R.id.img_imb_history).performClick();
        await(() -> ((RecyclerView) refused.findViewById(R.id.rv_history)).getAdapter().getItemCount() == 2);
    }
}
