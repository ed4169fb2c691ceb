package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.net.BindException;

import standin.StandInServer;

/**
 * The README's start command: runs the app from its launcher with the shipped settings, against
 * the stand-in server (started here unless it already runs; -Dqsid=… sets its config.qsid, the
 * broker build), until the main screen shows; prints
 * the texts shown and saves the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        StandInServer server = null;
        try {
            server = StandInServer.start(18601, 18602);
            if (System.getProperty("qsid") != null) {
                server.setData("config.qsid", System.getProperty("qsid"));
            }
        } catch (BindException e) {
            System.out.println("stand-in already running");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity logo = Robolectric.buildActivity(AndroidLogoActivity.class, launch).setup().get();
        System.out.println("launch screen: " + logo.getClass().getSimpleName());
        // On a first run the disclaimer has not been agreed, so either a dialog or the next
        // activity can come first; both are polled for.
        TestApp.waitFor("disclaimer or main screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                || shadowOf(app).peekNextStartedActivity() != null);
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        if (disclaimer != null) {
            System.out.println("disclaimer: " + shadowOf(disclaimer).getTitle() + " / " + shadowOf(disclaimer).getMessage());
            // The positive button agrees, after which the launch screen goes on to start the main
            // activity.
            disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestApp.waitFor("main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The intent was only recorded by the shadow, so the main activity is built from it here.
        Activity main = Robolectric.buildActivity(Hexin.class, next).setup().get();

        View root = main.getWindow().getDecorView();
        System.out.println("first screen: " + main.getClass().getSimpleName());
        printTexts(root);
        // The size comes from the decor view's layout after setup; NATIVE graphics mode makes
        // draw() produce real pixels. The target directory must already exist for the file to
        // open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved to target/start-screen.png");
        assertNotNull(root);
        if (server != null) {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops there; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
