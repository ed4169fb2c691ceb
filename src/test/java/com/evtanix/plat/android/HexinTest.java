package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.UiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The main screen and its page framework, opened as the launch screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class HexinTest {

    @Test
    public void mainScreenRegistersItsPartsAndBackCloses() throws Exception {
        StandInServer server = StandInServer.start(0, 0);
        Intent intent = TestApp.launchToNextScreen(server);
        server.stop();
        Hexin hexin = Robolectric.buildActivity(Hexin.class, intent).setup().get();

        UiManager ui = RequestSender.getUiManager();
        assertSame(hexin, ui.getActivity());
        assertSame(hexin.findViewById(R.id.page_title_bar), ui.getTitleBar());
        assertSame(hexin.findViewById(R.id.page_content), ui.getPageContainer());
        assertSame(hexin.findViewById(R.id.tab_widget), ui.getTabWidget());
        // Without the server's config no build's home page is known: it opens on the trading tab.
        assertEquals(hexin.getString(R.string.weituo_firstpage_title),
                ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString());
        assertEquals(View.GONE, hexin.findViewById(R.id.navi_btn_back).getVisibility());

        // A frame that the page table lacks leaves the shown page as it is.
        int pages = ui.getPageContainer().getChildCount();
        RequestSender.send(new RequestMessage(0, 999999));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages, ui.getPageContainer().getChildCount());

        assertFalse(hexin.isFinishing());
        hexin.onBackPressed();
        assertTrue(hexin.isFinishing());
    }
}
