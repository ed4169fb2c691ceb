/*
 * Robolectric tests that drive pages through the page stack and check what they show: new-issue
 * lists and their detail pages, the trading sign-in redirect for guests, the OTC asset total,
 * routing of answers and errors by instance id, how pages are hidden, shown and removed on back,
 * and date range checks. Page data arrives asynchronously, so each test polls with TestApp.waitFor
 * or idles the main looper before asserting. InstanceRegistry is static and shared across tests,
 * so a test that registers receivers also unregisters them.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtanix.android.view.Date2Select;
import com.evtanix.android.weituo.component.XinGuFaXing;
import com.evtanix.android.weituo.component.XinGuInfo;
import com.evtanix.android.weituo.component.otc.OTCZC;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Pages opened from the start through the page table, and the request path under them. */
@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest extends ScreenTestBase {

    /**
     * Casts the child with the given id to TextView, so a missing id or a view of another type
     * fails the test with an exception rather than an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newIssuesShowTodayAndAllAndOpenDetails() throws Exception {
        // The adapter is set only once the data has loaded, so its presence is the signal that the
        // list can be read.
        XinGuFaXing page = (XinGuFaXing) open(2001);
        ListView list = (ListView) page.findViewById(android.R.id.list);
        TestApp.waitFor("new issues", () -> list.getAdapter() != null);
        // Today's tab: the header row and the one issue subscribed today.
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the header row, so the first data row is at position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("华测新材", text(row, R.id.xgfx_col0));
        assertEquals("780123", text(row, R.id.xgfx_col1));
        assertEquals(View.GONE, row.findViewById(R.id.xgfx_col4).getVisibility());

        ((RadioButton) page.findViewById(R.id.newstocks)).setChecked(true);
        assertEquals(4, list.getAdapter().getCount());
        row = list.getAdapter().getView(2, null, list);
        assertEquals("海联科技", text(row, R.id.xgfx_col0));
        // LocalDate.toString gives the yyyy-MM-dd form, which the list must match in the fourth
        // column that the today tab hides.
        assertEquals(LocalDate.now().plusDays(3).toString(), text(row, R.id.xgfx_col4));

        // An issue of another day opens its details without the apply button.
        list.performItemClick(row, 2, 2);
        // The detail page is opened through a posted task, so the main looper must run before the
        // current page is read.
        shadowOf(Looper.getMainLooper()).idle();
        XinGuInfo info = (XinGuInfo) pages.getCurrentPage();
        assertEquals(hexin.getString(R.string.xg_info_title), ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString());
        ListView items = (ListView) info.findViewById(R.id.xg_info);
        assertEquals("申购代码", text(items.getAdapter().getView(1, null, items), R.id.item_key));
        assertEquals("732456", text(items.getAdapter().getView(1, null, items), R.id.item_value));
        assertFalse(info.findViewById(R.id.xg_apply).isClickable());

        // Today's issue, even from the all tab, can be applied for.
        hexin.onBackPressed();
        // Back keeps the all tab selected, and its row at position 1 is today's issue.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage().findViewById(R.id.xg_apply).isClickable());
    }

    @Test
    public void applyingAsAGuestOpensTheTradingSignInAndTheAppSignInOnce() throws Exception {
        XinGuFaXing page = (XinGuFaXing) open(2001);
        ListView list = (ListView) page.findViewById(android.R.id.list);
        TestApp.waitFor("new issues", () -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        // The empty loop drains every activity start already recorded, so the checks below see
        // only starts caused by the apply click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        pages.getCurrentPage().findViewById(R.id.xg_apply).performClick();
        idle();
        // The buy page sends the trading sign-in, the trading tab's page: it is the only page left.
        assertEquals(2602, pages.getCurrentPageInfo().frameId);
        // A child count of 1 shows that the list and detail pages were removed, not just covered.
        assertEquals(1, pages.getChildCount());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        // A null here proves the sign-in activity was started exactly once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otcAssetsSumTheHoldingsOfTheServer() throws Exception {
        // The page is built from its layout and shown directly, rather than opened by frame id.
        OTCZC page = (OTCZC) TestApp.show(hexin, pages, R.layout.page_weituo_otc_zc);
        TextView value = (TextView) page.findViewById(R.id.zichang);
        TestApp.waitFor("assets", () -> value.getText().length() > 0);
        // The total is formatted with two decimals.
        assertEquals("15225.00", value.getText().toString());
    }

    /** A receiver that keeps what it gets. */
    static class Receiver implements DataReceiver {
        final List<DataMessage> got = new ArrayList<DataMessage>();

        @Override
        public synchronized void receive(DataMessage message) {
            got.add(message);
        }

        @Override
        public void request() {
        }

        synchronized int count() {
            return got.size();
        }
    }

    @Test
    public void answersGoByInstanceIdAndErrorsReachTheSender() throws Exception {
        Receiver asking = new Receiver();
        Receiver other = new Receiver();
        int id = InstanceRegistry.register(asking);
        // Registering the same receiver again returns its existing id rather than a new one.
        assertEquals(id, InstanceRegistry.register(asking));
        InstanceRegistry.register(other);

        // The server refuses a page it has no answer for; only the sender hears of it.
        RequestSender.send(2605, 424242, id, "");
        TestApp.waitFor("error answer", () -> asking.count() == 1);
        ErrorMessage error = (ErrorMessage) asking.got.get(0);
        assertEquals(-1, error.getErrorCode());
        assertEquals(424242, error.getPageId());
        assertEquals(0, other.count());

        // Without a link the send fails at once, with an error to the sender.
        server.stop();
        // Sending before the connection reports down could still reach the stopped server, so the
        // test waits for the link state first.
        TestApp.waitFor("link down", () -> !SessionManager.getConnection().isConnected());
        RequestSender.send(2605, 1807, id, "reqctrl=2012");
        // No wait is needed here because the offline failure is delivered to the sender during
        // send itself.
        assertEquals(2, asking.count());
        assertEquals(hexin.getString(R.string.network_noavailable_message),
                ((ErrorMessage) asking.got.get(1)).getContent());
        // Unregistering keeps these receivers out of the static registry used by later tests.
        InstanceRegistry.unregister(asking);
        InstanceRegistry.unregister(other);
    }

    @Test
    public void pagesAreToldWhenShownLeftAndRemoved() throws Exception {
        XinGuFaXing page = (XinGuFaXing) open(2001);
        int id = page.getInstanceId();
        assertSame(page, InstanceRegistry.find(id));

        // A text answer that the page leaves unhandled shows in a dialog.
        page.receive(new PendingRequest(1, "", "委托已提交"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("委托已提交", shadowOf(dialog).getMessage().toString());
        // Dismissing leaves no open dialog behind for the checks that follow.
        dialog.dismiss();

        // A page opened on top hides the one below; going back removes it and shows the one below.
        open(2001);
        assertEquals(View.GONE, page.getVisibility());
        View top = pages.getCurrentPage();
        // The id is kept so the test can later check that the removed page left the registry.
        int topId = ((XinGuFaXing) top).getInstanceId();
        // A page on top that takes the back action stays; a back event then closes it.
        pages.setOnBackActionOnTopListener(() -> true);
        hexin.onBackPressed();
        assertSame(top, pages.getCurrentPage());
        pages.removeOnBackActionOnTopListener();
        // A BrowserBackEvent sent through RequestSender closes the top page once the listener is
        // gone; the looper is idled because the removal is posted.
        RequestSender.send(new BrowserBackEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, pages.getCurrentPage());
        assertEquals(View.VISIBLE, page.getVisibility());
        // A removed page is dropped from the registry, so find returns null for its id.
        assertNull(InstanceRegistry.find(topId));
        // Back once more reaches the home page, the first, where the title bar has no back.
        hexin.onBackPressed();
        assertEquals(View.GONE, hexin.findViewById(R.id.navi_btn_back).getVisibility());
    }

    @Test
    public void dateRangeQueriesOnlyAnOrderedRange() {
        Date2Select dates = (Date2Select) LayoutInflater.from(hexin).inflate(R.layout.component_date2_select, null);
        List<String> asked = new ArrayList<String>();
        dates.registerOnQueryListener((start, end) -> {
            asked.add(start);
            asked.add(end);
        });
        View query = dates.findViewById(R.id.date2_select_btn_cx);

        // A start date far in the future is after today's end date, so the query is refused and an
        // error dialog is shown.
        dates.startDate = "20991231";
        query.performClick();
        assertTrue(asked.isEmpty());
        assertEquals(hexin.getString(R.string.date_erro),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // setDefaultDate(7) sets the range from seven days before today up to today, so the
        // listener gets today minus 7 and today, both as yyyyMMdd.
        dates.setDefaultDate(7);
        query.performClick();
        DateTimeFormatter compact = DateTimeFormatter.ofPattern("yyyyMMdd");
        assertEquals(LocalDate.now().minusDays(7).format(compact), asked.get(0));
        assertEquals(LocalDate.now().format(compact), asked.get(1));
    }
}
