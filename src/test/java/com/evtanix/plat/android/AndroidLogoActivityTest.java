/*
 * Drives the launcher activity through each path it can take at start-up: the disclaimer dialog,
 * the network dialog when the socket connection fails, the local splash, and the opening ad
 * fetched by LogoUpgradeService. Each test points the app's config at a StandInServer started
 * fresh in setUp, launches through the manifest's launcher intent, then waits until Hexin is
 * queued as started. While waiting, the tests peek at the started-activity queue and pop it only
 * to check, so the intent being waited for is still there.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.view.LaunchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The launch screen, started as the manifest's launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLogoActivityTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both ports are 0 here and are read back later through socketPort() and httpPort(); the
        // retry test starts a second server with a fixed first argument to take the socket port
        // the config names.
        server = StandInServer.start(0, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its launch logic has already
     * begun when the activity is returned.
     */
    private AndroidLogoActivity launch(Intent intent) {
        ActivityController<AndroidLogoActivity> controller = Robolectric.buildActivity(AndroidLogoActivity.class, intent);
        return controller.setup().get();
    }

    private Intent launcherIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is no longer AndroidLogoActivity, since every
        // test launches through it.
        assertEquals(AndroidLogoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Pops the head of the started-activity queue; the waitFor lambdas use peekNextStartedActivity
     * instead, so waiting does not consume the intent.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksDisclaimerThenOpensHexinWithStockExtras() throws Exception {
        // The last argument false leaves the local splash off; localSplashWhenConfigured passes
        // true and gets the frame_layout splash.
        TestApp.writeConfig(app, server.socketPort(), server.httpPort(), false);
        Intent intent = launcherIntent();
        // The stock's name and code reach Hexin only together with param_from set to
        // stock_assistant; the next test leaves param_from out and Hexin gets no stock code.
        intent.putExtra("param_stock_name", "平安银行").putExtra("param_stock_code", "000001")
                .putExtra("param_from", "stock_assistant");
        AndroidLogoActivity activity = launch(intent);
        assertTrue(activity.findViewById(android.R.id.content) != null);

        TestApp.waitFor("disclaimer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mzsm_title), shadowOf(disclaimer).getTitle().toString());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The head of the queue must itself be Hexin, so the wait ends only once that intent is
        // first in line.
        TestApp.waitFor("Hexin", () -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent() != null
                && Hexin.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        Intent hexin = nextStarted();
        assertEquals("平安银行", hexin.getStringExtra("param_stock_name"));
        assertEquals("000001", hexin.getStringExtra("param_stock_code"));
        assertTrue(activity.isFinishing());
        assertTrue(app.getSharedPreferences("_sp_disclaimer", 0).getBoolean("has_agree_disclaimer", false));
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may be started ahead of CommunicationService, so the loop pops started
        // services until it finds that one or the queue runs out and gives null.
        while (service != null && !CommunicationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull("CommunicationService started", service);
    }

    @Test
    public void stockExtrasWithoutTheirSourceOpenHexinWithoutThem() throws Exception {
        TestApp.writeConfig(app, server.socketPort(), server.httpPort(), false);
        // With the disclaimer already agreed, no dialog shows and the activity goes straight on.
        TestApp.agreeDisclaimer(app);
        Intent intent = launcherIntent();
        intent.putExtra("param_stock_name", "平安银行").putExtra("param_stock_code", "000001");
        AndroidLogoActivity activity = launch(intent);

        TestApp.waitFor("Hexin", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent hexin = nextStarted();
        assertEquals(Hexin.class.getName(), hexin.getComponent().getClassName());
        // Only the stock assistant's launch hands the stock on.
        assertNull(hexin.getStringExtra("param_stock_code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectedDisclaimerClosesWithoutMainScreen() throws Exception {
        TestApp.writeConfig(app, server.socketPort(), server.httpPort(), false);
        AndroidLogoActivity activity = launch(launcherIntent());
        TestApp.waitFor("disclaimer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the negative button queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
        // The default given here is true, so false can only come from a stored false: rejecting
        // writes the flag rather than leaving it absent.
        assertFalse(app.getSharedPreferences("_sp_disclaimer", 0).getBoolean("has_agree_disclaimer", true));
    }

    @Test
    public void refusedConnectionOffersNetworkDialogWhoseRetryGoesOn() throws Exception {
        // A free port with nothing listening, written as the socket port, makes the connection
        // fail and brings up the network dialog.
        int port = TestApp.freePort();
        TestApp.writeConfig(app, port, server.httpPort(), false);
        TestApp.agreeDisclaimer(app);
        AndroidLogoActivity activity = launch(launcherIntent());
        // Checking for ok_btn tells the network dialog apart from any other dialog that might be
        // the latest.
        TestApp.waitFor("network dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.network_noavailable_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.btn_retry_str), ((Button) dialog.findViewById(R.id.ok_btn)).getText().toString());

        // Settings opens the system's network settings and leaves the dialog for a retry.
        dialog.findViewById(R.id.middle_btn).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
        assertTrue(dialog.isShowing());

        // A server now listens on the port the config names, so the retry can connect; the finally
        // block stops it even when an assertion fails.
        StandInServer late = StandInServer.start(port, 0);
        try {
            dialog.findViewById(R.id.ok_btn).performClick();
            TestApp.waitFor("Hexin after retry", () -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(Hexin.class.getName(), nextStarted().getComponent().getClassName());
            assertFalse(dialog.isShowing());
        } finally {
            late.stop();
        }
    }

    @Test
    public void networkDialogExitCloses() throws Exception {
        TestApp.writeConfig(app, TestApp.freePort(), server.httpPort(), false);
        TestApp.agreeDisclaimer(app);
        AndroidLogoActivity activity = launch(launcherIntent());
        TestApp.waitFor("network dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Exit finishes the activity at once, with no main screen queued after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void sywgLoginStyleOpensHexinOnceActivated() throws Exception {
        // The server's config sets config.is_sywg_login_style and the activation flag is stored
        // beforehand; with both in place, the screen that launchToNextScreen reaches is Hexin.
        server.setData("config.is_sywg_login_style", "10000");
        app.getSharedPreferences("is_sywg_login_activated", 0).edit().putBoolean("_key_sywg_activate", true).commit();
        assertEquals(Hexin.class.getName(), TestApp.launchToNextScreen(server).getComponent().getClassName());
    }

    @Test
    public void localSplashWhenConfigured() throws Exception {
        TestApp.writeConfig(app, server.socketPort(), server.httpPort(), true);
        TestApp.agreeDisclaimer(app);
        AndroidLogoActivity activity = launch(launcherIntent());
        assertNotNull(activity.findViewById(R.id.frame_layout));
        TestApp.waitFor("Hexin", () -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void openingAdFetchedByUpgradeServiceShowsAtNextLaunchForItsTime() throws Exception {
        TestApp.writeConfig(app, server.socketPort(), server.httpPort(), false);
        TestApp.agreeDisclaimer(app);
        ServiceController<LogoUpgradeService> service = Robolectric.buildService(LogoUpgradeService.class).create();
        // Flags 0 and start id 1; the service fetches the ad and stops itself, which the wait
        // checks before looking for opening_ad.png in the files dir.
        service.startCommand(0, 1);
        TestApp.waitFor("service stopped", () -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(new java.io.File(app.getFilesDir(), "opening_ad.png").exists());

        AndroidLogoActivity activity = launch(launcherIntent());
        // The launch view is the content view's first child; its drawable being set shows the
        // stored ad was loaded at this launch.
        LaunchView launchView = (LaunchView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(launchView.getDrawable());
        TestApp.waitFor("ad reported", () -> {
            try {
                // The server's count for id 1 turns to 1 once the launch screen reports the ad as
                // shown; any exception counts as not yet, so the wait keeps polling.
                return "1".equals(TestApp.httpGet("http://127.0.0.1:" + server.httpPort() + "/stat/count?id=1").trim());
            } catch (Exception e) {
                return false;
            }
        });
        // The ad shows for its 3 seconds before the main screen opens.
        TestApp.waitFor("splash end scheduled",
                () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // Until the delayed switch runs, which the wait above sees as a nonzero next scheduled
        // time, no activity has been started.
        assertNull(nextStarted());
        // Advancing the main looper's clock by 3 seconds runs that delayed task, which then starts
        // Hexin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Hexin.class.getName(), nextStarted().getComponent().getClassName());
    }
}
