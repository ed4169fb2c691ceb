/*
 * Drives the sign-in screen's page stack. A launch with is_sywg_login_style set routes to
 * LoginAndRegisterActivity, and the test then adds pages with showPage and unwinds them with
 * goBack. Mode 0 adds a page over the previous one, which stays hidden; mode 2 drops the earlier
 * pages; going back from the only page left finishes the activity.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The sign-in screen, opened by the launch where the server config asks for it, and its pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    @Test
    public void showPagePushesOrReplacesAndBackPops() throws Exception {
        StandInServer server = StandInServer.start(0, 0);
        server.setData("config.is_sywg_login_style", "10000");
        Intent intent = TestApp.launchToNextScreen(server);
        server.stop();
        assertEquals(LoginAndRegisterActivity.class.getName(), intent.getComponent().getClassName());
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        activity.showPage(R.layout.hexin_dialog, 0);
        View first = activity.findViewById(R.id.dialog_title);
        activity.showPage(R.layout.hexin_layout_frame, 0);
        // The parent of dialog_title is the first page's root; adding a page hides it rather than
        // removing it, so goBack can show it again.
        assertEquals(View.GONE, ((View) first.getParent()).getVisibility());
        assertNotNull(activity.findViewById(R.id.page_content));

        activity.goBack();
        assertNull(activity.findViewById(R.id.page_content));
        assertEquals(View.VISIBLE, ((View) first.getParent()).getVisibility());

        activity.showPage(R.layout.hexin_layout_frame, 2);
        assertNull(activity.findViewById(R.id.dialog_title));
        assertFalse(activity.isFinishing());
        activity.goBack();
        assertTrue(activity.isFinishing());
    }
}
