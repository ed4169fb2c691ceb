/*
 * Robolectric tests that drive the trading screens through the app's page container against a test
 * server, and assert on view texts, dialogs, toasts, popups and session state. Before each test
 * the app user is signed in, and after each test the process-wide session singletons are reset so
 * that no sign-in or kept account reaches the next test. The helpers build on each other:
 * openLogin waits for the server's branch data, signIn fills the form and clicks, and signInToHome
 * waits until the trading home is the current page. Waiting is done by waitFor, which advances the
 * paused main looper and also sleeps in real time so that answers arriving from the network can
 * land.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.hongyuan.DuojinDaixiao;
import com.evtanix.android.component.hongyuan.TodayDealAll;
import com.evtanix.android.component.zheshang.ModifyPersonalInfo;
import com.evtanix.android.component.zheshang.UserCenterForZheshang;
import com.evtanix.android.component.zheshang.WeituoQueryForZheshang;
import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.weituo.component.ListBase;
import com.evtanix.android.weituo.component.TodayWeituo;
import com.evtanix.android.weituo.component.TodayWeituoguangzhou;
import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;
import com.evtanix.android.weituo.component.WeituoChaXun;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.component.hkstock.WeiTuoChicangHKPage;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.WeituoInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The trading sign-in, the trading home and its menus, today's orders and deals, the earlier
 * deals, the token-gated web pages, the bank transfer, the holder's details and the user centre;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WeituoScreensTest extends ScreenTestBase {
    /** A build with no pages of its own, whose trading sign-in is the plain one. */
    @Override
    protected String qsid() {
        // The broker tests do not use this value; startAsBroker writes config.qsid on the server
        // directly and rebuilds the activity.
        return "72";
    }

    /** An account of the stand-in's data (WeituoPages.properties) and its branch (index 0). */
    private static final String ACCOUNT = "310000118888";
    /**
     * This is the trade password the server accepts for ACCOUNT;
     * wrongPasswordShowsTheServersMessage sends "000000" instead to get a refusal.
     */
    private static final String PASSWORD = "135790";

    @Before
    public void setUp() throws Exception {
        // This runs before every test because the trading sign-in needs a signed-in app user
        // first; guestIsSentToTheAppSignInFirst replaces this user with a guest.
        signInAppUser();
    }

    @After
    public void tearDown() {
        // The DataManager belongs to the SessionManager singleton and outlives the test, so the
        // login flags, account and user must be cleared here or the next test would start signed
        // in.
        DataManager dm = SessionManager.getInstance().getDataManager();
        dm.setLoggedIn(false);
        dm.setOptionLoggedIn(false);
        dm.setAccount(null);
        dm.setUserInfo(null);
        // Clearing the login params stops a later sign-in page from prefilling what an earlier
        // test typed.
        AccountHelper.getInstance(hexin).setLoginParams(null);
        // The kept-accounts list is shared, and keptAccountsListFillsTheFormAndForgetsAnAccount
        // and theAccountSignedInIsKeptForTheNextSignIn both expect exactly one entry, so entries
        // from earlier tests must not remain.
        WeituoInfoManager.getInstance(hexin).getAccountList().clear();
    }

    /** The app user the trading sign-in asks for first: signed in, with a phone. */
    private static void signInAppUser() {
        // signInShowsTheAppUsersAccountFirst expects "trader01" in the trading account field, so
        // this name and that assertion must change together.
        AppUserInfo user = new AppUserInfo("u1001", "trader01", false);
        user.setMobile("13800138000");
        SessionManager.getInstance().getDataManager().setUserInfo(user);
    }

    /**
     * Runs the main thread's tasks, the clock moving on (the pages post some steps with a delay),
     * until the condition holds; fails after ten seconds.
     */
    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured in wall-clock time, not in the looper's clock, so a page that
        // posts long delays still fails after ten real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances Robolectric's paused main-looper clock by 20 ms and runs every task
            // that falls due, so steps the pages post with a delay fire while the loop goes on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives the threads that talk to the server time to deliver answers;
            // idling the looper alone would not let them progress.
            Thread.sleep(20);
        }
        // The message names what was awaited, for example "timed out waiting for WeituoFirstPage".
        org.junit.Assert.fail("timed out waiting for " + what);
    }

    private View waitForPage(Class<?> type) throws InterruptedException {
        // The current page is checked after each idle step, and the same page is returned once it
        // has the requested type.
        waitFor(type.getSimpleName(), () -> type.isInstance(pages.getCurrentPage()));
        return pages.getCurrentPage();
    }

    private static String text(View parent, int id) {
        // EditText extends TextView, so this reads input fields as well as labels; an id that is
        // absent or not a TextView makes it throw instead of returning empty text.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String title() {
        // The title is read from the activity's navigation bar, not from the page, because pages
        // share that bar.
        return ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // idle() runs only tasks that are already due, so work a click posts with a delay still
        // needs waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog waitForDialog(String message) throws InterruptedException {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into "null", so a dialog without a message never
            // matches.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The main screen again, on the server config of a broker's build (its qsid picks its pages). */
    private void startAsBroker(String qsid) throws InterruptedException {
        // The qsid chooses which broker's pages the server config hands out, as "908" and "909" do
        // below.
        server.setData("config.qsid", qsid);
        // Reconnecting makes the app fetch the server config again with the new qsid.
        SessionManager.getConnection().connect();
        assertTrue(SessionManager.getConnection().waitConnected(5000));
        // A new Hexin activity is built so that its pages come from the new config.
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        // pages must be read again from the UI manager, because the container held before belongs
        // to the replaced activity.
        pages = RequestSender.getUiManager().getPageContainer();
    }

    /** The app's own dialog (DialogFactory) showing the message. */
    private static Dialog waitForFactoryDialog(String message) throws InterruptedException {
        waitFor("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only dialogs with a dialog_content view count, which tells the app's factory dialogs
            // apart from plain alert dialogs.
            if (d == null || !d.isShowing() || d.findViewById(R.id.dialog_content) == null) {
                return false;
            }
            // The message is taken as the first child of the content area; a different first child
            // makes the check fail.
            View text = ((ViewGroup) d.findViewById(R.id.dialog_content)).getChildAt(0);
            return text instanceof TextView && message.equals(((TextView) text).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The sign-in with its branch and account type lists come from the server. */
    private WeituoLogin openLogin() throws InterruptedException {
        // 2602 is the frame id of the trading sign-in page.
        WeituoLogin login = (WeituoLogin) open(2602);
        // Both fields are empty until the server's branch list and account types arrive, so
        // signing in before then would send an incomplete form.
        waitFor("branches", () -> text(login, R.id.yyb_view).length() > 0
                && text(login, R.id.weituo_btn_account).length() > 0);
        return login;
    }

    private void signIn(WeituoLogin login, String account, String password) {
        ((EditText) login.findViewById(R.id.weituo_edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.weituo_edit_trade_password)).setText(password);
        // Only the click is performed here; callers wait for the home page, a dialog or a toast
        // themselves.
        click(login.findViewById(R.id.weituo_btn_login));
    }

    private WeituoFirstPage signInToHome() throws InterruptedException {
        // openLogin is awaited first so the branch is set before the account and password are
        // typed.
        signIn(openLogin(), ACCOUNT, PASSWORD);
        return (WeituoFirstPage) waitForPage(WeituoFirstPage.class);
    }

    /** The rows of a list adapter's views, as their cell texts joined by '|'. */
    private static String row(ListView list, int position, int... ids) {
        // Passing a null convertView makes the adapter inflate a fresh row for each call, so the
        // texts reflect the data at that moment.
        View v = list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // The separator goes only before the second and later cells, so cells "A" and "B" give
            // "A|B".
            sb.append(sb.length() > 0 ? "|" : "").append(text(v, id));
        }
        return sb.toString();
    }

    private static String day(int offset) {
        // BASIC_ISO_DATE gives yyyyMMdd, the form the history date fields show; day(-1) is
        // yesterday in the default time zone.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    // ---- the jobs ----

    @Test
    public void signInOpensTheTradingHomeWithTheAccountsCapital() throws Exception {
        // The first branch and the account type are preset from the server's lists.
        WeituoLogin login = openLogin();
        assertEquals("杭州延安路营业部", text(login, R.id.yyb_view));
        assertEquals("资金账号", text(login, R.id.weituo_btn_account));
        // The first branch asks for no communication or dynamic password.
        assertEquals(View.GONE, login.findViewById(R.id.weituo_layout_transaction_password).getVisibility());
        // The fields of the first branch are enough, so only account and password are filled.
        signIn(login, ACCOUNT, PASSWORD);
        WeituoFirstPage home = (WeituoFirstPage) waitForPage(WeituoFirstPage.class);
        assertTrue(SessionManager.getInstance().getDataManager().isLoggedIn());
        assertEquals(ACCOUNT, SessionManager.getInstance().getDataManager().getAccount());
        // The account is masked to its last four digits: 310000118888 shows as **8888.
        assertEquals("资金账号：**8888", text(home, R.id.account_text));
        // Cash 50000 and the holdings at the quotes: 1000 × 10.52 and 200 × 25.30.
        waitFor("capital", () -> !"--".equals(text(home, R.id.capital_value_text))
                && !"--".equals(text(home, R.id.dryk_value_text)));
        // The total is 50000 + 1000 × 10.52 + 200 × 25.30 = 50000 + 10520 + 5060 = 65580.00.
        assertEquals("65580.00", text(home, R.id.capital_value_text));
        // The market value is the stock part alone: 10520 + 5060 = 15580.00.
        assertEquals("15580.00", text(home, R.id.shizhi_value_text));
        // The profit figures come with a sign prefix, so a gain reads "+380.00", not "380.00".
        assertEquals("+380.00", text(home, R.id.yingkui_value_text));
        assertEquals("+220.00", text(home, R.id.dryk_value_text));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        WeituoLogin login = openLogin();
        signIn(login, ACCOUNT, "000000");
        // The server's refusal is shown as an alert dialog, and the page stays on the sign-in.
        waitForDialog("交易密码错误，请重新输入");
        assertTrue(pages.getCurrentPage() instanceof WeituoLogin);
        assertFalse(SessionManager.getInstance().getDataManager().isLoggedIn());
    }

    @Test
    public void tradingHomeMenuRowsOpenTheirPages() throws Exception {
        WeituoFirstPage home = signInToHome();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.weituo_host_layout);
        int items = 0;
        // Only ListMenuItem children are counted and clicked; other children of the layout are
        // skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof ListMenuItem) {
                items++;
                ListMenuItem item = (ListMenuItem) rows.getChildAt(i);
                int id = item.getItemModel().pageId;
                // The click idles the looper, so the target page is already current when it is
                // checked next.
                click(item);
                // The web pages of the token (3903 to 3907) open on the page of 3900.
                assertEquals(id >= 3903 && id <= 3907 ? 3900 : id, pages.getCurrentPageInfo().frameId);
                // Going back restores the home page before the next row is clicked, so each row is
                // opened from the home.
                pages.goBack();
            }
        }
        // The home lists 28 menu rows; adding or removing a row changes this count.
        assertEquals(28, items);
        assertTrue(pages.getCurrentPage() instanceof WeituoFirstPage);
    }

    @Test
    public void holdingsShowTheAccountsCapitalAndStocks() throws Exception {
        WeituoFirstPage home = signInToHome();
        // The holdings button switches pages at once, so the page can be cast without waiting.
        click(home.findViewById(R.id.menu_holdings));
        WeiTuoChicangHKPage page = (WeiTuoChicangHKPage) pages.getCurrentPage();
        // Holdings reads the same capital as the home page, 65580.00.
        waitFor("capital", () -> "65580.00".equals(text(page, R.id.totalasset_value)));
        ListView list = (ListView) page.findViewById(R.id.stockcodelist);
        waitFor("holdings", () -> list.getAdapter().getCount() == 2);
        // The first cell holds the stock name and code on two lines.
        assertEquals("江南电力\n600123", row(list, 0, R.id.result0));
    }

    @Test
    public void signInShowsTheAppUsersAccountFirst() throws Exception {
        // Opening 2610 first leaves the sign-in, so opening 2602 again builds it anew with the now
        // signed-in app user.
        open(2610); // back to the sign-in, now that the app user is signed in
        WeituoLogin login = (WeituoLogin) open(2602);
        // The app user's name, not a trading account, fills the account field.
        assertEquals("trader01", text(login, R.id.weituo_edit_account));
    }

    @Test
    public void switchAccountSignsInAgain() throws Exception {
        WeituoFirstPage home = signInToHome();
        // This button signs out of trading and returns to the sign-in form.
        click(home.findViewById(R.id.more_account_bg));
        WeituoLogin login = (WeituoLogin) waitForPage(WeituoLogin.class);
        assertFalse(SessionManager.getInstance().getDataManager().isLoggedIn());
        // The kept account fills the form once the branches are in.
        waitFor("kept account", () -> ACCOUNT.equals(text(login, R.id.weituo_edit_account)));
        signIn(login, ACCOUNT, PASSWORD);
        waitForPage(WeituoFirstPage.class);
    }

    @Test
    public void todaysOrdersListTheAccountsOrdersLatestFirst() throws Exception {
        // The order list is only filled for a signed-in account.
        signInToHome();
        TodayWeituo page = (TodayWeituo) open(2610);
        // A count of two is not enough, because rows can exist before their cells arrive; the
        // seventh column of the second row must also be filled.
        waitFor("orders", () -> page.listView.getAdapter().getCount() == 2
                && ((String[]) page.listView.getAdapter().getItem(1))[6] != null);
        // result3 is skipped, so each expected row has seven cells.
        int[] cells = {R.id.result0, R.id.result1, R.id.result2, R.id.result4, R.id.result5, R.id.result6, R.id.result7};
        // The later order, 10:02:45, comes before the 09:35:12 one.
        assertEquals("江南电力|10:02:45|10.80|300|0|卖出|已报", row(page.listView, 0, cells));
        assertEquals("东海科技|09:35:12|25.00|200|200|买入|已成", row(page.listView, 1, cells));
    }

    @Test
    public void todaysDealsListTheDealsOfToday() throws Exception {
        signInToHome();
        TodayDealAll page = (TodayDealAll) open(2609);
        ListView list = (ListView) page.findViewById(R.id.codelist);
        waitFor("deals", () -> list.getAdapter().getCount() == 1);
        // The amount is price times quantity: 25.00 × 200 = 5000.00.
        assertEquals("东海科技|09:35:12|25.00|200|买入|5000.00",
                row(list, 0, R.id.result0, R.id.result1, R.id.result2, R.id.result4, R.id.result6, R.id.result7));
    }

    @Test
    public void historyListsTheDealsOfTheDateRange() throws Exception {
        signInToHome();
        WeituoHistoryQuery page = (WeituoHistoryQuery) open(2611);
        ListView list = (ListView) page.findViewById(R.id.codelist);
        // The range starts seven days ago and ends yesterday: the deals of two and five days ago.
        assertEquals(day(-7), text(page, R.id.history_begin));
        // The end defaults to yesterday, so deals of today never appear in this list.
        assertEquals(day(-1), text(page, R.id.history_end));
        waitFor("deals", () -> list.getAdapter().getCount() == 2);
        assertEquals("江南电力|买入|1000", row(list, 0, R.id.result0, R.id.result6, R.id.result4));
        assertEquals("北辰医药|卖出|100", row(list, 1, R.id.result0, R.id.result6, R.id.result4));
        ((EditText) page.findViewById(R.id.history_begin)).setText(day(-30));
        // Widening the range to thirty days adds one deal, for three in all.
        click(page.findViewById(R.id.btn_query));
        waitFor("more deals", () -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void historyAnswersReachTheListOnTheMainThread() throws Exception {
        signInToHome();
        WeituoHistoryQuery page = (WeituoHistoryQuery) open(2611);
        ListView list = (ListView) page.findViewById(R.id.codelist);
        waitFor("deals", () -> list.getAdapter().getCount() == 2);
        ((EditText) page.findViewById(R.id.history_begin)).setText(day(-30));
        // performClick is called without idling, so any task the answer posts stays queued on the
        // main looper.
        page.findViewById(R.id.btn_query).performClick();
        // For one second of real time the list must keep its old two rows, which holds only if the
        // new answer is applied through a main-thread task and not from the network thread.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            assertEquals(2, list.getAdapter().getCount());
        }
        // waitFor then idles the looper, and the queued update brings the count to three.
        waitFor("more deals", () -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void queryMenuOpensTheQueryPages() throws Exception {
        signInToHome();
        WeituoChaXun page = (WeituoChaXun) open(2698);
        assertEquals("查询", title());
        // The six rows include section titles as well as pages.
        assertEquals(6, page.getAdapter().getCount());
        // Section title rows are disabled, so clicking them opens nothing.
        assertFalse(page.getAdapter().isEnabled(0)); // a section title
        // The row at position 3 opens the history query.
        page.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof WeituoHistoryQuery);
    }

    @Test
    public void zheshangQueryMenuOpensTheUserCentre() throws Exception {
        // The build for qsid "908" has its own query menu, with a user centre row.
        startAsBroker("908");
        signInToHome();
        WeituoQueryForZheshang page = (WeituoQueryForZheshang) open(2698);
        ListView list = (ListView) page.findViewById(R.id.weituo_query_lv);
        // This menu has seven rows, and the one at position 5 opens the user centre.
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(null, 5, 5);
        UserCenterForZheshang centre = (UserCenterForZheshang) waitForPage(UserCenterForZheshang.class);
        waitFor("holder", () -> "王建国".equals(text(centre, R.id.user_name)));
        assertEquals(ACCOUNT, text(centre, R.id.zjzh_tv));
        // The holder's block is shown only once the holder's details have loaded.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_info_layout).getVisibility());
    }

    @Test
    public void userCentreSignsInToTradeAndThenOpensThePersonalData() throws Exception {
        // The user centre is opened without a trading sign-in.
        UserCenterForZheshang centre = (UserCenterForZheshang) open(3430);
        click(centre.findViewById(R.id.user_layout));
        WeituoLogin login = (WeituoLogin) pages.getCurrentPage();
        // After sign-in the login page will go on to frame 3431, the personal data page that
        // personalInfoShowsAndChangesTheHoldersDetails opens.
        assertEquals(3431, login.directGotoFrameId);
    }

    @Test
    public void guangzhouTodaysOrdersShowTheServersTableAndRefresh() throws Exception {
        // The build for qsid "909" has its own today's orders page.
        startAsBroker("909");
        signInToHome();
        TodayWeituoguangzhou page = (TodayWeituoguangzhou) open(2610);
        // The list is the third child of the ListBase view.
        ListView list = (ListView) ((ListBase) page.findViewById(R.id.page_list_base)).getChildAt(2);
        waitFor("orders", () -> list.getAdapter().getCount() == 2);
        // The confirm button asks the server again, and the reloaded table still has two rows.
        click(page.findViewById(R.id.confirm));
        waitFor("orders again", () -> list.getAdapter().getCount() == 2);
        click(page.findViewById(R.id.btn_back));
        // The back button returns to the trading home.
        assertTrue(pages.getCurrentPage() instanceof WeituoFirstPage);
    }

    @Test
    public void tokenPageLoadsItsAddressWithTheSessionsToken() throws Exception {
        WeituoFirstPage home = signInToHome();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.weituo_host_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            // Only the row whose page id is 3903 is clicked; the other rows are skipped.
            if (v instanceof ListMenuItem && ((ListMenuItem) v).getItemModel().pageId == 3903) {
                click(v);
            }
        }
        DuojinDaixiao page = (DuojinDaixiao) waitForPage(DuojinDaixiao.class);
        // Though tokenPageLoadsItsAddressWithTheSessionsToken clicks 3903, the page opened is the
        // shared 3900 web page with this row's title.
        assertEquals("天天利", title());
        WebView web = (WebView) page.findViewById(R.id.view_browser);
        waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The token is built from the account, "T" followed by the account number and a dot, and
        // the rest is left unchecked.
        String url = shadowOf(web).getLastLoadedUrl();
        // An address on the app's HTTP service (the http_server setting).
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.httpPort() + "/weituo/ttl?token=T" + ACCOUNT + "."));
        // Fetching the address proves the server accepts the token; the page names the holder with
        // the account in full-width brackets.
        assertTrue(TestApp.httpGet(url).contains("王建国（" + ACCOUNT + "）"));
    }

    @Test
    public void bankTransferAsksForTheAgreementThenBooksTheTransfer() throws Exception {
        signInToHome();
        // 3901 is the frame id of the booked bank transfer.
        WeituoAppointmenStockToBank page = (WeituoAppointmenStockToBank) open(3901);
        assertEquals("预约转账", title());
        // The bank name and the available 50000.00 come from the server, so the form is filled
        // only after both arrive.
        waitFor("banks", () -> "中国工商银行（人民币）".equals(text(page, R.id.banks))
                && "50000.00".equals(text(page, R.id.amount)));
        ((EditText) page.findViewById(R.id.transfermoney)).setText("1000");
        ((EditText) page.findViewById(R.id.moneypwd)).setText("2468");
        // The first confirm brings up the agreement instead of sending the transfer.
        click(page.findViewById(R.id.transfer_comfirm));
        // Not signed yet: the agreement, whose OK waits for the box.
        waitFor("agreement", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.check) != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        Button ok = (Button) agreement.findViewById(R.id.ok);
        // OK stays disabled until the box is ticked, and ticking it enables OK at once.
        assertFalse(ok.isEnabled());
        ((CheckBox) agreement.findViewById(R.id.check)).setChecked(true);
        assertTrue(ok.isEnabled());
        click(ok);
        // Accepting closes the agreement without booking the transfer, so the confirm must be
        // clicked again.
        assertFalse(agreement.isShowing());
        // This real-time pause lets the signing reach the server before the second confirm.
        Thread.sleep(300); // the server takes the signature
        // Once the agreement is signed, the confirm sends the transfer.
        click(page.findViewById(R.id.transfer_comfirm));
        AlertDialog done = waitForDialog("预约转账已受理，银行将于下一交易日划转");
        // The result list refreshes only after the success dialog is closed.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView records = (ListView) page.findViewById(R.id.result);
        // The balance drops by the transfer: 50000.00 − 1000 = 49000.00.
        waitFor("record", () -> records.getAdapter().getCount() == 1
                && "49000.00".equals(text(page, R.id.amount)));
        // The amount field is cleared after a booked transfer, so the same amount cannot be sent
        // twice by accident.
        assertEquals("", text(page, R.id.transfermoney));
        assertEquals("已受理（中国工商银行）|1000.00|49000.00",
                row(records, 0, R.id.transfer_result, R.id.transfer_amount, R.id.transfer_balance));
    }

    @Test
    public void personalInfoShowsAndChangesTheHoldersDetails() throws Exception {
        // The personal data is read for the account signed in here.
        signInToHome();
        ModifyPersonalInfo page = (ModifyPersonalInfo) open(3431);
        waitFor("details", () -> "王建国".equals(text(page, R.id.name_content)));
        assertEquals("310012", text(page, R.id.post_content));
        assertEquals("0571-87001234", text(page, R.id.tele_content));
        ((EditText) page.findViewById(R.id.post_content)).setText("310013");
        ((EditText) page.findViewById(R.id.mail_content)).setText("wjg@example.com");
        click(page.findViewById(R.id.modify_btn));
        // The success message appears in a factory dialog, closed through its ok_btn.
        click(waitForFactoryDialog("个人资料修改成功").findViewById(R.id.ok_btn));
        // Opening the page again reloads from the server, which proves the changes were saved
        // rather than just left in the fields.
        ModifyPersonalInfo again = (ModifyPersonalInfo) open(3431);
        waitFor("details", () -> "310013".equals(text(again, R.id.post_content)));
        assertEquals("wjg@example.com", text(again, R.id.mail_content));
    }

    // ---- the rules under them ----

    @Test
    public void guestIsSentToTheAppSignInFirst() throws Exception {
        // A guest app user has an empty id.
        SessionManager.getInstance().getDataManager().setUserInfo(new AppUserInfo("", true));
        // Activities started earlier are drained first so that the next intent read comes from
        // open(3474) alone.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        open(3474);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The guest is sent to the app's sign-in activity instead of the trading page.
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        // Once only.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void branchListChoosesTheBranchAndItsPasswordRows() throws Exception {
        WeituoLogin login = openLogin();
        // Clicking the branch row shows the server's branch list in a popup.
        click(login.findViewById(R.id.yyb_layout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView branches = (ListView) popup.getContentView();
        // The server offers three branches.
        assertEquals(3, branches.getAdapter().getCount());
        // Choosing the third branch closes the popup and puts its name in the form.
        branches.performItemClick(branches.getAdapter().getView(2, null, branches), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("深圳福田营业部", text(login, R.id.yyb_view));
        // The server says the branch asks for the communication password too.
        waitFor("password row", () ->
                login.findViewById(R.id.weituo_layout_transaction_password).getVisibility() == View.VISIBLE);
    }

    @Test
    public void keptAccountsListFillsTheFormAndForgetsAnAccount() throws Exception {
        // A sign-in is done first so that one account is kept.
        signInToHome();
        WeituoLogin login = openLogin();
        EditText account = (EditText) login.findViewById(R.id.weituo_edit_account);
        // The field is cleared so the test can show that choosing from the list fills it.
        account.setText("");
        LinearLayout row = (LinearLayout) login.findViewById(R.id.weituo_layout_account);
        // The kept-accounts button is the second-to-last child of the account row; the last one is
        // the switch.
        click(row.getChildAt(row.getChildCount() - 2)); // the kept accounts' button before the switch
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = (ListView) popup.getContentView();
        // Exactly one account is kept, the one just used.
        assertEquals(1, accounts.getAdapter().getCount());
        View item = accounts.getAdapter().getView(0, null, accounts);
        assertEquals(ACCOUNT, text(item, R.id.accout));
        // The text reacts to an ACTION_UP touch, not to a click, so a touch event is sent to it.
        item.findViewById(R.id.accout).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ACCOUNT, account.getText().toString());
        assertFalse(popup.isShowing());
        // The img view removes the account from the kept list.
        click(item.findViewById(R.id.img));
        assertEquals(0, WeituoInfoManager.getInstance(hexin).getAccountList().size());
    }

    @Test
    public void enterOnTheFieldsMovesOnThenSignsIn() throws Exception {
        WeituoLogin login = openLogin();
        EditText account = (EditText) login.findViewById(R.id.weituo_edit_account);
        EditText password = (EditText) login.findViewById(R.id.weituo_edit_trade_password);
        account.setText(ACCOUNT);
        account.requestFocus();
        // Enter on the account field moves focus to the password field.
        account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(password.isFocused());
        password.setText(PASSWORD);
        // The last field shown: Enter signs in.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForPage(WeituoFirstPage.class);
    }

    @Test
    public void keepOnlineListChoosesHowLongTheSignInLasts() throws Exception {
        WeituoLogin login = openLogin();
        // The label pads the value with spaces, and 180 minutes is the default.
        assertEquals(" 180分钟 ", text(login, R.id.keep_online_time));
        click(login.findViewById(R.id.keep_online));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        LinearLayout lengths = (LinearLayout) content.findViewById(R.id.length_list);
        // The second choice in the list is 30 minutes.
        click(lengths.getChildAt(1));
        // The choice takes effect only on confirm, which also closes the popup.
        click(content.findViewById(R.id.ko_confirm));
        assertFalse(popup.isShowing());
        assertEquals(" 30分钟 ", text(login, R.id.keep_online_time));
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedBeforeSending() throws Exception {
        WeituoLogin login = openLogin();
        // Both checks happen before anything is sent, so neither fills the form with the other
        // field's error.
        signIn(login, "", PASSWORD);
        waitForDialog("账号不能为空");
        signIn(login, ACCOUNT, "");
        waitForDialog("交易密码不能为空");
        assertFalse(SessionManager.getInstance().getDataManager().isLoggedIn());
    }

    @Test
    public void unknownAccountAndWrongBranchGetTheServersMessages() throws Exception {
        WeituoLogin login = openLogin();
        // An account the server does not know gets its own message.
        signIn(login, "999999999", PASSWORD);
        waitForDialog("账号不存在，请核对后重新输入");
        // The second account belongs to the second branch.
        signIn(login, "310000226666", "802211");
        // An account of the second branch is refused while the first branch is selected.
        waitForDialog("账号不属于所选营业部");
    }

    @Test
    public void theAccountSignedInIsKeptForTheNextSignIn() throws Exception {
        signInToHome();
        WeituoLogin login = openLogin();
        waitFor("kept account", () -> ACCOUNT.equals(text(login, R.id.weituo_edit_account)));
        // Signing in with the same account again keeps one entry, not two.
        assertEquals(1, WeituoInfoManager.getInstance(hexin).getAccountList().size());
        // The kept entry also records the branch it was signed in at.
        assertEquals("杭州延安路营业部", WeituoInfoManager.getInstance(hexin).getAccountList().get(0).yybName);
    }

    @Test
    public void signOutFromTheHomeReturnsToTheSignIn() throws Exception {
        WeituoFirstPage home = signInToHome();
        // The exit button asks first in a dialog, and signing out happens only on its ok_btn.
        click(home.findViewById(R.id.exit_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ok_btn));
        waitForPage(WeituoLogin.class);
        assertFalse(SessionManager.getInstance().getDataManager().isLoggedIn());
    }

    @Test
    public void queriesWithoutASignInShowTheServersMessage() throws Exception {
        // Without a trading sign-in, the page shows the server's message in its empty note instead
        // of a list.
        TodayWeituo page = (TodayWeituo) open(2610);
        waitFor("message", () -> "请先登录交易账号".equals(text(page, R.id.empty_note))
                && page.findViewById(R.id.empty_note).getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyRefusesARangeThatEndsBeforeItStarts() throws Exception {
        signInToHome();
        WeituoHistoryQuery page = (WeituoHistoryQuery) open(2611);
        ((EditText) page.findViewById(R.id.history_begin)).setText(day(-1));
        ((EditText) page.findViewById(R.id.history_end)).setText(day(-3));
        // The range is checked before sending, since its start lies after its end.
        click(page.findViewById(R.id.btn_query));
        waitForDialog("起始日期不能晚于截止日期");
    }

    @Test
    public void bankTransferChecksTheFormAndTheFundPassword() throws Exception {
        signInToHome();
        WeituoAppointmenStockToBank page = (WeituoAppointmenStockToBank) open(3901);
        waitFor("banks", () -> "50000.00".equals(text(page, R.id.amount)));
        // With an empty amount the page shows a toast, not a dialog.
        click(page.findViewById(R.id.transfer_comfirm));
        assertEquals("请输入转入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.transfermoney)).setText("60000");
        ((EditText) page.findViewById(R.id.moneypwd)).setText("2468");
        click(page.findViewById(R.id.transfer_comfirm));
        // 60000 exceeds the 50000.00 that can be moved, so the transfer is refused.
        assertEquals("可转资金不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankTransferRefusesAnAmountOfOnlyAPoint() throws Exception {
        signInToHome();
        WeituoAppointmenStockToBank page = (WeituoAppointmenStockToBank) open(3901);
        waitFor("banks", () -> "50000.00".equals(text(page, R.id.amount)));
        ((EditText) page.findViewById(R.id.transfermoney)).setText(".");
        ((EditText) page.findViewById(R.id.moneypwd)).setText("2468");
        click(page.findViewById(R.id.transfer_comfirm));
        // A lone point is not a number, so it is refused as a bad amount.
        assertEquals("金额格式有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalInfoRefusesABadPostCode() throws Exception {
        signInToHome();
        ModifyPersonalInfo page = (ModifyPersonalInfo) open(3431);
        waitFor("details", () -> "王建国".equals(text(page, R.id.name_content)));
        ((EditText) page.findViewById(R.id.post_content)).setText("31");
        click(page.findViewById(R.id.modify_btn));
        // A post code must be six digits, so "31" is refused before anything is sent.
        waitForFactoryDialog("邮政编码须为6位数字");
    }
}
