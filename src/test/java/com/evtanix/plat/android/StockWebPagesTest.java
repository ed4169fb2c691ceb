package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.BrowserWithInitURL;
import com.evtanix.android.component.StockPoolWebClinet;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.weituo.component.fjjj.FJJJWebHangqing;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The stock pool page, whose script talks to the quote server through the app, and the graded-fund
 * quote page; and the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class StockWebPagesTest extends ScreenTestBase {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://127.0.0.1:" + server.httpPort();
    }

    @After
    public void tearDown() {
        // The user lives in the session's data manager and outlives the test; cleared so the next
        // test's pool address has empty account and userid.
        SessionManager.getInstance().getDataManager().setUserInfo(null);
    }

    /**
     * Sends a full message, with its params, rather than a bare frame id. The looper is run so the
     * page is switched before it is read.
     */
    private View open(RequestMessage message) {
        RequestSender.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        return pages.getCurrentPage();
    }

    /**
     * Covers both page loads and the javascript: callbacks, since the app answers the script by
     * loading such addresses.
     */
    private static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * The stock pool page shown on the main screen: no frame id names it, so its layout is
     * inflated into the page container here.
     */
    private StockPoolWebClinet stockPool() {
        // The view is inflated with the container as its parent for layout params, but is not
        // attached by inflate.
        StockPoolWebClinet page = (StockPoolWebClinet) LayoutInflater.from(hexin)
                .inflate(R.layout.page_stock_pool_web, pages, false);
        pages.addView(page);
        // Inflate first, then foreground, in the order the container uses; the foreground step
        // loads the pool address.
        page.onPageFinishInflate();
        page.onForeground();
        return page;
    }

    /** What the page's script asks of the app: a client address with an action. */
    private static void script(StockPoolWebClinet page, String action) {
        Browser browser = StockPoolWebClinet.getBrowser(page);
        // Parameters follow the action, each introduced by '^'. The address is routed to the
        // page's client code rather than loaded.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://127.0.0.1/web/client.html?action=" + action);
        // Actions answered on the main thread are done once the looper has run; server-backed ones
        // still need waitForScript.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String waitForScript(StockPoolWebClinet page, String prefix) throws InterruptedException {
        Browser browser = StockPoolWebClinet.getBrowser(page);
        // Polls because the answer depends on the server; the prefix tells this callback from
        // earlier loads.
        TestApp.waitFor(prefix, () -> loaded(browser) != null && loaded(browser).startsWith(prefix));
        return loaded(browser);
    }

    private RequestMessage fundQuotes(String url) {
        // The address is relative: the page puts base in front of it. A param of type 19 is what
        // the page reads it from; fundQuotesPageWithoutAnAddressKeepsTheOneBefore shows that a
        // type 9 param is not.
        RequestMessage message = new RequestMessage(1, 3811);
        message.setParam(new RequestParam(19, url));
        return message;
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    // ---- the jobs ----

    @Test
    public void stockPoolLoadsThePoolAndItsScriptGetsQuotesAndOwnStocksFromTheServer() throws Exception {
        StockPoolWebClinet page = stockPool();
        Browser browser = StockPoolWebClinet.getBrowser(page);
        // The pool of the app's web service, for the user and the device.
        assertEquals(base + "/web/stockpool?account=&mobile=" + Build.MODEL + "&qsid=73&userid=", loaded(browser));

        // A quote subscription: each stock's code, price and change, to the script's callback.
        script(page, "request^frameid=2250^pageid=1307^requestType=hq^buffer=stocklist%3D600123%7C000456^callback=showQuotes");
        assertEquals("javascript:showQuotes('600123|||10.52|||3.14|||000456|||25.30|||-1.94')",
                waitForScript(page, "javascript:showQuotes("));

        // The own stocks, a stock added, and the own stocks again.
        script(page, "getselfstock^callback=showSelf");
        // Read without waiting: the own stocks are answered on the main thread from what the app
        // already holds.
        assertEquals("javascript:showSelf('600123')", loaded(browser));
        script(page, "addselfstock^stockcode=300789^callback=added");
        script(page, "getselfstock^callback=showSelf");
        // The added stock is appended after the existing one.
        assertEquals("javascript:showSelf('600123,300789')", loaded(browser));
    }

    @Test
    public void fundQuotesPageLoadsItsAddressAndItsScriptGoesBack() {
        // A page is opened first so that goBack has a page to return to.
        View below = open(new RequestMessage(0, 2076));
        FJJJWebHangqing page = (FJJJWebHangqing) open(fundQuotes("/web/fjjjhq"));
        Browser browser = (Browser) page.findViewById(R.id.view_browser);
        assertEquals(base + "/web/fjjjhq", loaded(browser));
        assertTrue(browser.getSettings().getJavaScriptEnabled());
        // The fund page hides the activity's title bar.
        assertEquals(View.GONE, hexin.findViewById(R.id.page_title_bar).getVisibility());

        // The script reaches the app through the interface registered under the name "mobile".
        FJJJWebHangqing.JsBridge bridge = (FJJJWebHangqing.JsBridge) shadowOf(browser).getJavascriptInterface("mobile");
        bridge.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back shows the very same page object, not a new one.
        assertSame(below, pages.getCurrentPage());
    }

    // ---- the rules the stock pool rests on ----

    @Test
    public void ownStocksAndStockNamesComeFromTheServer() {
        assertEquals("江南电力", RequestSender.getStockName("600123"));
        // A code the server does not know has no name.
        assertNull(RequestSender.getStockName("999999"));
        assertEquals(Arrays.asList("600123"), Arrays.asList(RequestSender.getSelfStockCodes()));
        assertTrue(RequestSender.isSelfStock("600123"));
        // A stock added once is listed; adding it again sends nothing.
        assertTrue(RequestSender.addSelfStock(2205, -1, "000456", "东海科技"));
        // A duplicate add returns false, and the list keeps a single entry for it.
        assertFalse(RequestSender.addSelfStock(2205, -1, "000456", "东海科技"));
        assertEquals(Arrays.asList("600123", "000456"), Arrays.asList(RequestSender.getSelfStockCodes()));
    }

    @Test
    public void withoutTheServerTheScriptGetsNoOwnStocks() throws Exception {
        StockPoolWebClinet page = stockPool();
        // Stopping the server drops the socket. The wait makes sure the app has seen the drop
        // before the script asks.
        server.stop();
        TestApp.waitFor("link lost", () -> !SessionManager.getConnection().isConnected());
        script(page, "getselfstock^callback=showSelf");
        // With no link the callback still runs, with an empty list.
        assertEquals("javascript:showSelf('')", loaded(StockPoolWebClinet.getBrowser(page)));
        // Names are not answered locally without the link.
        assertNull(RequestSender.getStockName("600123"));
    }

    @Test
    public void gotoPageOpensTheStocksQuotePage() {
        StockPoolWebClinet page = stockPool();
        // Clears earlier log lines so that only this action's output remains.
        ShadowLog.clear();
        // Page 2214 is shown as the quote page 2205.
        script(page, "gotopage^pageid=2214^stockcode=600123");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof FenshiVerticalPage);
    }

    @Test
    public void anAddressTheServerAnswersOpensOnAWebPage() throws Exception {
        StockPoolWebClinet page = stockPool();
        script(page, "request^frameid=2205^pageid=1205^buffer=page%3Dzsjg");
        // The server's answer for page=zsjg names the address, which opens in a separate web page;
        // the wait is for that round trip.
        TestApp.waitFor("web page", () -> pages.getCurrentPage() instanceof BrowserWithInitURL);
        // The opened page adds qsid and userid but not the account or device that the pool address
        // carries.
        assertEquals(base + "/web/zsjg?qsid=73&userid=", loaded((WebView) pages.getCurrentPage()));
    }

    @Test
    public void scriptAlertsAndConfirmsShowDialogs() {
        StockPoolWebClinet page = stockPool();
        Browser browser = StockPoolWebClinet.getBrowser(page);
        boolean[] answer = new boolean[1];
        // The result's receiver records whether the dialog confirmed.
        JsResult alert = new JsResult(result -> answer[0] = result.getResult());
        shadowOf(browser).getWebChromeClient().onJsAlert(browser, "", "已加入", alert);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已加入", shadowOf(dialog).getMessage().toString());
        // Alerts get a fixed title from resources; the script's text becomes the message.
        assertEquals(hexin.getString(R.string.revise_notice), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the alert's result.
        assertTrue(answer[0]);

        // "title^ok^cancel" names the buttons.
        JsResult confirm = new JsResult(result -> answer[0] = result.getResult());
        // Set to true first, so the result is checked through wasCancelled rather than through
        // this flag.
        answer[0] = true;
        // The message splits on '^': the text, then the positive and the negative button labels.
        shadowOf(browser).getWebChromeClient().onJsConfirm(browser, "", "删除自选？^删除^保留", confirm);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除自选？", shadowOf(dialog).getMessage().toString());
        assertEquals("删除", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("保留", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button cancels the confirm.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void theUserSigningInAsAnotherLoadsThePoolForThem() throws Exception {
        StockPoolWebClinet page = stockPool();
        Browser browser = StockPoolWebClinet.getBrowser(page);
        // The userlogin action marks that a sign-in was asked for. The next foreground then
        // compares the signed-in user with the one the pool was loaded for.
        script(page, "userlogin");
        SessionManager.getInstance().getDataManager().setUserInfo(new AppUserInfo("600888", false));
        page.onForeground();
        // The waited prefix already includes the new account; the full address also carries
        // userid.
        String url = waitForScript(page, base + "/web/stockpool?account=600888&");
        assertEquals(base + "/web/stockpool?account=600888&mobile=" + Build.MODEL + "&qsid=73&userid=600888", url);

        // Back with the same user: no reload.
        browser.loadUrl("about:blank");
        script(page, "userlogin");
        page.onForeground();
        // Gives a reload, if one were started, time to come through before the address is checked.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", loaded(browser));
    }

    @Test
    public void aNameChangeLoadsThePoolForTheNewNameAndDropsTheHistory() {
        StockPoolWebClinet page = stockPool();
        Browser browser = StockPoolWebClinet.getBrowser(page);
        // A rename loads the pool for the new name straight away.
        page.onNameChanged("", "600999");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(browser).startsWith(base + "/web/stockpool?account=600999&"));
        // The history is not cleared at the load itself.
        assertFalse(shadowOf(browser).wasClearHistoryCalled());
        WebViewClient client = shadowOf(browser).getWebViewClient();
        client.onPageFinished(browser, loaded(browser));
        // The history is cleared only once the new page has finished, so Back cannot return to the
        // previous name's pool.
        assertTrue(shadowOf(browser).wasClearHistoryCalled());
    }

    // ---- the rules the graded-fund quote page rests on ----

    @Test
    public void fundQuotesPageOpensAStocksQuotePageFromItsScript() {
        FJJJWebHangqing page = (FJJJWebHangqing) open(fundQuotes("/web/fjjjhq"));
        Browser browser = (Browser) page.findViewById(R.id.view_browser);
        ShadowLog.clear();
        ((FJJJWebHangqing.JsBridge) shadowOf(browser).getJavascriptInterface("mobile")).goToGGPrice("150018");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof FenshiVerticalPage);
    }

    @Test
    public void fundQuotesPageWithoutAnAddressKeepsTheOneBefore() {
        FJJJWebHangqing page = (FJJJWebHangqing) open(fundQuotes("/web/fjjjhq"));
        Browser browser = (Browser) page.findViewById(R.id.view_browser);
        // A param of type 9 carries no address for this page, so the one loaded before stays.
        page.parseRuntimeParam(new RequestParam(9, "/web/hall"));
        assertEquals(base + "/web/fjjjhq", loaded(browser));
    }
}
