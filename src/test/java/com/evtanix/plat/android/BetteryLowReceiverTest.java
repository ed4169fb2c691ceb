/*
 * Sends the system's low battery broadcast to a running Hexin activity and reads the window
 * brightness it ends with, once with the default settings and once with the automatic setting
 * switched off in electric_setting.dat.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The low battery broadcast, as the manifest registers the receiver. */
@RunWith(RobolectricTestRunner.class)
public class BetteryLowReceiverTest {

    /**
     * Builds a fresh Hexin on each call, so the second reading does not come from the first
     * activity's window.
     */
    private float brightnessAfterBatteryLow() {
        Application app = RuntimeEnvironment.getApplication();
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Idling the main looper delivers the broadcast before the brightness is read.
        shadowOf(Looper.getMainLooper()).idle();
        return hexin.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void lowBatteryDimsTheMainScreenUnlessSwitchedOff() {
        assertEquals(0.2f, brightnessAfterBatteryLow(), 0.001f);

        // Written with commit before the second activity is built, so that activity sees
        // isautomatic as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE)
                .edit().putBoolean("isautomatic", false).commit();
        // -1 is a window's brightness with no override, so with isautomatic false the broadcast
        // leaves the window as it was.
        assertEquals(-1f, brightnessAfterBatteryLow(), 0.001f);
    }
}
