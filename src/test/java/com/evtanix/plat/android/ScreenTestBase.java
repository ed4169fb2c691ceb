package com.evtanix.plat.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * What the screen tests share: a stand-in server of their own, the main screen reached from the
 * start against it, and its page container.
 */
public abstract class ScreenTestBase {
    protected StandInServer server;
    protected Hexin hexin;
    protected PageContainer pages;

    @Before
    public void startApp() throws Exception {
        server = StandInServer.start(0, 0);
        if (qsid() != null) {
            server.setData("config.qsid", qsid());
        }
        hexin = Robolectric.buildActivity(Hexin.class, TestApp.launchToNextScreen(server)).setup().get();
        pages = RequestSender.getUiManager().getPageContainer();
        TestApp.waitFor("connection", () -> SessionManager.getConnection().isConnected());
    }

    /** The broker build (the stand-in's config.qsid) that the test starts as; null for the shipped one. */
    protected String qsid() {
        return null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Goes to the frame as the app does, and returns the page shown. */
    protected View open(int frameId) {
        RequestSender.send(new RequestMessage(0, frameId));
        idle();
        return pages.getCurrentPage();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
