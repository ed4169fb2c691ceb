/*
 * Robolectric tests that start a local server with update settings, launch the main Hexin activity
 * against it, and then drive the client web activity, the stock diagnosis list and the ad bar.
 * Most checks reach a page by handing its WebViewClient a crafted address through
 * shouldOverrideUrlLoading. They then read what the shadow web view last loaded, including the
 * "javascript:" answers sent back to the page. Sign-in state lives in SessionManager and
 * AccountHelper and outlives each activity. setUp waits for the server connection, and tearDown
 * signs out and stops the server.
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cairh.app.sjkh.MainActivity;
import com.evtanix.android.component.AdView;
import com.evtanix.android.component.BrowserWithInitURL;
import com.evtanix.android.component.ZhenguBrowser;
import com.evtanix.android.component.ZhenguBrowserList;
import com.evtanix.android.component.caitong.CTBrowser;
import com.evtanix.android.component.caitong.web.CTWebActivity;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.StandInServer;

/**
 * The web pages that talk to the app through their addresses (the client page in its own
 * activity, the stock diagnosis list) and the ad bar, with the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebClientPagesTest {
    /**
     * A new server per test; setUp reads its HTTP port into base, and tests change its data before
     * the pages ask for it.
     */
    private StandInServer server;
    private Hexin hexin;
    /**
     * The origin every expected address is built on. Paths such as "/web/khzh" handed to the pages
     * come back prefixed with it, as the asserts show.
     */
    private String base;

    /**
     * Lets setUp see which test is about to run, so that upToDateAppSaysSoWhenAsked alone gets an
     * offered version equal to the app's.
     */
    @Rule
    public TestName name = new TestName();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0, 0);
        // The server offers a newer version than the app's (1.0), except to the test of the other case.
        server.setData("config.update_version", name.getMethodName().equals("upToDateAppSaysSoWhenAsked") ? "1.0" : "9.1");
        // The address the download intent must carry once the update offer is accepted; the app
        // resolves it against base.
        server.setData("config.update_url", "/web/khzh");
        // TestApp's launch intent takes Hexin past its first screen. Hexin is then the context for
        // every page built here and the holder of the title bar that the client page hides.
        hexin = Robolectric.buildActivity(Hexin.class, TestApp.launchToNextScreen(server)).setup().get();
        base = "http://127.0.0.1:" + server.httpPort();
        // Without this wait, requests that pages send at once could go out before the server
        // connection exists.
        TestApp.waitFor("connection", () -> SessionManager.getConnection().isConnected());
    }

    @After
    public void tearDown() {
        // These singletons keep sign-in state across tests, so leaving them set would start the
        // next test signed in.
        SessionManager.getInstance().getDataManager().setLoggedIn(false);
        AccountHelper.getInstance(hexin).setLoginParams(null);
        server.stop();
    }

    /** The client page's activity, opened as the sign-in page's help button opens it. */
    private CTWebActivity openClientPage(String url) {
        // Only a path is passed; the page itself adds base in front and "?qsid=73&userid=" behind
        // it.
        Intent intent = new Intent(hexin, CTWebActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(CTWebActivity.class, intent).setup().get();
    }

    private static CTBrowser browser(CTWebActivity activity) {
        return (CTBrowser) activity.findViewById(R.id.view_ct_browser);
    }

    /** What the page asks when it goes to a "com.ctsec.h5call://" address with this JSON. */
    private static boolean call(CTBrowser browser, String json) throws Exception {
        // A true return means the app took the address itself instead of letting the view load it.
        // The JSON is URL-encoded so its braces and quotes survive as the paramjson value.
        WebViewClient client = shadowOf(browser).getWebViewClient();
        return client.shouldOverrideUrlLoading(browser,
                "com.ctsec.h5call://call?paramjson=" + URLEncoder.encode(json, "UTF-8"));
    }

    private static String b64(String text) {
        // NO_WRAP keeps the output on one line, so no line break lands inside the JSON value or
        // the address.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String loaded(WebView view) {
        // The shadow records every loadUrl, "javascript:" addresses included, so script answers
        // are read the same way as page loads.
        return shadowOf(view).getLastLoadedUrl();
    }

    // ---- the jobs ----

    @Test
    public void clientPageLoadsItsAddressAndBackLeavesIt() {
        CTWebActivity activity = openClientPage("/web/khzh");
        // The address carries qsid=73 and an empty userid after the path.
        assertEquals(base + "/web/khzh?qsid=73&userid=", loaded(browser(activity)));
        // With no page to go back to, the back key closes the activity, not the main screen's page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(hexin.isFinishing());
    }

    @Test
    public void stockDiagnosisListLoadsItsPageAndSetsTheTextSize() {
        // No page of the app names a frame for this page; it is shown here as a page would be.
        ZhenguBrowserList page = (ZhenguBrowserList) LayoutInflater.from(hexin).inflate(R.layout.page_zhengu_browser, null);
        page.onPageFinishInflate();
        // Only the part before the first '&' becomes the page address; the rest of the param does
        // not appear in it.
        page.parseRuntimeParam(new RuntimeParam(39, "/web/zixun&12.50&+3.03%"));
        ZhenguBrowser browser = (ZhenguBrowser) page.findViewById(R.id.browserlist);
        assertEquals(base + "/web/zixun", loaded(browser));
        // The title's text-size button offers the sizes; the one chosen applies to the page at once.
        page.getTitleStruct().getRightView().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Four sizes are offered. Choosing index 2 stores 2 under news_font_size (whose default is
        // 1), sets the page's text zoom to 130 and dismisses the dialog.
        assertEquals(4, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, PreferenceUtil.getInt(hexin, "_sp_font_size", "news_font_size", 1));
        assertEquals(130, browser.getSettings().getTextZoom());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adBarShowsThePagesAdAndOpensWhereItLeads() {
        // No layout of the app places the ad bar; it is made here as a layout would make it.
        AdView ad = new AdView(hexin, null);
        // Jumping to a page that has an ad loads the ad page with pid and s_id in the query, but
        // the bar stays hidden until settings arrive.
        ad.onPageJump(2001);
        // Runs whatever the jump posted to the main looper before the asserts read the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "/web/ad?pid=1&s_id=0000000000000000", loaded(ad));
        assertEquals(View.GONE, ad.getVisibility());
        // The loaded page is asked for its settings and answers through its script.
        ad.getAdSetting().initSettingOnLoad();
        // The settings request is itself a loaded address: a script that passes window.adSetting,
        // or {} when it is unset, back to the app.
        assertEquals("javascript:window.adSettings.setSettings(JSON.stringify(window.adSetting||{}))", loaded(ad));
        // The settings object is the one registered as the "adSettings" script interface, which is
        // how that script reaches setSettings.
        assertSame(ad.getAdSetting(), shadowOf(ad).getJavascriptInterface("adSettings"));
        // show and hide are in milliseconds. The bar is visible at once, hidden after 5000 ms and
        // visible again after a further 20000 ms, as the idleFor steps below trace. The url is
        // where a tap leads.
        ad.getAdSetting().setSettings("{\"show\":5000,\"hide\":20000,\"url\":\"/web/khzh\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, ad.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(View.VISIBLE, ad.getVisibility());
        // A tap opens the ad's address in the app's web page.
        ad.getAdSetting().browseCurrentUrl();
        shadowOf(Looper.getMainLooper()).idle();
        View page = RequestSender.getUiManager().getPageContainer().getCurrentPage();
        assertTrue(page instanceof BrowserWithInitURL);
        assertEquals(base + "/web/khzh?qsid=73&userid=", loaded((WebView) page));
        ad.destroyAd();
    }

    // ---- the rules: what the client page asks of the app ----

    @Test
    public void clientPageOpensTheAccountOpeningAppWithItsType() throws Exception {
        CTWebActivity activity = openClientPage("/web/khzh");
        // The action is taken (true). The JSON's type becomes the "type" extra of the activity
        // that is started next.
        assertTrue(call(browser(activity), "{\"action\":\"openCRHSdk\",\"type\":2}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", -1));
        // The stand-in of the outside app shows what it was handed.
        MainActivity opening = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The started activity's first content child is a TextView listing the extras it received.
        TextView shown = (TextView) ((ViewGroup) opening.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("type=2"));
    }

    @Test
    public void clientPageGetsThePhoneAndTheAccountOnlyWhenSignedIn() throws Exception {
        CTWebActivity activity = openClientPage("/web/khzh");
        CTBrowser browser = browser(activity);
        RequestSender.getUserInfo().setMobile("13800000000");
        // The mobile number goes back to the page as the argument of window.native.getMobileNo.
        call(browser, "{\"action\":\"getMobilePhone\"}");
        assertEquals("javascript:window.native.getMobileNo(13800000000);", loaded(browser));
        // Signed out, getAccountInfo sends nothing back, so the last loaded address is still the
        // mobile answer.
        call(browser, "{\"action\":\"getAccountInfo\"}");
        assertEquals("javascript:window.native.getMobileNo(13800000000);", loaded(browser));
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        AccountHelper helper = AccountHelper.getInstance(hexin);
        // Account 600123, password "pw", branch "2" and type "0". The answer turns branch into yyb
        // and type into account_type, with the account also as the first argument.
        helper.setLoginParams(helper.new LoginParams("600123", "pw", null, "2", "0", null, null, null, null));
        call(browser, "{\"action\":\"getAccountInfo\"}");
        assertEquals("javascript:window.native.getAccountInfo(600123,"
                + "{\"account\":\"600123\",\"yyb\":\"2\",\"account_type\":\"0\"});", loaded(browser));
    }

    @Test
    public void clientPageHandsTheSignInAccountOverOnlyWhenSignedOut() throws Exception {
        CTBrowser browser = browser(openClientPage("/web/khzh"));
        // The account is Base64 twice over and the password three times. Each plain value carries
        // a trailing marker ("ct7", "ctp7") that the stored values lack.
        String account = b64(b64("600123ct7"));
        String password = b64(b64(b64("135790ctp7")));
        call(browser, "{\"action\":\"shareAccountInfo\",\"fundAccount\":\"" + account + "\",\"password\":\""
                + password + "\"}");
        assertEquals("600123", PreferenceUtil.getString(hexin, "_sp_save_wt_login_account", "wt_login_account"));
        assertEquals("135790", PreferenceUtil.getString(hexin, "_sp_save_wt_login_account", "wt_login_password"));
        // Once signed in, a handover is ignored: the stored account stays 600123, not 700456.
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        call(browser, "{\"action\":\"shareAccountInfo\",\"fundAccount\":\"" + b64(b64("700456ct7"))
                + "\",\"password\":\"" + password + "\"}");
        assertEquals("600123", PreferenceUtil.getString(hexin, "_sp_save_wt_login_account", "wt_login_account"));
    }

    @Test
    public void aPageOfAnotherHostNeitherGetsTheAccountNorHandsOneOver() throws Exception {
        CTBrowser browser = browser(openClientPage("/web/khzh"));
        // The user follows a link of the page to another site.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://other.example/");
        call(browser, "{\"action\":\"shareAccountInfo\",\"fundAccount\":\"" + b64(b64("600123ct7"))
                + "\",\"password\":\"" + b64(b64(b64("135790ctp7"))) + "\"}");
        assertNull(PreferenceUtil.getString(hexin, "_sp_save_wt_login_account", "wt_login_account"));
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        call(browser, "{\"action\":\"getAccountInfo\"}");
        call(browser, "{\"action\":\"getMobilePhone\"}");
        assertEquals("http://other.example/", loaded(browser));
    }

    @Test
    public void clientPageHidesTheTitleBarLoadsAddressesAndShares() throws Exception {
        CTWebActivity activity = openClientPage("/web/khzh");
        CTBrowser browser = browser(activity);
        call(browser, "{\"action\":\"hideTopBar\"}");
        // The title bar toggled is the one in the main Hexin activity, not one in the client
        // activity.
        assertEquals(View.GONE, hexin.findViewById(R.id.page_title_bar).getVisibility());
        call(browser, "{\"action\":\"showTopBar\"}");
        assertEquals(View.VISIBLE, hexin.findViewById(R.id.page_title_bar).getVisibility());
        call(browser, "{\"action\":\"openNewAddress\",\"address\":\"/web/hall\"}");
        // openNewAddress resolves the path against base but adds no qsid/userid suffix.
        assertEquals(base + "/web/hall", loaded(browser));
        // A share: Base64 of the URL-encoded JSON, URL-encoded in the address.
        String json = "{\"title\":\"开户\",\"message\":\"三分钟开户\",\"url\":\"" + base + "/web/khzh\"}";
        // The app reverses three layers: it URL-decodes the param, Base64-decodes it, then
        // URL-decodes the JSON.
        String param = URLEncoder.encode(b64(URLEncoder.encode(json, "UTF-8")), "UTF-8");
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser,
                "com.ctsec.h5call://client.html?action=weixinshare&weixinparam=" + param));
        // The share becomes a chooser around a send intent. The title is the subject, and the
        // message and url, joined by a newline, are the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("开户", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("三分钟开户\n" + base + "/web/khzh", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clientPageChecksForANewVersionAndQuits() throws Exception {
        CTWebActivity activity = openClientPage("/web/khzh");
        call(browser(activity), "{\"action\":\"updateClient\"}");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the version the server offers ("9.1" from setUp).
        assertEquals(hexin.getString(R.string.update_new_version, "9.1"), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download is started from Hexin, not from the client activity, and opens update_url
        // resolved against base.
        Intent download = shadowOf(hexin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(base + "/web/khzh", download.getDataString());
        // The quit address closes the page's own activity.
        assertTrue(shadowOf(browser(activity)).getWebViewClient().shouldOverrideUrlLoading(browser(activity),
                "objc://callIOSQuit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upToDateAppSaysSoWhenAsked() throws Exception {
        // The server offers "1.0", equal to the app's version, so no offer dialog appears; a toast
        // says the app is current instead.
        call(browser(openClientPage("/web/khzh")), "{\"action\":\"updateClient\"}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(hexin.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
    }

    // ---- the rules of the ad bar and the diagnosis list ----

    @Test
    public void adBarShowsNoAdForAPageWithoutOneOrOutsideItsTimes() {
        AdView ad = new AdView(hexin, null);
        // For a page without an ad nothing loads and the bar stays in its ready state.
        ad.onPageJump(2605);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaded(ad));
        assertEquals(AdView.AD_READY_STATE, ad.currentState);
        ad.onPageJump(2001);
        ad.getAdSetting().initSettingOnLoad();
        // A slice that is never now keeps the ad hidden.
        ad.getAdSetting().setSettings("{\"show\":5000,\"hide\":20000,\"slices\":\"0000-0000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        ad.destroyAd();
    }

    @Test
    public void adBarLoadsThePagesOfTheAdsHostOnly() {
        AdView ad = new AdView(hexin, null);
        WebViewClient client = shadowOf(ad).getWebViewClient();
        // Addresses on the server's host stay in the ad view (false); any other host is taken by
        // the app (true).
        assertFalse(client.shouldOverrideUrlLoading(ad, base + "/web/ad?pid=2"));
        assertTrue(client.shouldOverrideUrlLoading(ad, "http://other.example/"));
        ad.destroyAd();
    }

    @Test
    public void adBarGivesUpWhenThePageTellsNoSettings() {
        AdView ad = new AdView(hexin, null);
        ad.onPageJump(2001);
        ad.getAdSetting().initSettingOnLoad();
        // With no setSettings reply, the bar waits no longer than four seconds, then drops back to
        // its ready state and stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(AdView.AD_READY_STATE, ad.currentState);
        assertEquals(View.GONE, ad.getVisibility());
        ad.destroyAd();
    }

    @Test
    public void leavingTheDiagnosisListDropsTheAnswersOnTheirWay() throws Exception {
        // A do-nothing receiver, used only to take an id from the registry.
        DataReceiver receiver = new DataReceiver() {
            @Override
            public void receive(DataMessage message) {
            }

            @Override
            public void request() {
            }
        };
        int id = InstanceRegistry.register(receiver);
        ZhenguBrowserList page = (ZhenguBrowserList) LayoutInflater.from(hexin).inflate(R.layout.page_zhengu_browser, null);
        page.onPageFinishInflate();
        page.onRemove();
        // After the list's onRemove, the earlier id no longer resolves, and registering the same
        // receiver again yields a different id.
        assertNull(InstanceRegistry.find(id));
        assertTrue(InstanceRegistry.register(receiver) != id);
    }
}
