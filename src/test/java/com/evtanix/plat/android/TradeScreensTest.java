package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.qs.wanlian.fjjj.FjjjTransaction;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestOption;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The buy and sell pages, opened from the start through the page table against the stand-in's
 * trading account, and the checks and refusals their orders rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest extends ScreenTestBase {
    /** A build with no pages of its own, whose trading sign-in is the plain one. */
    @Override
    protected String qsid() {
        return "72";
    }

    /** The stand-in's first trading account (WeituoPages.properties). */
    static final String ACCOUNT = "310000118888";
    static final String PASSWORD = "135790";

    @After
    public void tearDown() {
        // The session's data manager outlives a test, so these flags and the price type config are
        // reset. Otherwise one test's sign-in or settings would change what the next test's pages
        // do; withoutATradingSignInTheBuyPageSendsToTheSignIn needs the signed-out state.
        SessionManager.getInstance().getDataManager().setLoggedIn(false);
        SessionManager.getInstance().getDataManager().setShijiaChecked(false);
        SessionManager.getInstance().getDataManager().setPriceTypeConfig(null);
    }

    // ---- helpers ----

    /** A receiver that keeps the answers it gets. */
    static class Answers extends PageFrameworkTest.Receiver {
        /**
         * Takes the newest answer while holding the receiver's monitor. Callers must first see
         * count() above zero, as ask does, because an empty list has no last element.
         */
        DataMessage last() {
            synchronized (this) {
                return got.get(got.size() - 1);
            }
        }
    }

    /** Asks the stand-in directly, as a page would, and waits for its answer. */
    private DataMessage ask(int frameId, int pageId, String request) throws Exception {
        // A new receiver for each call, so count() only counts answers to this request.
        Answers answers = new Answers();
        // The receiver is registered for an instance id that is sent with the request and brings
        // the answer back to it.
        RequestSender.send(frameId, pageId, InstanceRegistry.register(answers), request);
        TestApp.waitFor("answer of " + pageId, () -> answers.count() > 0);
        // Unregistered once answered, so later traffic does not reach it.
        InstanceRegistry.unregister(answers);
        return answers.last();
    }

    /** Signs in to the trading account on the server, as the trading sign-in does. */
    private void signIn() throws Exception {
        ask(2602, 1803, "account=" + ACCOUNT + "\ntradepwd=" + PASSWORD + "\ninstanceid=1\nyyb=0");
        // The server-side sign-in does not set the client's flag, so the flag the trading sign-in
        // would set is set here; tearDown clears it.
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
    }

    /**
     * Runs the looper so the page is switched before the current page is read. The cast fails if
     * the frame shows something other than a Transaction.
     */
    private Transaction open(RequestMessage message) {
        RequestSender.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        return (Transaction) pages.getCurrentPage();
    }

    /** The trade page opened for a stock, as a new issue's apply button opens the buy page. */
    private Transaction openFor(int frameId, String name, String code) {
        RequestMessage message = new RequestMessage(1, frameId);
        // The stock rides as a RequestOption in a runtime param of type 1. The page then asks the
        // server for its quote, which tests detect by the stock name appearing.
        message.setParam(new RuntimeParam(1, new RequestOption(name, code)));
        return open(message);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitForText(View page, int id, String expected) throws InterruptedException {
        // Polls because the text is filled in when the server's answer arrives on the main thread.
        TestApp.waitFor(expected, () -> expected.equals(text(page, id)));
    }

    /** Waits for a dialog shown after the count given, and returns its title and message. */
    private static String[] waitForDialog(int before) throws InterruptedException {
        // The count taken before the action keeps an older dialog, still in the shown list, from
        // being read as the answer.
        TestApp.waitFor("dialog", () -> ShadowDialog.getShownDialogs().size() > before);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog dialog = shown.get(shown.size() - 1);
        // The app's dialogs here hold their message as the first child of dialog_content.
        View message = ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
        return new String[] {((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString(),
                ((TextView) message).getText().toString()};
    }

    private static Dialog latestDialog() {
        // The shown list keeps dismissed dialogs too, so this is the last one shown, open or not.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today's orders of the account, as the server lists them: code, side and volume a row. */
    private String todaysOrders() throws Exception {
        // The server's table of today's orders. Columns 2102, 2109 and 2126 are read as code, side
        // and volume. A row 600123 / 买入 / 200 gives "600123 买入 200;". Each row ends with ';', so
        // contains() matches whole rows.
        ResponseData table = (ResponseData) ask(2610, 1811, "");
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < table.getRowCount(); r++) {
            sb.append(table.getColumnData(2102)[r]).append(' ').append(table.getColumnData(2109)[r]).append(' ')
                    .append(table.getColumnData(2126)[r]).append(';');
        }
        return sb.toString();
    }

    /** Submits the form with the price and volume given and returns the dialog that answers. */
    private String[] submit(View page, String price, String volume) throws InterruptedException {
        // Taken before the click, so the dialog found is the one this submit caused.
        int before = ShadowDialog.getShownDialogs().size();
        ((EditText) page.findViewById(R.id.stockprice)).setText(price);
        ((EditText) page.findViewById(R.id.stockvolume)).setText(volume);
        click(page, R.id.btn_transaction);
        String[] dialog = waitForDialog(before);
        // Dismissed, yet still the latest in the shown list. confirmOrder can therefore press the
        // ok button of a confirmation that this returned.
        latestDialog().dismiss();
        return dialog;
    }

    /** Confirms the order that the last dialog asked about, and returns the server's answer. */
    private static String confirmOrder() throws InterruptedException {
        int before = ShadowDialog.getShownDialogs().size();
        // Expects the latest dialog to be an order confirmation with an ok_btn. The server's
        // answer is the next dialog shown, and its message is returned.
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = waitForDialog(before)[1];
        latestDialog().dismiss();
        return answer;
    }

    // ---- the jobs ----

    @Test
    public void buyPageQuotesTheStockAndPlacesAnOrderThatTodaysOrdersList() throws Exception {
        signIn();
        // Frame 2682 is the buy page; the stock preselected makes it quote 600123 at once.
        Transaction page = openFor(2682, "江南电力", "600123");
        // The title sits in the activity's navigation bar, outside the page, so the decor view is
        // searched.
        assertEquals(hexin.getString(R.string.transaction_buy_title), text(hexin.getWindow().getDecorView(), R.id.navi_title));
        assertTrue(page.isBuy);
        // The name comes with the quote, and so do the price and the two limits checked next.
        waitForText(page, R.id.stockname, "江南电力");
        assertEquals("600123", text(page, R.id.auto_stockcode));
        assertEquals("10.52", text(page, R.id.stockprice));
        assertEquals("9.18", text(page, R.id.dietingprice));
        assertEquals("11.22", text(page, R.id.zhangtingprice));
        // 50000.00 of cash pays for 47 lots at 10.52.
        assertEquals("可买4700股", text(page, R.id.couldbuy));
        // The five-level quote: the asks above the bids, one tick apart.
        ViewGroup levels = (ViewGroup) page.findViewById(R.id.five_buy_sale);
        // The levels arrive after the quote, so the wait is on row 4's price cell, child 1. Row 4
        // holds 10.53, one tick of 0.01 above row 5's 10.52.
        TestApp.waitFor("five levels", () -> ((TextView) ((ViewGroup) levels.getChildAt(4)).getChildAt(1)).length() > 0);
        assertEquals("10.53", ((TextView) ((ViewGroup) levels.getChildAt(4)).getChildAt(1)).getText().toString());
        assertEquals("10.52", ((TextView) ((ViewGroup) levels.getChildAt(5)).getChildAt(1)).getText().toString());

        // 10.50, below the quote, passes the client's checks. The first dialog is the
        // confirmation, whose fourth line gives the volume.
        String[] answer = submit(page, "10.50", "200");
        assertEquals(hexin.getString(R.string.wt_buy_title), answer[0]);
        assertTrue(answer[1], answer[1].contains("4.委托数量：200"));
        // Not confirmed, it is not placed; confirmed, it is.
        assertFalse(todaysOrders(), todaysOrders().contains("600123 买入 200;"));
        // The answer carries a contract number once the server has placed the order.
        assertTrue(confirmOrder().contains("合同编号"));
        assertTrue(todaysOrders(), todaysOrders().contains("600123 买入 200;"));
        // The volume is cleared for the next order.
        assertEquals("", text(page, R.id.stockvolume));
    }

    @Test
    public void aSecondOrderCanBeSentAfterTheFirstOnesReply() throws Exception {
        signIn();
        Transaction page = openFor(2682, "江南电力", "600123");
        // Waiting for the quote first, so submit does not race the fill-in of the form.
        waitForText(page, R.id.stockname, "江南电力");
        submit(page, "10.50", "100");
        assertTrue(confirmOrder().contains("合同编号"));
        // The server has answered: the button takes a tap again, and the next order goes out.
        assertTrue(page.submitButton.isClickable());
        submit(page, "10.40", "200");
        assertTrue(confirmOrder().contains("合同编号"));
        String orders = todaysOrders();
        // Both orders are listed, so the second was not dropped while the first was in flight.
        assertTrue(orders, orders.contains("600123 买入 100;") && orders.contains("600123 买入 200;"));
    }

    @Test
    public void sellPageTakesAStockFromTheHoldingsAndSellsWhatIsAvailable() throws Exception {
        signIn();
        // Frame 2604 opens the sell page, which lists the account's holdings.
        Transaction page = open(new RequestMessage(0, 2604));
        assertFalse(page.isBuy);
        ListView holdings = (ListView) page.findViewById(R.id.stockcodelist);
        TestApp.waitFor("holdings", () -> holdings.getAdapter().getCount() == 2);
        // result1 shows held over available, one per line.
        TextView first = (TextView) holdings.getAdapter().getView(0, null, holdings).findViewById(R.id.result1);
        // 1000 held, 300 bound by the open sell order of the morning.
        assertEquals("1000\n700", first.getText().toString());

        // Tapping a holding puts it in the form and asks for its quote. The sellable 700 then
        // matches the row's available figure.
        holdings.performItemClick(holdings.getAdapter().getView(0, null, holdings), 0, 0);
        waitForText(page, R.id.stockname, "江南电力");
        assertEquals("可卖700股", text(page, R.id.couldbuy));
        // Half of what may be sold, in whole lots.
        click(page, R.id.half_chicang);
        // Half of 700 is 350, cut down to whole lots of 100: 300.
        assertEquals("300", text(page, R.id.stockvolume));

        String[] answer = submit(page, "10.60", "300");
        assertEquals(hexin.getString(R.string.wt_sale_title), answer[0]);
        confirmOrder();
        assertTrue(todaysOrders(), todaysOrders().contains("600123 卖出 300;"));
        // The next quote counts the new order out.
        page.notifySelectStock(new RequestOption("江南电力", "600123"));
        waitForText(page, R.id.couldbuy, "可卖400股");
    }

    @Test
    public void codeSearchFindsStocksOnTheServerAndTheChosenOneIsQuoted() throws Exception {
        signIn();
        // Frame 2682 with no param opens an empty buy page.
        Transaction page = open(new RequestMessage(0, 2682));
        EditText code = (EditText) page.findViewById(R.id.auto_stockcode);
        // The code input taking the focus opens the search in place of the order form.
        code.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is INVISIBLE while the search shows; the five levels are GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.content_buy_stock).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.five_buy_sale).getVisibility());

        code.setText("0004");
        android.widget.ListAdapter suggestions = ((android.widget.AutoCompleteTextView) code).getAdapter();
        // The suggestions come from the server, so their count is polled.
        TestApp.waitFor("suggestions", () -> suggestions.getCount() == 1);
        // The keyboard's action takes the first suggestion that matches what was typed.
        page.handleOnImeActionEvent(7, code);
        waitForText(page, R.id.stockname, "东海科技");
        // The code field is replaced by the full code of the stock chosen.
        assertEquals("000456", text(page, R.id.auto_stockcode));
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_buy_stock).getVisibility());
        // The choice went to the search log, which the buy page lists when it searches again.
        android.database.Cursor log = RequestSender.querySearchLog(1);
        // The newest entry's column 1 holds the chosen code.
        assertTrue(log.moveToFirst());
        assertEquals("000456", log.getString(1));
        log.close();
    }

    @Test
    public void newStockPageListsTodaysIssuesWhoseDetailsSubscribeOnTheBuyPage() throws Exception {
        signIn();
        // The new issue layout is inflated straight into the container and given the same calls a
        // page gets when shown.
        View page = TestApp.show(hexin, pages, R.layout.page_newstock_purchase_zheshang);
        ListView issues = (ListView) page.findViewById(R.id.new_stock_list);
        // The adapter is only set when the list answer arrives, so null is checked first.
        TestApp.waitFor("today's issues", () -> issues.getAdapter() != null && issues.getAdapter().getCount() == 1);
        View row = issues.getAdapter().getView(0, null, issues);
        assertEquals("华测新材", text(row, R.id.item_stock_name));
        assertEquals("780123", text(row, R.id.item_stock_id));
        // The fund line shows what the server answers for the account's assets (page 1807).
        waitForText(page, R.id.fund_can_use, "15225.00");

        // Tapping an issue opens its detail page on top.
        issues.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View info = pages.getCurrentPage();
        assertEquals("华测新材", text(info, R.id.newstock_name_tv));
        assertEquals("780123", text(info, R.id.stockcode_2));
        assertEquals(java.time.LocalDate.now().toString(), text(info, R.id.purchase_date_2));
        assertEquals(java.time.LocalDate.now().plusDays(10).toString(), text(info, R.id.open_data_2));
        assertEquals("12.50", text(info, R.id.public_price_2));
        assertEquals("22.98", text(info, R.id.income_2));
        assertEquals("2500", text(info, R.id.total_amount_2));

        // Subscribing opens the buy page at the issue price, up to what the cash pays for.
        click(info, R.id.newstock_purchase_btn);
        Transaction buy = (Transaction) pages.getCurrentPage();
        waitForText(buy, R.id.stockname, "华测新材");
        // The buy page opens at the issue price. 4000 × 12.50 = 50000.00, the cash the other buy
        // tests count with.
        assertEquals("12.50", text(buy, R.id.stockprice));
        assertEquals("可买4000股", text(buy, R.id.couldbuy));
        // Both submits are refused before any confirmation: the first for a price other than the
        // issue price, the second for a volume over the subscription limit.
        assertEquals("申购价格须为发行价格", submit(buy, "12.60", "1000")[1]);
        assertEquals("申购数量超过申购上限", submit(buy, "12.50", "12000")[1]);
        submit(buy, "12.50", "1000");
        // 1000 at the issue price is confirmed and placed.
        assertTrue(confirmOrder().contains("合同编号"));
        assertTrue(todaysOrders(), todaysOrders().contains("780123 买入 1000;"));
        // 查看新股日历 opens the new issues.
        click(page, R.id.query_new_stock);
        assertTrue(pages.getCurrentPage() instanceof com.evtanix.android.weituo.component.XinGuFaXing);
    }

    @Test
    public void newStockPageAsksTheFinancedSubscriptionPermissionAndOpensItsPage() throws Exception {
        signIn();
        View page = TestApp.show(hexin, pages, R.layout.page_newstock_purchase_zheshang);
        // Cleared so that only lines from this click can match.
        org.robolectric.shadows.ShadowLog.clear();
        // The click asks the server about the permission; the answer decides the frame opened.
        click(page, R.id.rzdx_btn);
        // Not yet open ("0|…"): the page goes on to frame 3418, which this build has no page for.
        TestApp.waitFor("frame 3418", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("PageContainer").stream()
                .anyMatch(log -> log.msg.contains("no page for frame 3418")));
    }

    /** The rows of a new third board table (a ListBase or the holdings) as their cells' texts. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row view is a DragableListViewItemExtWeiTuo. Its cells are joined by spaces and the
        // row is closed by ';'; six cells give "华信科创 430012 5000 5000 3.20 3;".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.evtanix.android.component.DragableListViewItemExtWeiTuo row =
                    (com.evtanix.android.component.DragableListViewItemExtWeiTuo) list.getAdapter().getView(i, null, list);
            for (int c = 0; c < row.getChildCount(); c++) {
                sb.append(row.getCellText(c)).append(c + 1 < row.getChildCount() ? " " : ";");
            }
        }
        return sb.toString();
    }

    /** The new third board page opened from its home's menu row of the position. */
    private com.evtanix.android.weituo.component.xsb.XinSBTransaction openBoardPage(int menuRow) {
        // A new home page is shown on each call. Positions count the menu's headings: 1 opens the
        // intent buy, 2 the sell, 5 the deal confirmation, 8 today's intent orders and 9 today's
        // deals, while 0 is a heading.
        ListView menu = (ListView) TestApp.show(hexin, pages, R.layout.page_xsb_firstpage).findViewById(R.id.gfbjzr_firstpage_lv);
        menu.performItemClick(menu.getAdapter().getView(menuRow, null, menu), menuRow, menuRow);
        shadowOf(Looper.getMainLooper()).idle();
        return (com.evtanix.android.weituo.component.xsb.XinSBTransaction) pages.getCurrentPage();
    }

    /** Takes the first of the board page's holdings: the page of its order type opens for it. */
    private com.evtanix.android.weituo.component.xsb.XinSBTransaction pickHolding(View page) throws Exception {
        // The page lists one holding. Tapping it opens the page of its order type on top, which is
        // returned once the holding's name is quoted.
        ListView holdings = (ListView) page.findViewById(R.id.dragable_listview);
        TestApp.waitFor("board holdings", () -> holdings.getAdapter().getCount() == 1);
        holdings.performItemClick(holdings.getAdapter().getView(0, null, holdings), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View top = pages.getCurrentPage();
        waitForText(top, R.id.textview_stockname, "华信科创");
        return (com.evtanix.android.weituo.component.xsb.XinSBTransaction) top;
    }

    /** Fills and sends the board page's order; returns the dialog that answers, left open. */
    private String[] sendBoardOrder(View page, String volume, String ydh, String xwh) throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        ((EditText) page.findViewById(R.id.edittext_stockvolume)).setText(volume);
        ((EditText) page.findViewById(R.id.edittext_ydh)).setText(ydh);
        ((EditText) page.findViewById(R.id.edittext_xwh)).setText(xwh);
        click(page, R.id.btn_buy);
        // The dialog is left open, so the caller chooses ok, cancel or dismiss.
        return waitForDialog(before);
    }

    @Test
    public void newThirdBoardHomeOpensItsOrderPagesAndAConfirmedIntentBuyIsListed() throws Exception {
        signIn();
        com.evtanix.android.weituo.component.xsb.XinSBTransaction list = openBoardPage(1);
        assertEquals(hexin.getString(R.string.xsb_yxmr_title), text(hexin.getWindow().getDecorView(), R.id.navi_title));
        ListView holdings = (ListView) list.findViewById(R.id.dragable_listview);
        TestApp.waitFor("board holdings", () -> holdings.getAdapter().getCount() == 1);
        // Name, code, two 5000 figures, price and a last cell of 3.
        assertEquals("华信科创 430012 5000 5000 3.20 3;", rows(holdings));

        com.evtanix.android.weituo.component.xsb.XinSBTransaction page = pickHolding(list);
        assertEquals("430012", text(page, R.id.auto_stockcode));
        assertEquals("3.20", text(page, R.id.edittext_stockprice));
        // The label carries its prefix with the lower limit.
        assertEquals("跌停1.58", text(page, R.id.textview_dietingprice));
        // 50000.00 of cash pays for 156 lots at 3.20.
        assertEquals("可买15600股", text(page, R.id.textview_couldbuy));

        // An intent buy needs neither agreement number nor seat, so both stay empty.
        String[] confirm = sendBoardOrder(page, "1000", "", "");
        assertEquals("意向买入确认", confirm[0]);
        assertTrue(confirm[1], confirm[1].contains("委托数量：1000"));
        int before = ShadowDialog.getShownDialogs().size();
        // Ok on the confirmation sends the order; the answer names contract 5001.
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("委托已提交，合同编号5001", waitForDialog(before)[1]);
        // Closing the answer with ok, so no dialog is left over for the next step.
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Today's intent orders, from the home's menu.
        ListView menu = (ListView) TestApp.show(hexin, pages, R.layout.page_xsb_firstpage).findViewById(R.id.gfbjzr_firstpage_lv);
        // Menu row 8 opens today's intent orders.
        menu.performItemClick(menu.getAdapter().getView(8, null, menu), 8, 8);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup listBase = (ViewGroup) pages.getCurrentPage().findViewById(R.id.page_list_base);
        // The list base's third child is its ListView.
        ListView orders = (ListView) listBase.getChildAt(2);
        TestApp.waitFor("today's board orders", () -> orders.getAdapter().getCount() == 1);
        // The row starts with contract 5001, then code, name, order type, price and volume.
        assertTrue(rows(orders), rows(orders).startsWith("5001 430012 华信科创 意向买入 3.20 1000 "));
    }

    @Test
    public void newThirdBoardSellsWhatIsHeldAndDealsNeedTheAgreement() throws Exception {
        signIn();
        com.evtanix.android.weituo.component.xsb.XinSBTransaction sell = pickHolding(openBoardPage(2));
        // All 5000 held are free to sell.
        assertEquals("可卖5000股", text(sell, R.id.textview_couldbuy));
        // 6000 is more than the 5000 available; the refusal comes instead of a confirmation.
        assertEquals("可卖数量不足", sendBoardOrder(sell, "6000", "", "")[1]);
        latestDialog().dismiss();
        // Dismissed and idled so the next order starts with no dialog left open.
        shadowOf(Looper.getMainLooper()).idle();
        sendBoardOrder(sell, "2000", "", "");
        // Cancelling the confirmation sends nothing.
        latestDialog().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same order again, this time confirmed with ok.
        sendBoardOrder(sell, "2000", "", "");
        int before = ShadowDialog.getShownDialogs().size();
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is waited for before it is closed, so the ok pressed next is the answer's.
        waitForDialog(before);
        // Closing the answer asks for the holdings again: 2000 are bound by the open sell.
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView holdings = (ListView) sell.findViewById(R.id.dragable_listview);
        // Held 5000, available 5000 − 2000 = 3000.
        TestApp.waitFor("holdings again", () -> rows(holdings).contains(" 5000 3000 "));

        // A deal confirmation needs the agreement number and the other side's seat.
        com.evtanix.android.weituo.component.xsb.XinSBTransaction deal = pickHolding(openBoardPage(5));
        // An empty agreement number is refused first.
        assertEquals(hexin.getString(R.string.gfbjzr_stockydh_input_error_text1), sendBoardOrder(deal, "100", "", "")[1]);
        latestDialog().dismiss();
        assertEquals(hexin.getString(R.string.gfbjzr_stockxwh_input_error_text2),
                sendBoardOrder(deal, "100", "12345", "x1")[1]);
        latestDialog().dismiss();
        String[] confirm = sendBoardOrder(deal, "100", "12345", "20001");
        // Both fields filled, the confirmation names them along with the volume.
        assertEquals("成交确认买入", confirm[0]);
        assertTrue(confirm[1], confirm[1].contains("约定号：12345") && confirm[1].contains("对方席位号：20001"));
    }

    @Test
    public void newThirdBoardIntroOpensFromItsHomeAndTodaysDealsListTheDeals() throws Exception {
        signIn();
        View home = TestApp.show(hexin, pages, R.layout.page_xsb_firstpage);
        // The intro opens as a page whose WebView loads a file bundled in the app's assets.
        click(home, R.id.shortmessage_btn);
        android.webkit.WebView intro = (android.webkit.WebView) pages.getCurrentPage().findViewById(R.id.content);
        assertEquals("file:///android_asset/gfbjzr_js.html", shadowOf(intro).getLastLoadedUrl());

        ListView menu = (ListView) home.findViewById(R.id.gfbjzr_firstpage_lv);
        // Headings do nothing.
        assertFalse(menu.getAdapter().isEnabled(0));

        // Today's deals, the last row.
        menu.performItemClick(menu.getAdapter().getView(9, null, menu), 9, 9);
        shadowOf(Looper.getMainLooper()).idle();
        // As with the intent orders, the list base's third child is its ListView.
        ListView deals = (ListView) ((ViewGroup) pages.getCurrentPage().findViewById(R.id.page_list_base)).getChildAt(2);
        TestApp.waitFor("today's deals", () -> deals.getAdapter().getCount() == 1);
        // The deal of 200 of 000456 at 25.00.
        assertTrue(rows(deals), rows(deals).contains("000456 东海科技 买入 25.00 200"));
    }

    /** The page of today's orders with their cancel (frame 2683, the trading home's "cancel"). */
    private View openCancelPage() throws Exception {
        // Frame 2683 opens today's orders with cancel. The page is returned once its list has
        // rows.
        RequestSender.send(new RequestMessage(0, 2683));
        shadowOf(Looper.getMainLooper()).idle();
        View page = pages.getCurrentPage();
        ListView orders = (ListView) page.findViewById(R.id.codelist);
        TestApp.waitFor("today's orders", () -> orders.getAdapter().getCount() > 0);
        return page;
    }

    private static void clickRow(View page, int row) {
        ListView orders = (ListView) page.findViewById(R.id.codelist);
        // The row index is passed as both position and id.
        orders.performItemClick(orders.getAdapter().getView(row, null, orders), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelPageCancelsAnOpenOrderOnceConfirmedAndAllOfThemAtOnce() throws Exception {
        signIn();
        View page = openCancelPage();
        ListView orders = (ListView) page.findViewById(R.id.codelist);
        assertEquals(2, orders.getAdapter().getCount());

        // The rows are shown latest first: the morning's sell (row 0) is open; confirmed, it is cancelled.
        assertEquals("10:02:45", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.result1)).getText().toString());
        int before = ShadowDialog.getShownDialogs().size();
        clickRow(page, 0);
        String[] confirm = waitForDialog(before);
        assertEquals("撤单确认", confirm[0]);
        // The confirmation names contract 1002 and the sell side.
        assertTrue(confirm[1], confirm[1].contains("合同编号：1002") && confirm[1].contains("卖出"));
        before = ShadowDialog.getShownDialogs().size();
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ok on the confirmation sends the cancel; the answer repeats the contract.
        assertEquals("撤单已提交，合同编号1002", waitForDialog(before)[1]);
        latestDialog().dismiss();
        // The cancelled sell is gone from the server's orders.
        assertFalse(todaysOrders(), todaysOrders().contains("600123 卖出 300;"));

        // A dealt order is not cancelled (clicks closer than 0.7 s count once).
        Thread.sleep(750);
        before = ShadowDialog.getShownDialogs().size();
        // The same row now answers at once that the order is dealt, with no confirmation.
        clickRow(page, 0);
        assertEquals("该委托已成交，不能撤单", waitForDialog(before)[1]);
        latestDialog().dismiss();

        // Two new orders, then all that are open cancelled at once.
        ask(2682, 1804, "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600123\nctrlid_1=2127\nctrlvalue_1=10.50\n"
                + "ctrlid_2=36615\nctrlvalue_2=100\nreqctrl=4507");
        // Each order goes in two requests to page 1804: first the fields with reqctrl 4507, then
        // reqctrl 2028.
        ask(2682, 1804, "reqctrl=2028");
        ask(2682, 1804, "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=000456\nctrlid_1=2127\nctrlvalue_1=25.00\n"
                + "ctrlid_2=36615\nctrlvalue_2=100\nreqctrl=4507");
        ask(2682, 1804, "reqctrl=2028");
        int beforeCount = ShadowDialog.getShownDialogs().size();
        click(page, R.id.allcancel_button);
        TestApp.waitFor("all-cancel dialog", () -> ShadowDialog.getShownDialogs().size() > beforeCount);
        Dialog all = latestDialog();
        assertEquals("全部撤单确认", ((TextView) all.findViewById(R.id.dialog_title)).getText().toString());
        // Both new orders of 100 are open, so the count is 2; the dealt buy of 000456 is not
        // counted.
        assertEquals(hexin.getString(R.string.batch_order_cancel_count, "2"),
                ((TextView) all.findViewById(R.id.batch_order_cancel_count)).getText().toString());
        int beforeAll = ShadowDialog.getShownDialogs().size();
        all.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server reports the two cancelled together.
        assertEquals("已撤销2笔委托", waitForDialog(beforeAll)[1]);
        latestDialog().dismiss();
        // Only the dealt buy of 200 is left.
        assertEquals("000456 买入 200;", todaysOrders());

        // Nothing left to cancel.
        int beforeNone = ShadowDialog.getShownDialogs().size();
        click(page, R.id.allcancel_button);
        // With nothing open, the button shows a notice instead of a confirmation.
        assertEquals("暂无可撤委托", waitForDialog(beforeNone)[1]);
    }

    @Test
    public void cancelPageBarLeadsToTheHoldingsToSell() throws Exception {
        signIn();
        View page = openCancelPage();
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.segmented_control);
        assertEquals("持仓", ((TextView) bar.getChildAt(0)).getText().toString());
        // Item 2 of the bar, this page's own, is shown as selected.
        assertTrue(bar.getChildAt(2).isSelected());
        // The bar's own item does nothing; 持仓 opens the sell page with the holdings.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the selected item keeps the same page.
        assertTrue(pages.getCurrentPage() == page);
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 持仓 opens the sell page.
        assertFalse(((Transaction) pages.getCurrentPage()).isBuy);
    }

    @Test
    public void cancelClicksCloserThanAMomentCountOnce() throws Exception {
        signIn();
        View page = openCancelPage();
        // Waits past the 0.7 s window so that the first click counts.
        Thread.sleep(750);
        int before = ShadowDialog.getShownDialogs().size();
        clickRow(page, 1);
        clickRow(page, 1);
        waitForDialog(before);
        // Gives a late second dialog time to show before the count is checked; exactly one has
        // appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
    }

    /** The next weekday after today, the day appointment orders are for. */
    private static String appointmentDay() {
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
        // Values 6 and 7 are Saturday and Sunday. On a Friday the next day is Saturday, then
        // Sunday, and Monday is returned.
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        return day.toString();
    }

    /** The appointment order page of the layout (no frame of the program leads to it), its first holding taken. */
    private com.evtanix.android.weituo.component.yywt.OrderTransaction openAppointment(int layout) throws Exception {
        com.evtanix.android.weituo.component.yywt.OrderTransaction page =
                (com.evtanix.android.weituo.component.yywt.OrderTransaction) TestApp.show(hexin, pages, layout);
        // The order date label shows the next weekday once the page is ready.
        waitForText(page, R.id.orderDate, appointmentDay());
        ListView holdings = (ListView) page.findViewById(R.id.stockcodelist);
        // The same two holdings as the sell page; the first is taken and quoted.
        TestApp.waitFor("holdings", () -> holdings.getAdapter().getCount() == 2);
        holdings.performItemClick(holdings.getAdapter().getView(0, null, holdings), 0, 0);
        waitForText(page, R.id.stockname, "江南电力");
        return page;
    }

    @Test
    public void appointmentBuyIsConfirmedWithItsDayAndAcceptedForTheNextTradingDay() throws Exception {
        signIn();
        com.evtanix.android.weituo.component.yywt.OrderTransaction page = openAppointment(R.layout.page_weituo_order_buy_stock);
        // The buy layout sets the page to buy mode.
        assertTrue(page.isBuyMode);
        assertEquals("10.52", text(page, R.id.stockprice));
        // The quote's price is asked again at once, in shares.
        waitForText(page, R.id.couldbuy, "可买4700股");
        // A new price asks again what may be bought at it.
        ((EditText) page.findViewById(R.id.stockprice)).setText("10.00");
        // 5000 × 10.00 = 50000.00, exactly the cash.
        waitForText(page, R.id.couldbuy, "可买5000股");

        ((EditText) page.findViewById(R.id.stockvolume)).setText("300");
        int before = ShadowDialog.getShownDialogs().size();
        click(page, R.id.btn_transaction);
        String[] confirm = waitForDialog(before);
        assertEquals("买入", confirm[0]);
        assertTrue(confirm[1], confirm[1].contains("4.数量:300") && confirm[1].contains("5.预约日期:" + appointmentDay()));
        // Not confirmed: nothing is sent and the order may be sent again.
        latestDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancelling re-enables the submit button.
        assertTrue(page.submitButton.isClickable());
        before = ShadowDialog.getShownDialogs().size();
        click(page, R.id.btn_transaction);
        waitForDialog(before);
        before = ShadowDialog.getShownDialogs().size();
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] answer = waitForDialog(before);
        assertEquals("预约委托", answer[0]);
        // The answer gives the day it will be sent and the appointment number Y1.
        assertEquals("预约委托已受理，将于" + appointmentDay() + "报出，预约编号Y1", answer[1]);
        // It is not one of today's orders.
        assertFalse(todaysOrders().contains("600123 买入 300"));
    }

    @Test
    public void appointmentSellIsCheckedAgainstTheHolding() throws Exception {
        signIn();
        com.evtanix.android.weituo.component.yywt.OrderTransaction page = openAppointment(R.layout.page_weituo_order_sale_stock);
        assertFalse(page.isBuyMode);
        // The page counts in units (份).
        assertEquals("可卖700份", text(page, R.id.couldbuy));
        ((EditText) page.findViewById(R.id.stockvolume)).setText("1500");
        int before = ShadowDialog.getShownDialogs().size();
        click(page, R.id.btn_transaction);
        // The client lets 1500 through to the confirmation. The server refuses it only after ok,
        // as more than the 700 available.
        waitForDialog(before);
        before = ShadowDialog.getShownDialogs().size();
        latestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("可卖数量不足", waitForDialog(before)[1]);
        // The form is checked first: no code, then no volume.
        latestDialog().dismiss();
        ((EditText) page.findViewById(R.id.stockvolume)).setText("");
        before = ShadowDialog.getShownDialogs().size();
        click(page, R.id.btn_transaction);
        // An empty volume is refused on the client, before any confirmation.
        assertEquals(hexin.getString(R.string.sale_volume_notice), waitForDialog(before)[1]);
    }

    /**
     * The graded fund trade page of the layout (no frame of the program leads to it), told the
     * side (3932 buy, 3933 sell) as its message's param of type 5 would tell it.
     */
    private FjjjTransaction openGradedFund(int layout, int side) {
        View page = TestApp.show(hexin, pages, layout);
        // The form is the page's first component, and the param of type 5 gives it the side.
        FjjjTransaction form = (FjjjTransaction) TestApp.lifecycles(page).get(0);
        form.parseRuntimeParam(new RuntimeParam(5, side));
        return form;
    }

    /** Types the code into the graded fund form and takes it with the keyboard's action. */
    private static void typeCode(FjjjTransaction form, String code) {
        EditText input = (EditText) form.findViewById(R.id.auto_stockcode);
        input.setText(code);
        // The keyboard's action takes the typed code and asks for its quote.
        form.handleOnImeActionEvent(7, input);
    }

    @Test
    public void gradedFundSellPageQuotesATypedCodeSellsItAndListsTheHoldings() throws Exception {
        signIn();
        FjjjTransaction form = openGradedFund(R.layout.page_weituo_fjjj_maichu_wl, 3933);
        // The holdings list lives in the page around the form, not in the form.
        View page = (View) form.getParent();
        ListView holdings = (ListView) page.findViewById(R.id.stockcodelist);
        TestApp.waitFor("holdings", () -> holdings.getAdapter().getCount() == 2);
        // The same 1000 held and 700 available as on the plain sell page.
        assertEquals("1000\n700", text(holdings.getAdapter().getView(0, null, holdings), R.id.result1));

        typeCode(form, "600123");
        waitForText(form, R.id.stockname, "江南电力");
        assertEquals("10.52", text(form, R.id.stockprice));
        assertEquals("9.18", text(form, R.id.dietingprice));
        assertEquals("11.22", text(form, R.id.zhangtingprice));
        // 700, as on the plain sell page.
        assertEquals("可卖700股", text(form, R.id.couldbuy));

        String[] answer = submit(form, "10.60", "300");
        assertEquals(hexin.getString(R.string.wt_sale_title), answer[0]);
        assertTrue(answer[1], answer[1].contains("4.委托数量：300"));
        assertTrue(confirmOrder().contains("合同编号"));
        // The sell reaches the server like a plain sell.
        assertTrue(todaysOrders(), todaysOrders().contains("600123 卖出 300;"));

        // A holding tapped is quoted in the form.
        holdings.performItemClick(holdings.getAdapter().getView(1, null, holdings), 1, 1);
        waitForText(form, R.id.stockname, "东海科技");
        assertEquals("000456", text(form, R.id.auto_stockcode));
        // The second holding has 200 available.
        assertEquals("可卖200股", text(form, R.id.couldbuy));
    }

    @Test
    public void gradedFundKeyboardBringsTheFormBackAndTakesTheCodeWhenItGoesDown() throws Exception {
        signIn();
        FjjjTransaction form = openGradedFund(R.layout.page_weituo_fjjj_mairu_wl, 3932);
        EditText code = (EditText) form.findViewById(R.id.auto_stockcode);
        View order = form.findViewById(R.id.content_buy_stock);
        // The code input's keyboard shows the search in place of the form; its action key moves on to the form.
        code.requestFocus();
        // The focus alone hides the form.
        assertEquals(View.INVISIBLE, order.getVisibility());
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action shows the form again.
        assertEquals(View.VISIBLE, order.getVisibility());
        // The keyboard put down by the back key takes the code typed.
        form.findViewById(R.id.stockvolume).requestFocus();
        code.requestFocus();
        code.setText("600123");
        // The back key's ACTION_DOWN puts the keyboard down, and the typed code is taken and
        // quoted.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForText(form, R.id.stockname, "江南电力");
    }

    // ---- the rules under them ----

    @Test
    public void theFormIsCheckedBeforeAnOrderIsSent() throws Exception {
        signIn();
        Transaction page = open(new RequestMessage(0, 2682));
        int before = ShadowDialog.getShownDialogs().size();
        click(page, R.id.btn_transaction);
        // With no stock chosen, the click is refused before price or volume are looked at.
        assertEquals(hexin.getString(R.string.stock_input_first), waitForDialog(before)[1]);
        latestDialog().dismiss();

        page = openFor(2682, "江南电力", "600123");
        waitForText(page, R.id.stockname, "江南电力");
        // Each line gives one refusal and no confirmation: a zero price, a malformed price, an
        // empty price, a volume with a leading zero and an empty volume.
        assertEquals(hexin.getString(R.string.transaction_price_notice1), submit(page, "0", "100")[1]);
        assertEquals(hexin.getString(R.string.transaction_price_notice3), submit(page, "1.2.3", "100")[1]);
        assertEquals(hexin.getString(R.string.buy_price_notice), submit(page, "", "100")[1]);
        assertEquals(hexin.getString(R.string.buy_volume_notice), submit(page, "10.50", "0100")[1]);
        assertEquals(hexin.getString(R.string.buy_volume_notice), submit(page, "10.50", "")[1]);
        // None of them reached the server.
        assertFalse(todaysOrders(), todaysOrders().contains("600123 买入"));
    }

    @Test
    public void theServerRefusesOrdersTheAccountOrTheDayDoesNotAllow() throws Exception {
        signIn();
        Transaction page = openFor(2682, "江南电力", "600123");
        waitForText(page, R.id.stockname, "江南电力");
        // 150 is not a multiple of 100.
        assertEquals("买入数量须为100股的整数倍", submit(page, "10.50", "150")[1]);
        // 11.30 is above the upper limit of 11.22 quoted for this stock.
        assertEquals("委托价格超出当日涨跌停价格", submit(page, "11.30", "100")[1]);
        // 4800 × 10.50 = 50400, more than the 50000.00 cash.
        assertEquals("可用资金不足", submit(page, "10.50", "4800")[1]);

        Transaction sell = openFor(2604, "江南电力", "600123");
        waitForText(sell, R.id.couldbuy, "可卖700股");
        // 800 is more than the 700 available.
        assertEquals("可卖数量不足", submit(sell, "10.50", "800")[1]);
        // Once the dealt buy of 000456 is removed, only the open sell is left, so none of the
        // refused orders was placed.
        assertEquals("600123 卖出 300;", todaysOrders().replaceAll("000456 买入 200;", ""));

        // A code the server does not know.
        int before = ShadowDialog.getShownDialogs().size();
        // A null name and a code the server does not know. The server answers with an error
        // dialog.
        Transaction unknown = openFor(2682, null, "600999");
        assertEquals("股票代码不存在！", waitForDialog(before)[1]);
        // The name field keeps its placeholder.
        assertEquals("股票名称", text(unknown, R.id.stockname));
    }

    @Test
    public void priceAndVolumeStepsAndTheShareOfWhatMayBeBought() throws Exception {
        signIn();
        Transaction page = openFor(2682, "东海科技", "000456");
        waitForText(page, R.id.stockname, "东海科技");
        // 50000.00 pays for 19 lots at 25.30.
        assertEquals("可买1900股", text(page, R.id.couldbuy));
        // The price steps by one tick of 0.01: 25.30 + 0.01 = 25.31, then two steps down give
        // 25.29.
        click(page, R.id.content_price_add);
        assertEquals("25.31", text(page, R.id.stockprice));
        click(page, R.id.content_price_sub);
        click(page, R.id.content_price_sub);
        assertEquals("25.29", text(page, R.id.stockprice));
        // A limit tapped becomes the price.
        click(page, R.id.zhangting_layout);
        // The upper limit as the server quotes it for this stock.
        assertEquals("28.38", text(page, R.id.stockprice));

        click(page, R.id.all_chicang);
        // All of what may be bought: 1900.
        assertEquals("1900", text(page, R.id.stockvolume));
        click(page, R.id.one_third_chicang);
        // 1900 / 3 = 633, cut to whole lots: 600.
        assertEquals("600", text(page, R.id.stockvolume));
        click(page, R.id.one_four_chicang);
        // 1900 / 4 = 475, cut to whole lots: 400.
        assertEquals("400", text(page, R.id.stockvolume));
        click(page, R.id.stock_volume_add);
        // The volume steps by one lot of 100.
        assertEquals("500", text(page, R.id.stockvolume));
        ((EditText) page.findViewById(R.id.stockvolume)).setText("50");
        click(page, R.id.stock_volume_sub);
        // 50 − 100 stops at 0 rather than going negative.
        assertEquals("0", text(page, R.id.stockvolume));

        // A five-level row tapped becomes the price.
        ViewGroup levels = (ViewGroup) page.findViewById(R.id.five_buy_sale);
        TestApp.waitFor("five levels", () -> ((TextView) ((ViewGroup) levels.getChildAt(0)).getChildAt(1)).length() > 0);
        // Row 0 is the highest ask, five ticks over the quote: 25.30 + 5 × 0.01 = 25.35.
        levels.getChildAt(0).performClick();
        assertEquals("25.35", text(page, R.id.stockprice));
    }

    @Test
    public void theBoardOrderFormIsCheckedBeforeItIsSent() throws Exception {
        signIn();
        com.evtanix.android.weituo.component.xsb.XinSBTransaction page = pickHolding(openBoardPage(1));
        // 150 is refused as not a whole lot, 2000000 as too large.
        assertEquals(hexin.getString(R.string.gfbjzr_stockvolume_input_error_text1), sendBoardOrder(page, "150", "", "")[1]);
        latestDialog().dismiss();
        assertEquals(hexin.getString(R.string.gfbjzr_stockvolume_input_error_text2), sendBoardOrder(page, "2000000", "", "")[1]);
        latestDialog().dismiss();
        ((EditText) page.findViewById(R.id.edittext_stockprice)).setText("0");
        // A price of 0 is refused.
        assertEquals(hexin.getString(R.string.gfbjzr_stockprice_input_error_text1), sendBoardOrder(page, "100", "", "")[1]);
        latestDialog().dismiss();
        ((EditText) page.findViewById(R.id.auto_stockcode)).setText("43001");
        // A code one digit short is refused.
        assertEquals(hexin.getString(R.string.gfbjzr_stockcode_input_error_text2), sendBoardOrder(page, "100", "", "")[1]);
    }

    @Test
    public void theGradedFundFormIsCheckedBeforeAnOrderIsSent() throws Exception {
        signIn();
        FjjjTransaction form = openGradedFund(R.layout.page_weituo_fjjj_mairu_wl, 3932);
        int before = ShadowDialog.getShownDialogs().size();
        click(form, R.id.btn_transaction);
        // With no code, the click is refused the same way as on the buy page.
        assertEquals(hexin.getString(R.string.stock_input_first), waitForDialog(before)[1]);
        latestDialog().dismiss();

        typeCode(form, "000456");
        waitForText(form, R.id.stockname, "东海科技");
        // The price quoted asks what it buys: 50000.00 pays for 19 lots at 25.30.
        waitForText(form, R.id.couldbuy_volumn, "1900股");
        assertEquals(hexin.getString(R.string.transaction_price_notice1), submit(form, "0", "100")[1]);
        // 1000.01 gets the same notice as 0.
        assertEquals(hexin.getString(R.string.transaction_price_notice1), submit(form, "1000.01", "100")[1]);
        assertEquals(hexin.getString(R.string.transaction_price_notice3), submit(form, "1.2.3", "100")[1]);
        assertEquals(hexin.getString(R.string.buy_volume_notice), submit(form, "25.30", "0100")[1]);
        // None of them reached the server.
        assertFalse(todaysOrders(), todaysOrders().contains("000456 买入 100;"));
    }

    @Test
    public void withoutATradingSignInTheBuyPageSendsToTheSignIn() throws Exception {
        // Not signed in: tearDown of the previous test left the flag false, and signIn is not
        // called here.
        RequestMessage message = new RequestMessage(1, 2682);
        message.setParam(new RuntimeParam(1, new RequestOption("江南电力", "600123")));
        RequestSender.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        // The buy page is refused with a toast, and the trading sign-in page is shown in its
        // place.
        assertEquals(hexin.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertTrue(pages.getCurrentPage() instanceof com.evtanix.android.weituo.component.WeituoLogin);
        // The server, too, answers only a signed-in account.
        PendingRequest refused = (PendingRequest) ask(2682, 1804, "reqtype=262144\nctrlcount=1\nctrlid_0=2102\n"
                + "ctrlvalue_0=600123\nreqctrl=4491");
        // The order request is answered with a pending request whose content is the refusal.
        assertEquals("请先登录交易账号", refused.getContent());
    }
}
