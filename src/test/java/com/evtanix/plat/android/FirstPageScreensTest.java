/*
 * Starts Hexin once per test against its own StandInServer, whose config.qsid picks the broker
 * build, then checks the home page the app opens, what its entries, ads and script interfaces do,
 * and the tab bar. Each entry is judged by the frame id of the page that becomes current in the
 * PageContainer, and each web page by the last address its WebView was told to load. Server
 * answers arrive on other threads, so lists, pictures and script replies are awaited with
 * TestApp.waitFor, and the main looper is idled after each click that switches pages. tearDown
 * puts the process-wide session, account and banner state back to signed out, so the next test
 * starts from the guest user.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.AdsContainer;
import com.evtanix.android.component.caitong.firstpage.AdsCT;
import com.evtanix.android.component.caitong.firstpage.EntryListQsCT;
import com.evtanix.android.component.caitong.firstpage.FirstpageDynamicCT;
import com.evtanix.android.component.caitong.firstpage.VIPEntryNodeQsYunYingCT;
import com.evtanix.android.component.caitong.firstpage.VerticalAdsNode;
import com.evtanix.android.component.caitong.firstpage.YunYingLargeNodeCT;
import com.evtanix.android.component.ad.ADViewPapers;
import com.evtanix.android.component.ad.HxBannerAdManagerQs;
import com.evtanix.android.component.changcheng.FirstPageForCc;
import com.evtanix.android.component.hangqing.QitaPage;
import com.evtanix.android.component.zheshang.UserCenterForZheshang;
import com.evtanix.android.component.changcheng.FirstPageNaviBarCc;
import com.evtanix.android.component.hengtai.FirstPageHttg;
import com.evtanix.android.component.hengtai.FirstpageForHengtai;
import com.evtanix.android.component.hengtai.HTADViewPapers;
import com.evtanix.android.component.qs.guojin.GJNewNavi;
import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;
import com.evtanix.android.component.xiamen.FirstPageForXm;
import com.evtanix.android.component.xinan.FirstPageXiNan;
import com.evtanix.android.component.xinan.ZiXunDetailXINan;
import com.evtanix.android.component.zheshang.MallFirstPageForZheshang;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cx.hell.android.pdfview.OpenFileActivity;
import standin.StandInServer;

/**
 * The home pages of the broker builds, each opened as the program opens it (the home page frame
 * 2790 of the broker that the server config names), their ads and banners, and the rules under
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstPageScreensTest {
    private StandInServer server;
    private Hexin hexin;
    private PageContainer pages;
    private String base;

    /** Starts the app against a server whose config names the broker (qsid; null: the shipped one). */
    private View launch(String qsid) throws Exception {
        server = StandInServer.start(0, 0);
        if (qsid != null) {
            // Without a qsid the server keeps its shipped config, which the test passing null
            // relies on to reach its home page.
            server.setData("config.qsid", qsid);
        }
        base = "http://127.0.0.1:" + server.httpPort();
        // launchToNextScreen runs the launch screen and returns the intent it starts; Hexin is
        // then built from that intent, as the launcher would start it.
        hexin = Robolectric.buildActivity(Hexin.class, TestApp.launchToNextScreen(server)).setup().get();
        pages = RequestSender.getUiManager().getPageContainer();
        // The home pages fetch their content over the connection, so the test waits for it before
        // idling and reading the first page.
        TestApp.waitFor("connection", () -> SessionManager.getConnection().isConnected());
        idle();
        return pages.getCurrentPage();
    }

    @After
    public void tearDown() {
        // The DataManager lives as long as the process, so every sign-in flag a test set is reset
        // to the guest user here.
        DataManager data = SessionManager.getInstance().getDataManager();
        data.setLoggedIn(false);
        data.setCreditLoggedIn(false);
        data.setUserInfo(null);
        data.setUserId(data.getGuestUserId());
        data.setGuest(true);
        if (hexin != null) {
            // The account's login params are cleared only when Hexin exists, since AccountHelper
            // is reached through it.
            AccountHelper.getInstance(hexin).setLoginParams(null);
            // The banner ads' rotation outlives the page; it stops with the test.
            HxBannerAdManagerQs.getInstance(hexin).onStopBannerAdShow();
        }
        if (server != null) {
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same pattern as a click: send, then idle, so the switch to the new page has run before it is
     * read.
     */
    private View open(RequestMessage msg) {
        RequestSender.send(msg);
        idle();
        return pages.getCurrentPage();
    }

    /**
     * The frame id of the current page, which the tests compare with the frame each entry should
     * open.
     */
    private int frame() {
        return pages.getCurrentPageInfo().frameId;
    }

    private static String loaded(View page, int webViewId) {
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** How many times the server got the banner report of the id. */
    private String reports(String id) {
        try {
            // Wraps the checked IOException in an AssertionError, so the call fits inside a
            // waitFor lambda and a server failure fails the test.
            return TestApp.httpGet(base + "/firstpage/banner/stat/count?id=" + id);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first child of the container that is of the class. */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        // Scans direct children only and returns the first instance; null lets a waitFor keep
        // polling until the node has been added.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    // ---- the home pages, one a broker build ----

    @Test
    public void changchengHomePageIsTheTabAndItsEntriesOpenTheirPages() throws Exception {
        // qsid 902 gives this home page as frame 2790.
        FirstPageForCc page = (FirstPageForCc) launch("902");
        assertEquals(2790, frame());
        TabWidgetCheck.assertHomeAndTradingTabs(hexin, hexin.getString(R.string.firstpage_tab_title));
        // The title bar holds the home page's own bar: the user not signed in is asked to.
        ViewGroup middle = (ViewGroup) hexin.findViewById(R.id.navi_middle);
        // The home page's own bar is the first child of the title bar's middle area.
        FirstPageNaviBarCc bar = (FirstPageNaviBarCc) middle.getChildAt(0);
        assertEquals("登录", text(bar, R.id.navi_title_username));
        // Signed in from the bar, the bar shows the user.
        bar.findViewById(R.id.navi_title_username_bar).performClick();
        idle();
        // The bar's click starts LoginAndRegisterActivity; building it from that intent lets the
        // test sign in through its form against the server.
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                shadowOf(hexin.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_username_qs_new)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.edit_password_qs_new)).setText("zs2024");
        login.findViewById(R.id.btn_login_qs_new).performClick();
        // The bar changes only once the server's answer arrives, so the test waits for the name
        // rather than checking at once.
        TestApp.waitFor("signed in", () -> "zhangsan".equals(text(bar, R.id.navi_title_username)));

        // 网上商城 opens the product page (frame 2076), 其它市场 the other markets (2314), 个人中心
        // the user centre (2300).
        page.findViewById(R.id.img_10).performClick();
        idle();
        assertEquals(2076, frame());
        page.findViewById(R.id.img_7).performClick();
        idle();
        assertTrue(pages.getCurrentPage() instanceof QitaPage);
        page.findViewById(R.id.img_3).performClick();
        idle();
        assertTrue(pages.getCurrentPage() instanceof UserCenterForZheshang);
    }

    @Test
    public void hengtaiHomePageRotatesTheServersAdsAndOpensTheirPages() throws Exception {
        // qsid 903 opens this home page; the server supplies two ads.
        FirstpageForHengtai page = (FirstpageForHengtai) launch("903");
        HTADViewPapers ads = (HTADViewPapers) page.findViewById(R.id.adviewpager);
        // Waits for the adapter's two ads and for a child in the pager, since the picture view is
        // read from the first child.
        TestApp.waitFor("ads", () -> ads.getAdapter().getCount() == 2 && ads.getChildCount() > 0);
        ImageView first = (ImageView) ads.getChildAt(0).findViewById(R.id.iv_ad);
        TestApp.waitFor("ad picture", () -> first.getDrawable() != null);
        first.performClick();
        idle();
        // Frame 2710 is the ad web page, which loads the ad's address into its browser.
        assertEquals(2710, frame());
        String url = loaded(pages.getCurrentPage(), R.id.browser);
        assertTrue(url, url.startsWith(base + "/web/htad"));
        // The server serves the ad's page.
        assertTrue(TestApp.httpGet(url).contains("<h3>"));
    }

    @Test
    public void guojinNewsNavigationLoadsItsPageAndAnswersItsQuoteRequests() throws Exception {
        GJNewNavi page = (GJNewNavi) launch("904");
        WebView browser = (WebView) page.findViewById(R.id.view_browser);
        // The page loads its news address with id 10002 as soon as it is shown.
        assertEquals(base + "/web/gjzx?id=10002", shadowOf(browser).getLastLoadedUrl());
        // Not signed in to the news: a prompt says so.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", ((TextView) ((ViewGroup) prompt.findViewById(R.id.dialog_content)).getChildAt(0))
                .getText().toString());

        // The page asks for quotes through a request address; they come back to its function.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                base + "/x?^requestType=0^requestParams=stocklist=600123|000456^requestCallback=showQuotes^requestId=7");
        // Rows are separated by | and fields by commas, then |*| and request id 7 close the
        // answer; Uri.encode is given the comma as allowed, so commas stay while | and the Chinese
        // names are percent-escaped, and the asterisk is among the characters Uri.encode leaves as
        // they are.
        String expected = "javascript:showQuotes('"
                + Uri.encode("江南电力,600123,10.52,3.14|东海科技,000456,25.30,-1.94|*|7", ",") + "')";
        TestApp.waitFor("quotes", () -> expected.equals(shadowOf(browser).getLastLoadedUrl()));
        // Codes the server does not know give an empty list.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                base + "/x?^requestType=0^requestParams=stocklist=999999^requestCallback=showQuotes^requestId=8");
        // An unknown code yields no rows, so only the closing |*| and id 8 remain.
        String none = "javascript:showQuotes('" + Uri.encode("|*|8", ",") + "')";
        TestApp.waitFor("no quotes", () -> none.equals(shadowOf(browser).getLastLoadedUrl()));

        // A back address set by the page is where back goes.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, base + "/x?^requestType=7^url=/list.html");
        // requestType 7 stored /list.html as the back address; back resolves it under the page's
        // /gjzx path.
        page.findViewById(R.id.navi_btn_back).performClick();
        assertEquals(base + "/gjzx/list.html", shadowOf(browser).getLastLoadedUrl());

        // An attachment is fetched to the storage and opened in the PDF viewer.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // requestType 5 fetches the named file; the storage was marked mounted just before, and
        // the wait covers the download.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, base + "/x?^requestType=5^url=/doc/weekly.pdf");
        TestApp.waitFor("pdf viewer", () -> shadowOf(hexin).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(hexin).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), viewer.getComponent().getClassName());
        // The file is stored under AttachFiles with its own name and opened from there.
        assertTrue(viewer.getData().getPath().endsWith("/AttachFiles/weekly.pdf"));
    }

    @Test
    public void huajinHomePageOpensItsShortcutsAndSignsInTheCreditAccount() throws Exception {
        // qsid 905 opens this home page.
        FirstPageForHuaJin page = (FirstPageForHuaJin) launch("905");
        ViewPager grids = (ViewPager) page.findViewById(R.id.viewpager);
        // The shortcut grid is paged over two pages.
        assertEquals(2, grids.getAdapter().getCount());

        page.findViewById(R.id.lcsc_layout).performClick();
        idle();
        assertEquals(3707, frame());
        // Back after each entry returns to the home page, so the next click lands on it.
        hexin.onBackPressed();
        page.findViewById(R.id.adview).performClick();
        idle();
        assertEquals(3708, frame());
        hexin.onBackPressed();
        // Signed out, 借款单 signs in first (3474) and goes on to its page after.
        page.findViewById(R.id.jkd_layout).performClick();
        idle();
        assertEquals(3474, frame());
        // The sign-in page carries 3423 as the frame to go on to once signed in.
        assertEquals(3423, ((WeituoLogin) pages.getCurrentPage()).directGotoFrameId);
        hexin.onBackPressed();

        // Signed in to trade but not to credit: 融资融券 asks for the credit account first.
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        GridView grid = (GridView) grids.getChildAt(0);
        // Cell 1 of the first grid page is the entry that, with trading signed in and credit not,
        // opens the credit sign-in dialog.
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.account_layout).getVisibility());
        // An empty account is refused and the dialog stays.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("账号或密码为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.account_et)).setText("880012");
        ((EditText) dialog.findViewById(R.id.tranction_password_et)).setText("135790");
        ((android.widget.CheckBox) dialog.findViewById(R.id.save_account_cb)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        // With both fields filled, ok closes the dialog; the stored account is checked only after
        // the answer below.
        assertFalse(dialog.isShowing());

        // The server's success keeps the account and opens the credit page.
        page.receive(new PendingRequest(3044, "", "登录成功"));
        idle();
        assertTrue(SessionManager.getInstance().getDataManager().isRzrqLoggedIn());
        assertEquals("880012", com.evtanix.optimize.PrefsUtil.getString(hexin, "_sp_save_rzrq_relogin_account",
                "rzrq_relogin_account"));
    }

    @Test
    public void xiamenHomePageShowsTheServersProductsAndOpensItsEntries() throws Exception {
        FirstPageForXm page = (FirstPageForXm) launch("906");
        GridView products = (GridView) page.findViewById(R.id.products);
        // The server's four products arrive after launch, so their count is awaited.
        TestApp.waitFor("products", () -> products.getAdapter().getCount() == 4);
        ViewPager icons = (ViewPager) page.findViewById(R.id.viewpager);
        assertEquals(2, icons.getAdapter().getCount());
        GridView grid = (GridView) icons.getChildAt(0);
        assertEquals("产品介绍", text(grid.getChildAt(5), R.id.textView));
        // performItemClick goes through the grid's item click listener with position 5, the cell
        // whose label was just checked.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        idle();
        assertEquals(2076, frame());
    }

    @Test
    public void xiamenGridOpensTheTradingSignInAndTheActivitiesPage() throws Exception {
        FirstPageForXm page = (FirstPageForXm) launch("906");
        ViewPager icons = (ViewPager) page.findViewById(R.id.viewpager);
        // The second icon page is selected before its grid is read and clicked.
        icons.setCurrentItem(1);
        GridView second = (GridView) icons.getChildAt(1);
        assertEquals("运营活动", text(second.getChildAt(0), R.id.textView));
        second.performItemClick(second.getChildAt(0), 0, 0);
        idle();
        assertEquals(3708, frame());
        hexin.onBackPressed();
        icons.setCurrentItem(0);
        GridView grid = (GridView) icons.getChildAt(0);
        assertEquals("委托交易", text(grid.getChildAt(0), R.id.textView));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        // Frame 2602 is the trading sign-in; the keep_online click below has no assertion, so it
        // fails only if that view is missing or its click throws.
        assertEquals(2602, frame());
        // The sign-in is shown in full: its keep-online list opens.
        pages.getCurrentPage().findViewById(R.id.keep_online).performClick();
    }

    @Test
    public void xinanHomePageShowsItsAdsAndNewsAndOpensItsEntries() throws Exception {
        // The shipped settings name the Xinan build.
        FirstPageXiNan page = (FirstPageXiNan) launch(null);
        ADViewPapers ads = (ADViewPapers) page.findViewById(R.id.adviewpager);
        TestApp.waitFor("ads", () -> ads.getAdapter().getCount() == 3);
        ViewPager functions = (ViewPager) page.findViewById(R.id.functionsviewpager);
        // The function pager adds its pages later, so the test waits for a ListView among its
        // children.
        TestApp.waitFor("pages", () -> child(functions, ListView.class) != null);
        ListView news = child(functions, ListView.class);
        TestApp.waitFor("news", () -> news.getAdapter().getCount() == 3);
        // getView builds the first row straight from the adapter, so its title can be read without
        // the list being laid out.
        View first = news.getAdapter().getView(0, null, news);
        assertEquals("西南证券：四季度投资策略", text(first, R.id.view_newsgroup_item_title));
        // An article opens on the article page, which reads it from the service.
        news.performItemClick(first, 0, 0);
        idle();
        View article = pages.getCurrentPage();
        assertTrue(article instanceof ZiXunDetailXINan);
        // The article's body fills once the service's answer arrives, hence the wait for nonempty
        // text.
        TestApp.waitFor("article", () -> text(article, R.id.jdz_message_text).length() > 0);
        assertEquals("西南证券：四季度投资策略", text(article, R.id.jdz_message_title));
        hexin.onBackPressed();

        GridView grid = child(functions, GridView.class);
        // A null view is passed; the grid's listener is given position 0.
        grid.performItemClick(null, 0, 0);
        idle();
        // Frame 2269 is the page BrowserPagesTest opens as BrowserWithInitURL, here loading the
        // entry's address.
        assertEquals(2269, frame());
        String url = shadowOf((WebView) pages.getCurrentPage()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "/web/xnljkh"));
    }

    @Test
    public void zheshangMallShowsItsNoticeThenTheMallAndKeepsTheAccountItsPageSignsIn() throws Exception {
        MallFirstPageForZheshang page = (MallFirstPageForZheshang) launch("908");
        // With qsid 908 the app's title bar is hidden while the mall is shown.
        assertEquals(View.GONE, hexin.findViewById(R.id.page_title_bar).getVisibility());
        // The notice shows first; only after its confirm does the web view become visible and load
        // the mall.
        assertEquals(View.VISIBLE, page.findViewById(R.id.mall_notice).getVisibility());
        page.findViewById(R.id.mall_notice_confirm).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.zs_mall_webview).getVisibility());
        assertEquals(base + "/web/zsmall", loaded(page, R.id.zs_mall_webview));

        Object js = shadowOf((WebView) page.findViewById(R.id.zs_mall_webview)).getJavascriptInterface("demo");
        // The JavaScript interface is reached by reflection under the name demo; setAccessible
        // lets invoke work even if the object's class is not public.
        java.lang.reflect.Method startPhone = js.getClass().getMethod("startPhone", String.class);
        startPhone.setAccessible(true);
        // The JSON's lg_account and yyb_ip end up as AccountHelper's account and branch.
        startPhone.invoke(js,
                "{\"lg_account\":\"880001\",\"lg_tradepwd\":\"246810\",\"yyb_ip\":\"10.0.0.8\"}");
        AccountHelper account = AccountHelper.getInstance(hexin);
        assertEquals("880001", account.getAccount());
        assertEquals("10.0.0.8", account.getBranch());
    }

    @Test
    public void zheshangMallOpensAProductOfAnotherSiteOnTheAppsWebPage() throws Exception {
        MallFirstPageForZheshang page = (MallFirstPageForZheshang) launch("908");
        // A runtime param holding another site's address, set before confirming, makes the confirm
        // open frame 2269 with that address instead of showing the mall.
        page.parseRuntimeParam(new RuntimeParam(4, "http://other.example/product"));
        page.findViewById(R.id.mall_notice_confirm).performClick();
        idle();
        assertEquals(2269, frame());
        assertEquals("http://other.example/product", shadowOf((WebView) pages.getCurrentPage()).getLastLoadedUrl());
    }

    @Test
    public void caitongHomePageBuildsItsNodesFromTheServersConfig() throws Exception {
        FirstpageDynamicCT page = (FirstpageDynamicCT) launch("901");
        // The nodes sit in a LinearLayout that is the first child of the refreshable view.
        LinearLayout content = (LinearLayout) page.getRefreshableView().getChildAt(0);
        // The entries node and its pager fill from the server's config later, so the wait covers
        // both the node's presence and its two pages.
        TestApp.waitFor("entries", () -> {
            EntryListQsCT entries = child(content, EntryListQsCT.class);
            return entries != null && ((ViewPager) entries.findViewById(R.id.viewpager)).getAdapter().getCount() == 2;
        });
        VIPEntryNodeQsYunYingCT vip = child(content, VIPEntryNodeQsYunYingCT.class);
        assertEquals("VIP专区", text(vip, R.id.title));
        assertEquals("专属投顾服务", text(vip, R.id.second_title));
        YunYingLargeNodeCT news = child(content, YunYingLargeNodeCT.class);
        assertEquals("财经要闻", text(news, R.id.title));
        assertEquals(2, ((ListView) news.findViewById(R.id.content_list)).getAdapter().getCount());
        VerticalAdsNode grid = child(content, VerticalAdsNode.class);
        GridView cells = (GridView) grid.findViewById(R.id.datacenter_gridview);
        // getView builds cell 1 straight from the adapter so its subtitle can be read.
        View second = cells.getAdapter().getView(1, null, cells);
        assertEquals("今日热门", text(second, R.id.subtitletext));
        AdsCT ads = child(content, AdsCT.class);
        TestApp.waitFor("ad strip", () -> ads.getVisibility() == View.VISIBLE
                && ((ViewPager) ads.findViewById(R.id.viewpager)).getAdapter().getCount() == 2);

        // The VIP entry opens its page on the entries' web page (frame 3754).
        vip.findViewById(R.id.firstpage_vip_layout).performClick();
        idle();
        assertEquals(3754, frame());
        String url = loaded(pages.getCurrentPage(), R.id.browser);
        assertTrue(url, url.startsWith(base + "/web/ctvip"));

        // An ad opens its page, and the tap is reported with the ad's statistics id. The reporter
        // may still hold an earlier test's app, whose files (and server address) are gone.
        java.lang.reflect.Field reporter = com.evtanix.optimize.ClickReporter.class.getDeclaredField("instance");
        reporter.setAccessible(true);
        // Setting the static instance field to null drops the reporter an earlier test left
        // behind.
        reporter.set(null, null);
        AdsCT.getViewPager(ads).getChildAt(0).performClick();
        idle();
        // Which ad is child 0 of the pager is not fixed, so the id follows the loaded page: an
        // address with /web/ctad1 means statistics id 11, any other means 12.
        String tjid = loaded(pages.getCurrentPage(), R.id.browser).contains("/web/ctad1") ? "11" : "12";
        TestApp.waitFor("ad's report", () -> {
            try {
                // The server counts clicks per id; exactly one click on firstpage_entry with that
                // id is expected.
                return "1".equals(TestApp.httpGet(base + "/stat/click/count?id=firstpage_entry:" + tjid));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theMenuKeysItemGoesToThePageOnTop() throws Exception {
        // qsid 901 gives a home page to start from; the menu itself belongs to Hexin.
        launch("901");
        hexin.openOptionsMenu();
        idle();
        Menu menu = shadowOf(hexin).getOptionsMenu();
        assertEquals(hexin.getString(R.string.menu_suggession), menu.getItem(0).getTitle().toString());
        // Selecting the first item, titled menu_suggession, makes frame 1722 current, the frame
        // BrowserPagesTest opens as FeedbackPage.
        assertTrue(hexin.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0)));
        idle();
        assertEquals(1722, frame());
    }

    @Test
    public void hengtaiAdvisersPageLoadsItsAddressAndAnswersItsScriptsQuery() throws Exception {
        // qsid 72 has no home page, as aBrokerWithoutAHomePageStartsOnTheTradingTab shows, so the
        // advisers page is opened directly as frame 3752.
        launch("72");
        RequestMessage msg = new RequestMessage(0, 3752);
        // Its RequestParam 5 carries the same 3752 as an Integer.
        msg.setParam(new RequestParam(5, Integer.valueOf(3752)));
        FirstPageHttg page = (FirstPageHttg) open(msg);
        assertEquals(View.GONE, hexin.findViewById(R.id.page_title_bar).getVisibility());
        WebView browser = (WebView) page.findViewById(R.id.view_browser);
        assertEquals(base + "/web/httg", shadowOf(browser).getLastLoadedUrl());
        Object js = shadowOf(browser).getJavascriptInterface("mobile");

        // Not signed in: the query is not sent, the user is asked to sign in on the trading tab.
        js.getClass().getMethod("requestByJS", String.class).invoke(js, "张");
        idle();
        assertEquals(hexin.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        // Frame 2602 is where the page sends a user who is not signed in, after the login_first
        // toast.
        assertEquals(2602, frame());

        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        // The page is opened again after signing in, and the new WebView and its interface are
        // used from here on.
        WebView again = (WebView) open(msg).findViewById(R.id.view_browser);
        Object js2 = shadowOf(again).getJavascriptInterface("mobile");
        js2.getClass().getMethod("requestByJS", String.class).invoke(js2, "张");
        // The query goes to the server, so the callBack script is awaited.
        TestApp.waitFor("advisers", () -> shadowOf(again).getLastLoadedUrl().startsWith("javascript:callBack("));
        String answer = shadowOf(again).getLastLoadedUrl();
        // The query text filters the server's advisers: extra_data counts the one match and only
        // the matching name appears.
        assertTrue(answer, answer.contains("\"extra_data\":\"共1位投顾\""));
        assertTrue(answer, answer.contains("张明"));
        assertFalse(answer, answer.contains("李华"));
    }

    @Test
    public void hengtaiAdvisersAnswerKeepsQuotesAndBackslashesOfItsTexts() throws Exception {
        launch("72");
        RequestMessage msg = new RequestMessage(0, 3752);
        msg.setParam(new RequestParam(5, Integer.valueOf(3752)));
        FirstPageHttg page = (FirstPageHttg) open(msg);
        WebView browser = (WebView) page.findViewById(R.id.view_browser);
        // extra_data is Base64 of the GBK bytes of a text with double quotes; the Java literal
        // puts a, two backslashes, b into the JSON text, which JSON reads as a, one backslash, b.
        String extra = java.util.Base64.getEncoder().encodeToString("共\"1\"位".getBytes("GBK"));
        String answer = "{\"extend_return\":{\"extra_data\":\"" + extra + "\",\"retcode\":\"0\",\"retmsg\":\"a\\\\b\"},\"list\":[]}";
        // A BinaryFrame with id 1 carries the GBK bytes of that answer straight to the page.
        page.receive(new com.evtanix.optimize.BinaryFrame(1, answer.getBytes("GBK")));
        idle();
        String js = shadowOf(browser).getLastLoadedUrl();
        // The script's string argument, its escapes undone.
        String argument = js.substring("javascript:callBack('".length(), js.length() - 2).replace("\\\\", "\\");
        org.json.JSONObject result = new org.json.JSONObject(argument);
        // Both come through intact: extra_data decoded from Base64 and GBK with its quotes, and
        // retmsg with its single backslash.
        assertEquals("共\"1\"位", result.getString("extra_data"));
        assertEquals("a\\b", result.getString("retmsg"));
    }

    @Test
    public void hengtaiAdvisersPageOpensAnotherSitesLinkOnTheAppsWebPage() throws Exception {
        launch("72");
        RequestMessage msg = new RequestMessage(0, 3752);
        msg.setParam(new RequestParam(5, Integer.valueOf(3752)));
        WebView browser = (WebView) open(msg).findViewById(R.id.view_browser);
        // The page's own service address gives false, so the WebView loads it itself; another site
        // gives true and goes to frame 2269.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, base + "/web/myhttg"));
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://other.example/"));
        idle();
        assertEquals(2269, frame());
        assertEquals("http://other.example/", shadowOf((WebView) pages.getCurrentPage()).getLastLoadedUrl());
    }

    @Test
    public void hengtaiAdvisersPageGetsItsHttpAnswersOnTheUiThread() throws Exception {
        launch("72");
        RequestMessage msg = new RequestMessage(0, 3752);
        msg.setParam(new RequestParam(5, Integer.valueOf(3752)));
        WebView browser = (WebView) open(msg).findViewById(R.id.view_browser);
        Object js = shadowOf(browser).getJavascriptInterface("mobile");
        // The page's calls come on the bridge's own thread.
        Thread bridge = new Thread(() -> {
            try {
                js.getClass().getMethod("sendHttpRequest", String.class).invoke(js, "{\"url\":\"" + base + "/web/httg\"}");
                js.getClass().getMethod("sendHttprequest", String.class, String.class).invoke(js, base + "/web/myhttg", "cb");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        // join waits for both calls to return; the last loaded address is still the page's own, so
        // the answers have not been loaded from the bridge's thread.
        bridge.join();
        assertEquals(base + "/web/httg", shadowOf(browser).getLastLoadedUrl());
        // Idling the main looper delivers the queued answers; the last one is the crossResponse
        // for the second call, with callback cb.
        idle();
        String answer = shadowOf(browser).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:crossResponse('") && answer.endsWith("','cb')"));
    }

    // ---- the rules under them ----

    @Test
    public void aBrokerWithoutAHomePageStartsOnTheTradingTab() throws Exception {
        // qsid 72 has no home page: the first page is WeituoLogin, frame 2790 was never created,
        // and the tab bar holds one selected tab.
        assertTrue(launch("72") instanceof WeituoLogin);
        assertFalse(pages.hasPage(2790));
        ViewGroup tabs = (ViewGroup) hexin.findViewById(R.id.tab_widget);
        assertEquals(1, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void bannerAdOfTheHomePageShowsOnceItsPictureIsThereAndItsShowingIsCounted() throws Exception {
        launch("902");
        // The banner container is inflated on its own, outside any page, and put in the foreground
        // before the manager starts.
        AdsContainer banner = (AdsContainer) LayoutInflater.from(hexin).inflate(R.layout.firstpage_ad, null);
        banner.onForeground();
        // The ad manager lives as long as the process: a list that an earlier run fetched is let go.
        HxBannerAdManagerQs manager = HxBannerAdManagerQs.getInstance(hexin);
        manager.onStopBannerAdShow();
        // Clearing the _sp_bannerad preferences through the manager's own context drops what an
        // earlier run stored.
        manager.mContext.getSharedPreferences("_sp_bannerad", 0).edit().clear().commit();
        manager.entryShowBannerAd();
        // The banner appears as one child once its picture is in; the server then counts one show
        // for adm_index_1.
        TestApp.waitFor("banner", () -> banner.getChildCount() == 1);
        TestApp.waitFor("show counted", () -> "1".equals(reports("adm_index_1")));
        // A click opens the ad's page on the ad web page (frame 2710).
        banner.getChildAt(0).performClick();
        idle();
        assertEquals(2710, frame());
        // Sending the container to the background removes the banner.
        banner.onBackground();
        assertEquals(0, banner.getChildCount());
    }

    /** The tab bar's check. */
    static final class TabWidgetCheck {
        /** The home tab, selected, and the trading tab. */
        static void assertHomeAndTradingTabs(Hexin hexin, String title) {
            // Exactly two tabs: the first with the given title and selected, the second the
            // trading tab with its fixed text.
            ViewGroup tabs = (ViewGroup) hexin.findViewById(R.id.tab_widget);
            assertEquals(2, tabs.getChildCount());
            assertEquals(title, ((TextView) tabs.getChildAt(0)).getText().toString());
            assertTrue(tabs.getChildAt(0).isSelected());
            assertEquals("交易", ((TextView) tabs.getChildAt(1)).getText().toString());
        }
    }
}
