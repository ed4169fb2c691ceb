/*
 * Opens the pages built on Browser by sending RequestMessage frames through RequestSender, then
 * reads back from Robolectric's shadow what each WebView was told to load. It acts as a loaded
 * page would by calling the WebViewClient, WebChromeClient and JavaScript interface the page
 * installed. The server, the page container and the Hexin activity come from ScreenTestBase, and
 * every loaded address is checked against the local server's HTTP base. Some tests open a first
 * page before the one under test, so that closing the latter shows as the first becoming current
 * again.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.BrowserWithInitURL;
import com.evtanix.android.component.FeedbackPage;
import com.evtanix.android.component.OperationWebView;
import com.evtanix.android.component.changcheng.ProductIntroduce;
import com.evtanix.optimize.BundleParam;
import com.evtanix.optimize.JsBridge;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The web pages on Browser, opened from the start through the page table, and what their pages ask of the app. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPagesTest extends ScreenTestBase {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://127.0.0.1:" + server.httpPort();
    }

    /**
     * Idles the main looper after sending, so the page switch the frame brings about has run
     * before the current page is read.
     */
    private View open(RequestMessage message) {
        RequestSender.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        return pages.getCurrentPage();
    }

    /**
     * The shadow keeps only the last loadUrl, so each check reads it right after the step that
     * should load.
     */
    private static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void feedbackLoadsTheServiceFormAndSwitchesToQuestions() throws Exception {
        // A page is opened first so that, when the feedback page closes, there is a page to come
        // back to.
        View first = open(new RequestMessage(0, 2076));
        FeedbackPage page = (FeedbackPage) open(new RequestMessage(1, 1722));
        Browser browser = (Browser) page.findViewById(R.id.browser);
        // The form of the app's service, with where the feedback comes from.
        String url = loaded(browser);
        // The form's address carries qsid=73 and the version; its tail, with an empty userid, is
        // checked next.
        assertTrue(url, url.startsWith(base + "/web/feedback?qsid=73&version="));
        // The app's build (for of its install parameters) tells the service whom it is for.
        assertTrue(url, url.endsWith("&userid=&for=plat"));
        assertTrue(TestApp.httpGet(url).contains("<h3>意见反馈</h3>"));
        TabHost tabs = (TabHost) page.findViewById(R.id.tabhost);
        // The page starts on tab 1; checking the question button switches it to tab 0.
        assertEquals(1, tabs.getCurrentTab());

        ((RadioButton) page.findViewById(R.id.question_btn)).setChecked(true);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(View.VISIBLE, page.findViewById(R.id.question_layout).getVisibility());
        // The account opening row opens the account-opening screen.
        page.findViewById(R.id.openaccount_layout).performClick();
        Intent started = shadowOf(hexin.getApplication()).getNextStartedActivity();
        assertEquals("com.cairh.app.sjkh.MainActivity", started.getComponent().getClassName());

        // The browser takes the back key; with no page to go back to, the page closes.
        hexin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The Browser has no history, so back closes the feedback page and the page opened first
        // is current again.
        assertSame(first, pages.getCurrentPage());
    }

    @Test
    public void productIntroduceShowsTheMall() {
        ProductIntroduce page = (ProductIntroduce) open(new RequestMessage(0, 2076));
        assertEquals(base + "/web/mall", loaded((WebView) page.findViewById(R.id.view_browser)));
        View title = ((android.view.ViewGroup) hexin.findViewById(R.id.navi_middle)).getChildAt(0);
        assertEquals("网上商城", ((TextView) title).getText().toString());
    }

    @Test
    public void webPageShowsTheAddressAndTitleItIsGiven() {
        Bundle bundle = new Bundle();
        bundle.putString("9", "业务办理");
        bundle.putString("19", "/web/hall");
        RequestMessage message = new RequestMessage(0, 2269);
        message.setParam(new BundleParam(4, "", bundle));
        // Bundle key "9" holds the title and "19" the address, as the assertions below bear out.
        BrowserWithInitURL page = (BrowserWithInitURL) open(message);
        // An address of the app's service goes with the app's params.
        assertEquals(base + "/web/hall?qsid=73&userid=", loaded(page));
        View title = ((android.view.ViewGroup) hexin.findViewById(R.id.navi_middle)).getChildAt(0);
        assertEquals("业务办理", ((TextView) title).getText().toString());
    }

    @Test
    public void operationPageLoadsTheAddressOfItsParamAndGoesBackInIt() {
        View first = open(new RequestMessage(0, 2076));
        RequestMessage message = new RequestMessage(1, 2798);
        message.setParam(new RequestParam(19, "https://news.example/ad/7.html"));
        // Request param 19 carries a full address, which is loaded unchanged.
        OperationWebView page = (OperationWebView) open(message);
        Browser browser = (Browser) page.findViewById(R.id.browser);
        assertEquals("https://news.example/ad/7.html", loaded(browser));

        // Two pages shown: back goes to the first in the view and the page stays.
        shadowOf(browser).pushEntryToHistory("https://news.example/ad/7.html");
        shadowOf(browser).pushEntryToHistory("https://news.example/ad/8.html");
        // Both the WebView's own back-forward list and the Browser's urlHistory get the two
        // entries, so the two agree before back is pressed.
        browser.urlHistory.push("https://news.example/ad/7.html");
        browser.urlHistory.push("https://news.example/ad/8.html");
        hexin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 means back stepped from the second entry to the first without closing the page.
        assertEquals(0, browser.copyBackForwardList().getCurrentIndex());
        assertSame(page, pages.getCurrentPage());
        // At the first page, back closes the page.
        hexin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, pages.getCurrentPage());
    }

    // ---- what a page asks of the app ----

    private Browser feedbackBrowser() {
        // Opens the feedback page on its own and hands back its Browser, which the tests below
        // drive.
        FeedbackPage page = (FeedbackPage) open(new RequestMessage(1, 1722));
        return (Browser) page.findViewById(R.id.browser);
    }

    @Test
    public void docookieWritesTheUserCookieReloadsAndCallsBack() {
        Browser browser = feedbackBrowser();
        WebViewClient client = shadowOf(browser).getWebViewClient();
        // A ^ separates the address's parameters: action docookie asks for the cookie and callback
        // names the script function to call afterwards; true means the client handled the address
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(browser, base + "/web/client.html?action=docookie^callback=done"));
        // The uname cookie is written for the service's address with an empty value, and the page
        // is reloaded once.
        assertEquals("uname=", CookieManager.getInstance().getCookie(base));
        assertEquals(1, shadowOf(browser).getReloadInvocations());

        client.onPageFinished(browser, base + "/web/feedback");
        // The first page finish after the cookie reload calls the named callback with 1.
        assertEquals("javascript:done(1)", loaded(browser));
        // The callback is called once.
        client.onPageFinished(browser, base + "/web/feedback");
        // The second finish loads the page's usual script instead, so the pending callback was
        // cleared after its one call.
        assertEquals("javascript:showDownload(true)", loaded(browser));
    }

    @Test
    public void scriptCommandsComeThroughTheBridge() {
        Browser browser = feedbackBrowser();
        JsBridge bridge = (JsBridge) shadowOf(browser).getJavascriptInterface("android");
        // The same command as the address form, given through the object registered under the name
        // android.
        bridge.command("docookie", "");
        // The reload shows only after the main looper is idled, so the bridge's command takes
        // effect there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(browser).getReloadInvocations());
    }

    @Test
    public void linksOfAPageLoadInItsView() {
        Browser browser = feedbackBrowser();
        WebViewClient client = shadowOf(browser).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(browser, base + "/web/mall"));
        // An address on the app's service gets qsid and userid appended; another site's address is
        // loaded as given.
        assertEquals(base + "/web/mall?qsid=73&userid=", loaded(browser));
        assertTrue(client.shouldOverrideUrlLoading(browser, "https://news.example/a.html"));
        assertEquals("https://news.example/a.html", loaded(browser));
        // A page that fails shows the error page of the app.
        client.onReceivedError(browser, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://news.example/a.html");
        // The failed load is replaced by the bundled asset page.
        assertEquals("file:///android_asset/webview_requesterror.html", loaded(browser));
    }

    @Test
    public void aPictureChosenInTheGalleryGoesToThePage() {
        // External storage is marked mounted before the page is opened and the chooser below is
        // reached.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Browser browser = feedbackBrowser();
        AtomicReference<Uri[]> chosen = new AtomicReference<Uri[]>();
        ValueCallback<Uri[]> callback = chosen::set;
        shadowOf(browser).getWebChromeClient().onShowFileChooser(browser, callback, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dialog is the gallery choice the test is named for; it starts a chooser
        // for a result.
        shadowOf(dialog).clickOnItem(1);
        Intent chooser = shadowOf(hexin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picture = Uri.parse("content://media/external/images/1");
        // Delivering the result to Hexin hands the picture's Uri to the page's callback as a
        // one-element array.
        shadowOf(hexin).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, chosen.get().length);
        assertEquals(picture, chosen.get()[0]);
    }
}
