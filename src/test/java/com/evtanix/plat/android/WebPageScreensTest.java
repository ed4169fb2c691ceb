/*
 * Robolectric tests of the app's web pages, opened mostly through the page table by frame id with
 * the server, Hexin, pages, open() and idle() inherited from ScreenTestBase. Each check reads the
 * shadow web view: the last loaded address, data loaded with a base URL, or a registered script
 * interface. Pages not placed by any frame are inflated straight from their layouts. Sign-in is
 * set through the SessionManager and AccountHelper singletons and undone in tearDown so it does
 * not leak into the next test.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.android.component.ZhangShangSW;
import com.evtanix.android.component.kfsjjdt.KfsjjJJDTWeb;
import com.evtanix.android.component.qs.huajin.AdBrowser;
import com.evtanix.android.component.qs.huajin.JQQD;
import com.evtanix.android.component.qs.huajin.KhzhForHuajin;
import com.evtanix.android.component.xiamen.NetWorkHallBrowser;
import com.evtanix.android.component.xiamen.NetWorkHallNew;
import com.evtanix.android.component.zheshang.MallBrowser;
import com.evtanix.android.component.zheshang.PageWebviewForZheshang;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.WebHallJsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web pages: halls, ads, the fund plan agreement and the news pages, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreensTest extends ScreenTestBase {

    /**
     * Sign-in state is held in singletons that outlive the page, so each test ends signed out with
     * no login params.
     */
    @After
    public void tearDown() {
        SessionManager.getInstance().getDataManager().setLoggedIn(false);
        AccountHelper.getInstance(hexin).setLoginParams(null);
    }

    private static ShadowWebView web(View page, int id) {
        return shadowOf((WebView) page.findViewById(id));
    }

    /** The address of the path on the app's HTTP service (the http_server setting). */
    private String url(String path) {
        // The expected address of a relative path such as "/web/hall" as the pages resolve it.
        return "http://127.0.0.1:" + server.httpPort() + path;
    }

    private String title() {
        return ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A script's alert/confirm result; a confirm() sets answer (Robolectric's shadow keeps a cancel()). */
    private static JsResult jsResult(boolean[] answer) {
        // JsResult takes a listener that is called when the result is confirmed or cancelled. The
        // lambda copies the outcome into answer[0] so the test can read what the dialog's button
        // did.
        return new JsResult(result -> answer[0] = result.getResult());
    }

    // ---- the jobs: each page from the start through the page table ----

    @Test
    public void fundPlanAgreementShowsTheServersDocument() throws Exception {
        KfsjjJJDTWeb page = (KfsjjJJDTWeb) open(3122);
        assertEquals(hexin.getString(R.string.jjdt_dtxy_title), title());
        ShadowWebView view = web(page, R.id.webview);
        // The agreement arrives from the server after the page opens, so the test waits until it
        // is loaded as HTML data with a base URL.
        TestApp.waitFor("agreement", () -> view.getLastLoadDataWithBaseURL() != null);
        String html = view.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>基金定投业务协议</h3>"));
        assertTrue(html.contains("<p>2. 扣款账户余额不足时当期定投不予执行，连续三期未执行的协议自动终止。</p>"));
        assertEquals("text/html", view.getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void networkHallLoadsTheHallAndGivesItsScriptTheUser() throws Exception {
        NetWorkHallNew page = (NetWorkHallNew) open(3472);
        ShadowWebView view = web(page, R.id.webview);
        assertEquals(url("/web/hall"), view.getLastLoadedUrl());
        // The hall has no title bar; its script reaches the bridge as "demo".
        assertEquals(View.GONE, hexin.findViewById(R.id.page_title_bar).getVisibility());
        WebHallJsBridge bridge = (WebHallJsBridge) view.getJavascriptInterface("demo");
        assertEquals(3472, bridge.getPageId());
        // The user key is empty while signed out and becomes account@branch once signed in, e.g.
        // "600123@2".
        assertEquals("", bridge.getUserKey());
        signIn("600123", "2");
        assertEquals("600123@2", bridge.getUserKey());
    }

    @Test
    public void networkMallLoadsTheMall() {
        NetWorkHallNew page = (NetWorkHallNew) open(3475);
        assertEquals(url("/web/mall"), web(page, R.id.webview).getLastLoadedUrl());
        assertEquals(3475, ((WebHallJsBridge) web(page, R.id.webview).getJavascriptInterface("demo")).getPageId());
        // The first page's "理财商城" entry opens the mall in the same page.
        page = (NetWorkHallNew) open(3707);
        assertEquals(url("/web/mall"), web(page, R.id.webview).getLastLoadedUrl());
    }

    @Test
    public void firstPageAdShowsTheAdPageWithoutTheTabs() {
        AdBrowser page = (AdBrowser) open(3708);
        assertEquals(url("/web/ad"), web(page, R.id.webview).getLastLoadedUrl());
        // The ad page hides the bottom tab widget while it is shown.
        assertEquals(View.GONE, hexin.findViewById(R.id.tab_widget).getVisibility());
    }

    @Test
    public void openAccountPageShowsTheOpenAccountPage() {
        KhzhForHuajin page = (KhzhForHuajin) open(3709);
        assertEquals(url("/web/khzh"), web(page, R.id.khzhWebview).getLastLoadedUrl());
        assertEquals(hexin.getString(R.string.huajin_khzh_title), title());
    }

    // ---- the rules the jobs rest on ----

    private void signIn(String account, String branch) {
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        AccountHelper helper = AccountHelper.getInstance(hexin);
        helper.setLoginParams(helper.new LoginParams(account, "pw", null, branch, "0", null, null, null, null));
    }

    @Test
    public void fundPlanWithoutAnAgreementSaysSoAndLeaves() throws Exception {
        // An empty agreement title makes the page treat the agreement as absent.
        server.setData("dtxy.title", "");
        // Opened first so that leaving the agreement page has a page to return to.
        View below = open(3475);
        KfsjjJJDTWeb page = (KfsjjJJDTWeb) open(3122);
        TestApp.waitFor("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无基金定投协议", shadowOf(dialog).getMessage().toString());
        assertNull(web(page, R.id.webview).getLastLoadDataWithBaseURL());
        // The negative button leaves the agreement page and shows the page below again; nothing
        // was loaded into the view.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertSame(below, pages.getCurrentPage());
    }

    @Test
    public void fundPlanBackButtonLeavesAndLinksStayOnTheDocument() throws Exception {
        View below = open(3475);
        KfsjjJJDTWeb page = (KfsjjJJDTWeb) open(3122);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Links inside the agreement are taken (true), so the view stays on the document; only
        // btnFh leaves.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/x"));
        page.findViewById(R.id.btnFh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(below, pages.getCurrentPage());
    }

    @Test
    public void hallReloadsOnlyWhenTheUserOrSignInChangedOrALoadFailed() {
        NetWorkHallNew page = (NetWorkHallNew) open(3472);
        NetWorkHallBrowser browser = (NetWorkHallBrowser) page.findViewById(R.id.webview);
        String hall = url("/web/hall");
        // Signed out, each showing loads the hall again.
        browser.loadUrl("about:blank");
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hall, shadowOf(browser).getLastLoadedUrl());
        // Signed in: reload; the same user again: none; another user: reload.
        browser.loadUrl("about:blank");
        signIn("600123", "2");
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hall, shadowOf(browser).getLastLoadedUrl());
        browser.loadUrl("about:blank");
        // The same user again: no reload, so the blank address remains.
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(browser).getLastLoadedUrl());
        signIn("600456", "2");
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hall, shadowOf(browser).getLastLoadedUrl());
        // The hall's script reports a sign-out: the next showing loads again.
        WebHallJsBridge bridge = (WebHallJsBridge) shadowOf(browser).getJavascriptInterface("demo");
        // The script's sign-out report makes the next showing reload once. The showing after that
        // does not, since the app is still signed in as 600456.
        bridge.setLoginState(false);
        shadowOf(Looper.getMainLooper()).idle();
        browser.loadUrl("about:blank");
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hall, shadowOf(browser).getLastLoadedUrl());
        browser.loadUrl("about:blank");
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(browser).getLastLoadedUrl());
        // A network error shows the error page and makes the next showing reload.
        shadowOf(browser).getWebViewClient().onReceivedError(browser, -2, "no host", hall);
        assertEquals(hexin.getString(R.string.webview_requesterror_url), shadowOf(browser).getLastLoadedUrl());
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hall, shadowOf(browser).getLastLoadedUrl());
        // The script opens another of the hall's pages in the same view.
        bridge.openUrl("/web/mall");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url("/web/mall"), shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void hallShowsScriptAlertsAndConfirmsAndRefusesBadUrls() {
        NetWorkHallNew page = (NetWorkHallNew) open(3472);
        NetWorkHallBrowser browser = (NetWorkHallBrowser) page.findViewById(R.id.webview);
        boolean[] answer = new boolean[1];
        // An alert is shown as a dialog; its positive button confirms the result.
        shadowOf(browser).getWebChromeClient().onJsAlert(browser, "", "已提交", jsResult(answer));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已提交", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(answer[0]);

        answer[0] = false;
        JsResult confirm = jsResult(answer);
        shadowOf(browser).getWebChromeClient().onJsConfirm(browser, "", "确认注销？", confirm);
        // For a confirm, the negative button cancels the result (answer false) and the positive
        // one confirms it (answer true).
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());
        assertFalse(answer[0]);
        confirm = jsResult(answer);
        shadowOf(browser).getWebChromeClient().onJsConfirm(browser, "", "确认注销？", confirm);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(shadowOf(confirm).wasCancelled());
        assertTrue(answer[0]);

        // Text that is not an address loads the error page instead.
        browser.loadCustomerUrl("not a url");
        assertEquals(hexin.getString(R.string.webview_requesterror_url), shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void newsPageLoadsTheAddressOfThePassportFile() {
        // No page of the app names a frame for this page; it is shown here as a page would be.
        ZhangShangSW page = (ZhangShangSW) LayoutInflater.from(hexin).inflate(R.layout.page_zhangshang_sw, null);
        page.onForeground();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected port is 18602, not the server's port, so this address is not built with
        // url().
        assertEquals("http://127.0.0.1:18602/web/zixun", web(page, R.id.view_browser).getLastLoadedUrl());
    }

    @Test
    public void zheshangWebPagePicksTitleAndUrlByItsParam() {
        // No page of the app names a frame for this page; it is shown here as a page would be.
        PageWebviewForZheshang page = (PageWebviewForZheshang) LayoutInflater.from(hexin)
                .inflate(R.layout.page_webview_for_zheshang, null);
        page.onPageFinishInflate();
        // The title is made only when a param arrives.
        assertNull(page.getTitleStruct());
        // With kind 19, zsjg_url loads that URL under its own title, "custom" loads the fee page
        // under the generic title, and any other value loads hysd_url.
        page.parseRuntimeParam(new RuntimeParam(19, hexin.getString(R.string.zsjg_url)));
        assertEquals(hexin.getString(R.string.zsjg_url), web(page, R.id.wv).getLastLoadedUrl());
        assertEquals("示例金股", ((TextView) page.getTitleStruct().getMiddleView()).getText().toString());
        page.parseRuntimeParam(new RuntimeParam(19, "custom"));
        assertEquals(hexin.getString(R.string.ggt_transaction_fee_show), web(page, R.id.wv).getLastLoadedUrl());
        assertEquals(hexin.getString(R.string.webview_title),
                ((TextView) page.getTitleStruct().getMiddleView()).getText().toString());
        page.parseRuntimeParam(new RuntimeParam(19, "other"));
        assertEquals(hexin.getString(R.string.hysd_url), web(page, R.id.wv).getLastLoadedUrl());
        assertEquals("慧眼速递", ((TextView) page.getTitleStruct().getMiddleView()).getText().toString());
        // Another kind of param loads nothing.
        page.parseRuntimeParam(new RuntimeParam(4, "custom"));
        assertEquals(hexin.getString(R.string.hysd_url), web(page, R.id.wv).getLastLoadedUrl());
    }

    @Test
    public void mallBrowserHandsJumpLinksToTheSystemAndRefusesBadUrls() {
        // The mall's first page (another screen) holds this view; its client is tried here alone.
        MallBrowser browser = new MallBrowser(hexin);
        // The client is an inner class built on this browser, so it can be tried without the
        // mall's page around it.
        MallBrowser.PageClient client = browser.new PageClient();
        String product = "http://127.0.0.1:18602/web/mall";
        assertFalse(client.shouldOverrideUrlLoading(browser, product));
        // With jump=1 the app takes the link and opens it through the system with ACTION_VIEW. The
        // intent's data is the address without its "?jump=1" query.
        assertTrue(client.shouldOverrideUrlLoading(browser, product + "?jump=1"));
        Intent intent = shadowOf(hexin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(product, intent.getDataString());
        browser.loadCustomerUrl(product);
        assertEquals(product, shadowOf(browser).getLastLoadedUrl());
        // "mall" is not an absolute address, so the error page loads.
        browser.loadCustomerUrl("mall");
        assertEquals(hexin.getString(R.string.webview_requesterror_url), shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void mallBrowserOpensAnotherSitesLinkOnTheAppsWebPage() {
        MallBrowser browser = new MallBrowser(hexin);
        // A link to another host is taken and opened as frame 2269 in the page container, which
        // then loads that address.
        assertTrue(browser.new PageClient().shouldOverrideUrlLoading(browser, "http://other.example/"));
        idle();
        assertEquals(2269, pages.getCurrentPageInfo().frameId);
        assertEquals("http://other.example/", shadowOf((WebView) pages.getCurrentPage()).getLastLoadedUrl());
    }

    @Test
    public void comingSoonPageShowsItsTitleWithTheTabs() {
        // No page of the app names a frame for this page; it is shown here as a page would be.
        JQQD page = (JQQD) LayoutInflater.from(hexin).inflate(R.layout.page_huajin_jqqd, null);
        // The title and the visible tabs are set when the layout is inflated, before any page
        // call; the title's left button is hidden.
        TitleStruct title = page.getTitleStruct();
        assertEquals("示例公司", ((TextView) title.getMiddleView()).getText().toString());
        assertFalse(title.isLeftVisible());
        assertTrue(page.getBottomVisiable());
    }
}
