package com.evtanix.plat.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import java.util.ArrayList;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helpers: the app's settings pointed at a stand-in server, and waiting on the app's threads. */
final class TestApp {

    /** Writes the app's appconfig.properties into its files, where it comes before the asset. */
    static void writeConfig(Context context, int socketPort, int httpPort, boolean splashLocal) throws IOException {
        String text = "splash_local=" + splashLocal + "\nshow_disclaimer=1\nserver_host=127.0.0.1\n"
                + "server_port=" + socketPort + "\nhttp_server=http://127.0.0.1:" + httpPort + "\n";
        FileOutputStream out = context.openFileOutput("appconfig.properties", Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    static void agreeDisclaimer(Context context) {
        context.getSharedPreferences("_sp_disclaimer", Context.MODE_PRIVATE).edit()
                .putBoolean("has_agree_disclaimer", true).commit();
    }

    /**
     * Launches the app as the launcher does, the disclaimer agreed before, against the server, and
     * returns the intent of the screen that the launch screen opens.
     */
    static Intent launchToNextScreen(StandInServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        writeConfig(app, server.socketPort(), server.httpPort(), false);
        agreeDisclaimer(app);
        Robolectric.buildActivity(AndroidLogoActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor("next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A port that nothing listens on. */
    static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Runs the main thread's due tasks until the condition holds, failing after ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static String httpGet(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    /**
     * A page no frame of the program leads to, inflated into the main screen's page container and
     * told what the container tells a page it shows.
     */
    static View show(Hexin hexin, PageContainer pages, int layout) {
        View page = LayoutInflater.from(hexin).inflate(layout, pages, false);
        pages.addView(page);
        for (ComponentLifecycle c : lifecycles(page)) {
            c.onPageFinishInflate();
        }
        front(page);
        return page;
    }

    /** What the page container does when the page comes (back) to the front. */
    static void front(View page) {
        for (ComponentLifecycle c : lifecycles(page)) {
            c.onForeground();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerForeground();
        }
        if (page instanceof DataReceiver) {
            ((DataReceiver) page).request();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page itself when it is a component, else the outermost components in it. */
    static List<ComponentLifecycle> lifecycles(View view) {
        List<ComponentLifecycle> found = new ArrayList<ComponentLifecycle>();
        if (view instanceof ComponentLifecycle) {
            found.add((ComponentLifecycle) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lifecycles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
