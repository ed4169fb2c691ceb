/*
 * Robolectric tests that drive the wealth pages end to end against the local test server, opening
 * each page the way the app does and asserting on the views, web views, dialogs and preferences it
 * leaves behind. Each test opens a page with open or TestApp.show from ScreenTestBase, acts on its
 * widgets, and polls with TestApp.waitFor until the server's answer has reached the screen. The
 * private helpers share one pattern: Robolectric records rather than renders web content, so the
 * tests read the last URL or data from the shadow and call the WebViewClient callbacks by hand.
 * Sign-in state lives in SessionManager and AccountHelper singletons, so tearDown clears it after
 * every test.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.component.jhlc.JhlcContractSign;
import com.evtanix.android.component.jhlc.JhlcContractUnsign;
import com.evtanix.android.component.xinan.JDZCpylbXiNan;
import com.evtanix.android.component.xinan.JDZFxntykXiNan;
import com.evtanix.android.component.xinan.SxzlXinanRedemption;
import com.evtanix.android.component.xinan.XNEContractAgreement;
import com.evtanix.android.component.xinan.YhlcRgXiNan;
import com.evtanix.android.component.zheshang.RiskTestForNormal;
import com.evtanix.android.weituo.component.hkstock.HkStockPermissionOpen;
import com.evtanix.android.weituo.component.hkstock.HkStockPermissionOpenAgreement;
import com.evtanix.android.weituo.component.hkstock.WeiTuoChicangHKPage;
import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.android.weituo.component.microloan.MicroLoanPermissionOpen;
import com.evtanix.android.weituo.component.microloan.MicroLoanPermissionOpenC;
import com.evtanix.android.weituo.component.microloan.MicroLoanVerification;
import com.evtanix.android.weituo.component.yhlc.YHLCQueryCC;
import com.evtanix.android.weituo.component.yhlc.YhlcContractSign;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The wealth pages: risk tests, HK connect permission, loan permissions, bank wealth contracts,
 * cash product redemption and the Xinan wealth pages, opened from the start through the page
 * table, and the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class WealthScreensTest extends ScreenTestBase {
    /**
     * Runs after every test so a signed-in state cannot leak into a later test;
     * riskTestAnswersGoOnlyWhenSignedIn and loanPermissionApplyNeedsAChosenRow expect to start
     * signed out.
     */
    @After
    public void tearDown() {
        // Both the logged-in flag and the login params are reset, because
        // hkConnectPermissionNeedsTheAccount shows that the pages check them separately: the flag
        // alone, without params, gives the account error dialog.
        SessionManager.getInstance().getDataManager().setLoggedIn(false);
        AccountHelper.getInstance(hexin).setLoginParams(null);
    }

    /**
     * Reads the text of the navigation bar title on the activity, so it reflects whichever page is
     * current, not just the one a test opened.
     */
    private String title() {
        return ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString();
    }

    /**
     * Marks the session as logged in and stores login params whose first value is the given
     * account; tests that need an account call this before opening the page, since several pages
     * read the account only when they load.
     */
    private void signIn(String account) {
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        AccountHelper helper = AccountHelper.getInstance(hexin);
        helper.setLoginParams(helper.new LoginParams(account, "pw", null, "1", "0", null, null, null, null));
    }

    /**
     * Robolectric does not load pages, so this is the URL of the last loadUrl call, including
     * javascript: URLs the app pushes into the page; it is null until the view has been asked to
     * load anything.
     */
    private static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Waits for the web view to load a URL that starts so, and returns it. */
    private static String waitForUrl(WebView view, String start) throws InterruptedException {
        // Polls until the last loaded URL has the given prefix; the null check comes first because
        // startsWith on a view that has loaded nothing would throw inside the poll.
        TestApp.waitFor(start, () -> lastUrl(view) != null && lastUrl(view).startsWith(start));
        return lastUrl(view);
    }

    /** The message of the app's dialog (DialogFactory) shown last. */
    private static String dialogText(Dialog dialog) {
        // Assumes the app's dialog layout holds its body as the first child of dialog_content; in
        // the loan amount dialog that same slot is an EditText, which is why the cast is to
        // TextView, the common parent.
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0)).getText().toString();
    }

    /**
     * The latest dialog stays reported after it is dismissed, so callers pass the dialog they
     * already saw as before; only a different, showing dialog ends the wait. Passing null accepts
     * the first dialog shown in the test.
     */
    private static Dialog waitForDialog(Dialog before) throws InterruptedException {
        TestApp.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same idea as waitForDialog for AlertDialogs, but it does not require the alert to still be
     * showing, so an alert that is already dismissed still counts.
     */
    private static AlertDialog waitForAlert(AlertDialog before) throws InterruptedException {
        TestApp.waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the message the alert was built with from the shadow rather than from its views.
     */
    private static String alertText(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Signs in to the trading account on the server, as the trading sign-in does. */
    private void tradeSignIn() throws Exception {
        // The receiver is registered to get an instance id for the request and unregistered after
        // the first answer, so it does not keep collecting replies meant for later requests.
        PageFrameworkTest.Receiver answers = new PageFrameworkTest.Receiver();
        // The sign-in request carries the account and password that TradeScreensTest uses, as
        // newline-separated key=value pairs.
        RequestSender.send(2602, 1803, InstanceRegistry.register(answers),
                "account=" + TradeScreensTest.ACCOUNT + "\ntradepwd=" + TradeScreensTest.PASSWORD + "\ninstanceid=1\nyyb=0");
        // Waits only for some answer to arrive; the answer's content is not checked here, so a
        // refused sign-in shows up later as missing capital on the holdings page.
        TestApp.waitFor("signed in", () -> answers.count() > 0);
        InstanceRegistry.unregister(answers);
    }

    /** The bank wealth subscription (frame 3106) with the code and amount typed in its form. */
    private YhlcRgXiNan subscription(String code, String amount) {
        // The code and amount are typed before any button is pressed, so each test only has to
        // press subscribe or query.
        YhlcRgXiNan page = (YhlcRgXiNan) open(3106);
        ((EditText) page.findViewById(R.id.product_code_et)).setText(code);
        ((EditText) page.findViewById(R.id.yhlc_rg_amount_et)).setText(amount);
        // The page is returned with its form filled and nothing sent yet.
        return page;
    }

    /** Loads the saved risk test page, lets its questions come and answers them. */
    private WebViewClient riskTestQuestions(WebView view) throws InterruptedException {
        String page = waitForUrl(view, "file://");
        // The client is taken from the shadow so the test can call the callbacks the real web view
        // would have called.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling onPageFinished by hand is what makes the page ask for its questions; without it
        // no render_question URL ever appears.
        client.onPageFinished(view, page);
        // The questions come back from the server and are pushed into the page as a javascript:
        // call, so their text can be checked in the URL itself.
        String render = waitForUrl(view, "javascript:render_question(");
        assertTrue(render, render.contains("您的投资经验有多少年？"));
        return client;
    }

    // ---- the jobs: each page from the start through the page table ----

    @Test
    public void riskTestShowsTheServersQuestionsAndTheResultOfTheAnswers() throws Exception {
        // Signed in, because riskTestAnswersGoOnlyWhenSignedIn shows the submit link is ignored
        // while signed out.
        signIn("600123");
        RiskTestForNormal page = (RiskTestForNormal) open(2642);
        WebView view = (WebView) page.findViewById(R.id.verification_test);
        String url = waitForUrl(view, "file://");
        assertTrue(url.endsWith("/risk_ask_new.html"));
        String saved = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("<h3>沪港通风险测评</h3>"));
        WebViewClient client = riskTestQuestions(view);

        // The link carries the answers after an encoded caret (%5E is ^) as question:answer pairs
        // separated by bars; true means the app consumed the link instead of letting the view
        // navigate.
        assertTrue(client.shouldOverrideUrlLoading(view, "hexin://risk?action=risk_ask_submit%5E1:C|2:B|3:C"));
        Dialog dialog = waitForDialog(null);
        // The score and level come from the server's answer to these three choices; here C, B, C
        // give 50 points and the level shown after the newline.
        assertEquals("您的风险测评得分为50分\n风险承受能力：积极型", dialogText(dialog));
        dialog.findViewById(R.id.ok_btn).performClick();
        // Pressing OK only closes the result dialog; the page itself stays.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hkConnectPermissionOpensOnceTheRiskTestIsDoneAndTheAgreementsRead() throws Exception {
        // The account is needed before opening, since the page reads the risk level and assets as
        // it loads.
        signIn("600123");
        HkStockPermissionOpen page = (HkStockPermissionOpen) open(3320);
        TextView risk = (TextView) page.findViewById(R.id.tvRisk);
        // An empty risk text means the server has not answered yet; every later assertion depends
        // on that answer.
        TestApp.waitFor("state", () -> risk.getText().length() > 0);
        assertEquals("未知", risk.getText().toString());
        assertEquals("620000.00元", ((TextView) page.findViewById(R.id.tvAssets)).getText().toString());
        assertEquals(hexin.getString(R.string.ggt_permision_not_open), ((TextView) page.findViewById(R.id.tvOpenState)).getText().toString());
        Button open = (Button) page.findViewById(R.id.btnPermissionOpen);
        // The open button starts disabled while the risk level is unknown.
        assertFalse(open.isEnabled());

        // The risk item opens the HK connect risk test.
        page.findViewById(R.id.riskLay).performClick();
        // idle lets the page change run so the current page is the risk test.
        idle();
        RiskTestForNormal test = (RiskTestForNormal) pages.getCurrentPage();
        WebView testView = (WebView) test.findViewById(R.id.verification_test);
        WebViewClient client = riskTestQuestions(testView);
        // B, B, A score 20 here, a lower score than in the first test but a level that still lets
        // the permission open.
        client.shouldOverrideUrlLoading(testView, "hexin://risk?action=risk_ask_submit%5E1:B|2:B|3:A");
        Dialog result = waitForDialog(null);
        assertEquals("您的风险测评得分为20分\n风险承受能力：稳健型", dialogText(result));
        result.findViewById(R.id.ok_btn).performClick();
        // Back returns to the permission page, which asks for the risk level again when it comes
        // back and only then enables the button.
        hexin.onBackPressed();
        idle();
        assertSame(page, pages.getCurrentPage());
        // The level changes from unknown to the new one only after the page's new query is
        // answered, hence the wait.
        TestApp.waitFor("new level", () -> risk.getText().toString().equals("稳健型"));
        assertTrue(open.isEnabled());

        // The agreement pages, each read to its end and agreed, then the permission is opened.
        open.performClick();
        idle();
        HkStockPermissionOpenAgreement agreement = (HkStockPermissionOpenAgreement) pages.getCurrentPage();
        WebView view = (WebView) agreement.findViewById(R.id.wvShow);
        Button sure = (Button) agreement.findViewById(R.id.btnSure);
        WebViewClient pageClient = shadowOf(view).getWebViewClient();
        // The first agreement page is loaded from the URL kept in a string resource, the one for a
        // risk level that does not match.
        assertEquals(hexin.getString(R.string.ggt_permission_open_risk_level_not_match), lastUrl(view));
        ((CheckBox) agreement.findViewById(R.id.cbTextTip)).setChecked(true);
        // Ticking the box alone is not enough: sure stays off until the page has finished loading.
        assertFalse(sure.isEnabled());
        // The resource names of the next two agreement pages, in the order the sure button steps
        // through them.
        String[] steps = {"ggt_permission_open_risk_show", "ggt_permission_open_weituo_agreement"};
        for (String step : steps) {
            // Each step needs its page to finish before sure is enabled; the name is turned into
            // an id at run time to compare with the loaded URL.
            pageClient.onPageFinished(view, lastUrl(view));
            assertTrue(sure.isEnabled());
            sure.performClick();
            assertEquals(hexin.getString(hexin.getResources().getIdentifier(step, "string", hexin.getPackageName())), lastUrl(view));
            // Moving to a new page turns sure off again, so every page must load before it can be
            // agreed.
            assertFalse(sure.isEnabled());
        }
        // After the last page finishes, sure no longer steps but sends the opening request.
        pageClient.onPageFinished(view, lastUrl(view));
        sure.performClick();
        // The earlier risk result dialog is passed so the stale dialog is not taken for the
        // answer.
        Dialog done = waitForDialog(result);
        assertEquals("港股通权限开通成功", dialogText(done));
        done.findViewById(R.id.ok_btn).performClick();
        idle();
        // Confirming the success dialog returns to the permission page.
        assertSame(page, pages.getCurrentPage());
        TestApp.waitFor("opened", () -> ((TextView) page.findViewById(R.id.tvOpenState)).getText().toString()
                .equals(hexin.getString(R.string.ggt_permision_opened)));
        // Once open, the button is disabled so the permission cannot be requested twice.
        assertFalse(open.isEnabled());
    }

    @Test
    public void loanPermissionsListTheAccountsAndLeadToTheRiskTest() throws Exception {
        signIn("600123");
        MicroLoanPermissionOpen page = (MicroLoanPermissionOpen) open(3417);
        assertEquals(hexin.getString(R.string.micro_loan_permission_title), title());
        ListView list = (ListView) page.findViewById(R.id.permission_open_list);
        // Two permission rows come from the server for this account.
        TestApp.waitFor("permissions", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("上海股票质押权限", ((TextView) row.findViewById(R.id.permission_name)).getText().toString());
        // The first row is the Shanghai pledge permission, still not opened.
        assertEquals("未开通", ((TextView) row.findViewById(R.id.permission_status)).getText().toString());

        // The signed market's row goes to the risk test, which asks with its market.
        TestApp.waitFor("rows shown", () -> list.getChildCount() == 2);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.permission_cb)).setChecked(true);
        // With a row chosen, apply moves on to the verification page instead of showing the
        // no-selection alert.
        page.findViewById(R.id.apply_btn).performClick();
        idle();
        MicroLoanVerification verification = (MicroLoanVerification) pages.getCurrentPage();
        assertEquals(hexin.getString(R.string.micro_loan_verification_title), title());
        WebView view = (WebView) verification.findViewById(R.id.verification_test);
        // This page saves a different HTML file from the plain risk test.
        assertTrue(waitForUrl(view, "file://").endsWith("/ht_ask_new.html"));
        WebViewClient client = riskTestQuestions(view);

        // The result comes later: the page asks again until the server has it.
        client.shouldOverrideUrlLoading(view, "hexin://risk?action=risk_ask_submit%5E1:C|2:C|3:B");
        // The result arrives as a system AlertDialog rather than the app dialog the plain risk
        // test uses.
        AlertDialog result = waitForAlert(null);
        // Here the score and level are joined by a dash rather than the newline the plain risk
        // test shows.
        assertEquals("您的风险测评得分为50分-风险承受能力：积极型", alertText(result));
    }

    @Test
    public void bankWealthContractIsReadStepByStepAndSigned() throws Exception {
        // No sign-in: this page loads its product list without an account.
        YhlcContractSign page = (YhlcContractSign) open(3083);
        ListView list = (ListView) page.findViewById(R.id.view_list);
        TestApp.waitFor("products", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("YH0001", ((TextView) row.findViewById(R.id.result0)).getText().toString());
        assertEquals("稳盈理财30天", ((TextView) row.findViewById(R.id.result1)).getText().toString());
        // The row's third and fourth result cells are skipped; the check covers code, name and
        // rate.
        assertEquals("3.85%", ((TextView) row.findViewById(R.id.result3)).getText().toString());

        // Clicking a row puts its code into the spinner, which is what the option button reads.
        list.performItemClick(row, 0, 0);
        Spinner spinner = (Spinner) page.findViewById(R.id.product_code_spinner);
        assertEquals("YH0001", spinner.getSelectedItem());
        page.findViewById(R.id.button_option).performClick();
        WebView view = (WebView) page.findViewById(R.id.webview);
        // The agreement pages are served by the local test server, one path per product code.
        String base = "http://127.0.0.1:" + server.httpPort() + "/wealth/yhlc/YH0001/";
        assertEquals(base + "risk", lastUrl(view));
        // The risk page's content is fetched over HTTP to show the URL leads to that product's
        // document.
        assertTrue(TestApp.httpGet(lastUrl(view)).contains("稳盈理财30天风险揭示书"));
        // The title bar's right view is the agree button while the documents are shown; each press
        // moves from risk to terms to agreement.
        View agree = page.titleStruct.getRightView();
        agree.performClick();
        assertEquals(base + "terms", lastUrl(view));
        agree.performClick();
        assertEquals(base + "agreement", lastUrl(view));
        // On the last document the same press signs the contract.
        agree.performClick();
        AlertDialog signed = waitForAlert(null);
        assertEquals("《稳盈理财30天》电子合同签署成功", alertText(signed));
        // A signed product leaves the list, so two products become one.
        TestApp.waitFor("list without it", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void cashProductRedemptionSendsTheSharesAndTheWay() throws Exception {
        SxzlXinanRedemption page = (SxzlXinanRedemption) open(3026);
        ((EditText) page.findViewById(R.id.sxzl_redemption_amount)).setText("1000");
        ((Spinner) page.findViewById(R.id.withdrawlSpinner)).setSelection(1);
        page.findViewById(R.id.btn_ok).performClick();
        // Confirm comes first; nothing is sent until OK is pressed on it.
        Dialog confirm = waitForDialog(null);
        assertEquals("取现方式：快速取现\n赎回份额：1000份，确认赎回吗？", dialogText(confirm));
        confirm.findViewById(R.id.ok_btn).performClick();
        Dialog done = waitForDialog(confirm);
        // The server answers with the product, shares, way and the shares left: 50000 held less
        // 1000 redeemed gives 49000.
        assertEquals("赎回已提交：现金宝A 1000份，快速取现，剩余份额49000", dialogText(done));
    }

    @Test
    public void productListShowsTheProductsPage() {
        JDZCpylbXiNan page = (JDZCpylbXiNan) open(5025);
        assertEquals(hexin.getString(R.string.jdz_cpylb_title), title());
        // The product list is a fixed asset page, so no server answer is awaited.
        assertEquals("file:///android_asset/xn_jdz_cpilb.htm", lastUrl((WebView) page.findViewById(R.id.jdz_cpylb_web)));
    }

    @Test
    public void trialCardPageExplainsTheCard() {
        JDZFxntykXiNan page = (JDZFxntykXiNan) open(5028);
        // The page shows only a fixed explanation from a string resource.
        assertEquals(hexin.getString(R.string.jdz_fxntyk_sm), ((TextView) page.findViewById(R.id.message_view)).getText().toString());
    }

    @Test
    public void bankWealthHoldingsShowTheServersTable() throws Exception {
        signIn("600123");
        YHLCQueryCC page = (YHLCQueryCC) open(3116);
        assertEquals(hexin.getString(R.string.yhlc_query_cc_title), title());
        // The adapter count rises to two only once the server's holdings table is in.
        TestApp.waitFor("holdings", () -> page.listview.getAdapter().getCount() == 2);
        // Column 2 of the header is the held shares heading.
        assertEquals("持有份额", page.header.getCellText(2));
        DragableListViewItemExtWeiTuo row = (DragableListViewItemExtWeiTuo) page.listview.getAdapter().getView(0, null, page.listview);
        assertEquals("月月盈理财", row.getCellText(1));
        // The numbers are shown with two decimals as in the server's table.
        assertEquals("20624.00", row.getCellText(3));
        assertEquals("624.00", row.getCellText(4));
    }

    @Test
    public void cashProductContractIsReadAndSigned() throws Exception {
        JhlcContractSign page = (JhlcContractSign) open(3019);
        TextView box = (TextView) page.findViewById(R.id.spinner_view);
        // This prompt appears only after the product list has loaded; the test waits for it rather
        // than for the list.
        TestApp.waitFor("products", () -> "请选择产品".equals(box.getText().toString()));
        assertEquals(1, page.listview.getAdapter().getCount());
        assertEquals("产品代码", page.header.getCellText(0));
        // A null view is enough since the page reads only the position.
        page.listview.performItemClick(null, 0, 0);
        idle();
        // The chosen product's name replaces the prompt in the box.
        assertEquals("天天利现金宝", box.getText().toString());

        // The documents one after another: risk, plan, contract; after the last the contract is signed.
        page.findViewById(R.id.button_option).performClick();
        WebView view = (WebView) page.findViewById(R.id.webview);
        // The next button is the activity's refresh button, not a view of the page.
        Button next = (Button) hexin.findViewById(R.id.refreshButton);
        String[] documents = {"天天利现金宝风险揭示书", "天天利现金宝说明书", "天天利现金宝资产管理合同"};
        for (int i = 0; i < documents.length; i++) {
            final String doc = documents[i];
            // These documents are loaded as data rather than by URL, so the wait reads the last
            // loadDataWithBaseURL from the shadow.
            TestApp.waitFor(doc, () -> shadowOf(view).getLastLoadDataWithBaseURL() != null
                    && shadowOf(view).getLastLoadDataWithBaseURL().data.contains(doc));
            // Next is pressed after every document but the last, so the loop ends on the contract
            // itself.
            if (i < documents.length - 1) {
                next.performClick();
            }
        }
        // Pressing next on the last document signs the contract.
        next.performClick();
        AlertDialog signed = waitForAlert(null);
        assertEquals("天天利现金宝合同签署成功", alertText(signed));
        // Dismissing with the negative button lets the page reload its list.
        signed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With its only product signed, the box shows that no product is left to sign.
        TestApp.waitFor("none left", () -> "没有可签署合同的产品".equals(box.getText().toString()));
    }

    @Test
    public void cashProductContractIsEnded() throws Exception {
        JhlcContractUnsign page = (JhlcContractUnsign) open(3502);
        // One signed contract is listed to be ended.
        TestApp.waitFor("contracts", () -> page.listview.getAdapter().getCount() == 1);
        page.listview.performItemClick(null, 0, 0);
        idle();
        assertEquals("周周盈集合计划", ((TextView) page.findViewById(R.id.spinner_view)).getText().toString());
        page.findViewById(R.id.button_option).performClick();
        WebView view = (WebView) page.findViewById(R.id.webview);
        TestApp.waitFor("agreement", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null
                && shadowOf(view).getLastLoadDataWithBaseURL().data.contains("周周盈集合计划解约协议"));
        // As in signing, the activity's refresh button confirms the agreement shown.
        hexin.findViewById(R.id.refreshButton).performClick();
        AlertDialog ended = waitForAlert(null);
        assertEquals("周周盈集合计划合同已解约", alertText(ended));
        ended.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Once ended, the contract leaves the list.
        TestApp.waitFor("none left", () -> page.listview.getAdapter().getCount() == 0);
    }

    @Test
    public void stockPledgeLoanIsAppliedForWithinWhatTheStockAllows() throws Exception {
        MicroLoan page = (MicroLoan) open(3105);
        ListView list = (ListView) page.findViewById(R.id.loan_product_list);
        TestApp.waitFor("stocks", () -> list.getAdapter().getCount() == 2);
        Spinner uses = (Spinner) page.findViewById(R.id.fund_use_spinner);
        // The fund use spinner starts on its first entry without the server.
        assertEquals("个人消费", uses.getSelectedItem());
        Spinner products = (Spinner) page.findViewById(R.id.loan_cycle);
        TestApp.waitFor("products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 2);

        // Choosing a stock asks for its price and margin; the most to borrow follows from them.
        View row = list.getAdapter().getView(0, null, list);
        // The row joins the stock name and code with a tab.
        assertEquals("江南电力\t600123", ((TextView) row.findViewById(R.id.loan_title_zyzq)).getText().toString());
        ((CheckBox) row.findViewById(R.id.check)).setChecked(true);
        TextView max = (TextView) page.findViewById(R.id.loan_title_kjkje);
        // Checking the row asks the server for the stock's price and margin; the most that can be
        // borrowed, 52500.00 here, is computed from them and shown only after that answer.
        TestApp.waitFor("max loan", () -> max.getText().toString().equals("可借款金额：52500.00元"));

        // The amount typed for the stock; the batch goes once confirmed.
        row.findViewById(R.id.loan_title_jkje).performClick();
        Dialog amount = waitForDialog(null);
        ((EditText) ((ViewGroup) amount.findViewById(R.id.dialog_content)).getChildAt(0)).setText("20000");
        amount.findViewById(R.id.ok_btn).performClick();
        idle();
        // The typed 20000 is shown back with two decimals.
        assertEquals("20000.00", ((EditText) page.findViewById(R.id.loan_edit_money)).getText().toString());
        // The page's refresh button sends the batch, but only after its confirm dialog is
        // accepted.
        page.findViewById(R.id.refresh).performClick();
        Dialog confirm = waitForDialog(amount);
        confirm.findViewById(R.id.ok_btn).performClick();
        AlertDialog result = waitForAlert(null);
        // The result counts the successes and failures and lists one line per stock, each ending
        // in a newline.
        assertEquals("成功1条   失败0条\n江南电力借款20000元已受理，编号JK1001\n", alertText(result));
    }

    @Test
    public void bankWealthSubscriptionHasItsContractSignedWithIt() throws Exception {
        YhlcRgXiNan page = subscription("XN0001", "80000");
        TextView title = (TextView) page.getTitleStruct().getMiddleView();
        Button action = (Button) page.getTitleStruct().getRightView();
        assertEquals("银行理财认购", title.getText().toString());
        // The right button starts as the query action.
        assertEquals(hexin.getString(R.string.wt_menu_chaxun), action.getText().toString());

        // Not signed yet: the server asks for the contract first; signing shows it in place of the form.
        page.findViewById(R.id.btn_rengou).performClick();
        Dialog sign = waitForDialog(null);
        assertEquals("认购《西南稳健30天》须先签署电子合同，是否签署？", dialogText(sign));
        // Accepting loads the saved contract page in the web view, named after the product code.
        sign.findViewById(R.id.ok_btn).performClick();
        WebView view = (WebView) page.findViewById(R.id.webview);
        String url = waitForUrl(view, "file://");
        assertTrue(url.endsWith("/yhlc_XN0001_dzht.html"));
        String saved = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("<h3>西南稳健30天电子合同</h3>"));
        // The form is hidden and the title changed while the contract is shown.
        assertEquals(View.GONE, page.findViewById(R.id.yhlc_rg_main).getVisibility());
        assertEquals("电子合同", title.getText().toString());

        // Agreeing signs the contract with the subscription.
        action.performClick();
        Dialog done = waitForDialog(sign);
        // The amount typed into the form, 80000, is the one the server reports back.
        assertEquals("《西南稳健30天》认购已提交，金额80000元", dialogText(done));
        done.findViewById(R.id.ok_btn).performClick();
        // Back leaves the contract view: the form returns and the right button is the query action
        // again.
        hexin.onBackPressed();
        idle();
        assertSame(page, pages.getCurrentPage());
        assertEquals(View.VISIBLE, page.findViewById(R.id.yhlc_rg_main).getVisibility());
        assertEquals(hexin.getString(R.string.wt_menu_chaxun), action.getText().toString());
    }

    @Test
    public void xinanProductContractIsShownAndSigned() throws Exception {
        // The page is reached by sending the frame request directly with a contract parameter, not
        // through open, because it needs that parameter.
        RequestMessage message = new RequestMessage(0, 3195);
        message.setParam(new RequestParam(6, new ContractInfo("西南金鼎1号", "XL0001", "XNZQ")));
        RequestSender.send(message);
        idle();
        XNEContractAgreement page = (XNEContractAgreement) pages.getCurrentPage();
        WebView view = (WebView) page.findViewById(R.id.wvShow);
        TestApp.waitFor("contract", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null
                && shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<h3>西南金鼎1号电子合同</h3>"));
        // Sure signs without any checkbox or scroll step.
        page.findViewById(R.id.btnSure).performClick();
        Dialog signed = waitForDialog(null);
        assertEquals("《西南金鼎1号》电子合同签署成功", dialogText(signed));
        signed.findViewById(R.id.ok_btn).performClick();
        // A second press on the same page gets the already-signed message, so the server remembers
        // the signing.
        page.findViewById(R.id.btnSure).performClick();
        assertEquals("《西南金鼎1号》电子合同已签署", dialogText(waitForDialog(signed)));
    }

    @Test
    public void hkConnectHoldingsShowTheCapitalAndTheStocksAndRefresh() throws Exception {
        // These holdings need a trading sign-in on the server, not only the local account params.
        tradeSignIn();
        // This page is built from its layout rather than through the page table.
        WeiTuoChicangHKPage page = (WeiTuoChicangHKPage) TestApp.show(hexin, pages, R.layout.page_weituo_ggt_chichang);
        TextView total = (TextView) page.findViewById(R.id.totalasset_value);
        // The total is the available 50000.00 plus the market value 15580.00, giving 65580.00.
        TestApp.waitFor("capital", () -> total.getText().toString().equals("65580.00"));
        assertEquals("380.00", ((TextView) page.findViewById(R.id.yingkui_value_text)).getText().toString());
        assertEquals("50000.00", ((TextView) page.findViewById(R.id.kyje_value)).getText().toString());
        assertEquals("15580.00", ((TextView) page.findViewById(R.id.shizhi_value_text)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.stockcodelist);
        TestApp.waitFor("holdings", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        // The name and code are stacked on two lines in the first cell.
        assertEquals("江南电力\n600123", ((TextView) row.findViewById(R.id.result0)).getText().toString());

        // The refresh button asks again: a new price shows in the market value.
        server.setData("stock.1.price", "11.00");
        page.findViewById(R.id.refresh_buttom).performClick();
        // After the new price, 50000.00 plus market value 16060.00 gives 66060.00.
        TestApp.waitFor("new capital", () -> total.getText().toString().equals("66060.00"));
        assertEquals("16060.00", ((TextView) page.findViewById(R.id.shizhi_value_text)).getText().toString());
    }

    @Test
    public void loanPermissionDisplaySavesTheAccountsOfEachMarket() throws Exception {
        // Shown from its layout, like the HK holdings page, not opened by frame id.
        MicroLoanPermissionOpenC page = (MicroLoanPermissionOpenC) TestApp.show(hexin, pages,
                R.layout.page_weituo_microloan_permission_open_customization);
        ListView list = (ListView) page.findViewById(R.id.permission_open_list);
        TestApp.waitFor("rows shown", () -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("深圳股票质押权限", ((TextView) row.findViewById(R.id.permission_name)).getText().toString());
        assertEquals("未开通", ((TextView) row.findViewById(R.id.permission_status)).getText().toString());
        // The checkbox is hidden on this page, so rows are not chosen one by one.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.permission_cb).getVisibility());
        Button apply = (Button) page.findViewById(R.id.apply_btn);
        // Apply is clickable while no permission is open.
        assertTrue(apply.isClickable());

        // Apply keeps each market's account (column 2106 of its row) for the next step.
        apply.performClick();
        // Each market's account is kept in its own preferences file and key, one for Shanghai and
        // one for Shenzhen.
        assertEquals("2000", hexin.getSharedPreferences("_sp_sh_gdzh", 0).getString("_key_sh_gdzh", null));
        assertEquals("1500", hexin.getSharedPreferences("_sp_sz_gdzh", 0).getString("_key_sz_gdzh", null));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void riskTestAnswersGoOnlyWhenSignedInAndEveryQuestionIsAnswered() throws Exception {
        // Not signed in, unlike the other risk test tests.
        RiskTestForNormal page = (RiskTestForNormal) open(2642);
        WebView view = (WebView) page.findViewById(R.id.verification_test);
        WebViewClient client = riskTestQuestions(view);
        // Signed out, the page's links do nothing (and never navigate).
        assertTrue(client.shouldOverrideUrlLoading(view, "hexin://risk?action=risk_ask_submit%5E1:A|2:A|3:A"));
        idle();
        // Dialogs survive only within one test, so null here proves this page showed none.
        assertNull(ShadowDialog.getLatestDialog());

        signIn("600123");
        // Only two of three questions answered: the page says which one is missing instead of
        // submitting.
        client.shouldOverrideUrlLoading(view, "hexin://risk?action=risk_ask_submit%5E1:A|2:B");
        assertEquals("第3题尚未作答，请完成全部题目后再提交", dialogText(waitForDialog(null)));
        // The page's own alert shows its text; a retest asks for the questions again.
        Dialog before = ShadowDialog.getLatestDialog();
        // The page's own alert text comes after the caret, with a dash standing for a line break
        // in the dialog.
        client.shouldOverrideUrlLoading(view, "hexin://risk?action=risk_ask_alert%5E请选择-一个选项");
        assertEquals("请选择\n一个选项", dialogText(waitForDialog(before)));
        // Loading a blank page first clears the last URL, so the wait below cannot match the
        // earlier render_question call.
        view.loadUrl("about:blank");
        client.shouldOverrideUrlLoading(view, "hexin://risk?action=risk_ask_retest");
        // A retest makes the page ask the server for its questions again.
        waitForUrl(view, "javascript:render_question(");
    }

    @Test
    public void hkConnectPermissionNeedsTheAccountAndBackStepsThroughTheAgreement() throws Exception {
        // Logged in but with no login params, so there is no trade account to read.
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
        // The risk level is set on the server so the open button is enabled without taking the
        // test.
        server.setData("wealth.hk.risk", "稳健型");
        HkStockPermissionOpen page = (HkStockPermissionOpen) open(3320);
        Button open = (Button) page.findViewById(R.id.btnPermissionOpen);
        TestApp.waitFor("state", () -> open.isEnabled());
        // Without a trade account the agreement does not open.
        open.performClick();
        idle();
        assertSame(page, pages.getCurrentPage());
        Dialog noAccount = waitForDialog(null);
        assertEquals("帐号信息获取有误", dialogText(noAccount));
        noAccount.findViewById(R.id.ok_btn).performClick();

        signIn("600123");
        // A fresh instance is opened after sign-in, since the earlier one loaded without an
        // account.
        HkStockPermissionOpen again = (HkStockPermissionOpen) open(3320);
        Button openAgain = (Button) again.findViewById(R.id.btnPermissionOpen);
        TestApp.waitFor("state", () -> openAgain.isEnabled());
        openAgain.performClick();
        idle();
        HkStockPermissionOpenAgreement agreement = (HkStockPermissionOpenAgreement) pages.getCurrentPage();
        WebView view = (WebView) agreement.findViewById(R.id.wvShow);
        Button sure = (Button) agreement.findViewById(R.id.btnSure);
        ((CheckBox) agreement.findViewById(R.id.cbTextTip)).setChecked(true);
        // The first page finishes so sure can step to the next agreement page.
        shadowOf(view).getWebViewClient().onPageFinished(view, lastUrl(view));
        sure.performClick();
        assertEquals(hexin.getString(R.string.ggt_permission_open_risk_show), lastUrl(view));
        // A page that failed to load cannot be agreed to.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "down", lastUrl(view));
        shadowOf(view).getWebViewClient().onPageFinished(view, lastUrl(view));
        assertFalse(sure.isEnabled());
        // Back goes to the step before, then leaves the agreement.
        hexin.onBackPressed();
        idle();
        assertEquals(hexin.getString(R.string.ggt_permission_open_risk_level_not_match), lastUrl(view));
        // On the first page, back leaves the agreement and returns to the permission page.
        hexin.onBackPressed();
        idle();
        assertSame(again, pages.getCurrentPage());
    }

    @Test
    public void loanPermissionApplyNeedsAChosenRow() throws Exception {
        MicroLoanPermissionOpen page = (MicroLoanPermissionOpen) open(3417);
        ListView list = (ListView) page.findViewById(R.id.permission_open_list);
        // The rows are laid out but none is chosen.
        TestApp.waitFor("permissions", () -> list.getChildCount() == 2);
        page.findViewById(R.id.apply_btn).performClick();
        AlertDialog dialog = waitForAlert(null);
        // Apply with no row chosen shows an alert and stays on the list.
        assertEquals("您尚未选择需开通的权限", alertText(dialog));
        assertSame(page, pages.getCurrentPage());
    }

    @Test
    public void contractSigningNeedsAProductAndGoesBackAStepAtATime() throws Exception {
        YhlcContractSign page = (YhlcContractSign) open(3083);
        ListView list = (ListView) page.findViewById(R.id.view_list);
        TestApp.waitFor("products", () -> list.getAdapter().getCount() == 2);
        // Before a row is chosen the option button only alerts.
        page.findViewById(R.id.button_option).performClick();
        assertEquals("请选择产品代码!", alertText(waitForAlert(null)));

        // The second product is chosen, so its documents are served under its own code.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        page.findViewById(R.id.button_option).performClick();
        WebView view = (WebView) page.findViewById(R.id.webview);
        String base = "http://127.0.0.1:" + server.httpPort() + "/wealth/yhlc/YH0002/";
        assertEquals(base + "risk", lastUrl(view));
        page.titleStruct.getRightView().performClick();
        assertEquals(base + "terms", lastUrl(view));
        // Back steps back one document at a time, without idle between presses.
        hexin.onBackPressed();
        assertEquals(base + "risk", lastUrl(view));
        hexin.onBackPressed();
        // Back on the first document leaves the web view and shows the product list again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_list).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void redemptionChecksTheSharesAndTheServerKeepsWhatIsLeft() throws Exception {
        SxzlXinanRedemption page = (SxzlXinanRedemption) open(3026);
        EditText amount = (EditText) page.findViewById(R.id.sxzl_redemption_amount);
        // The empty amount is checked on the device; no confirm appears.
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals("赎回份额不能为空", dialogText(waitForDialog(null)));
        // A leading zero makes the amount invalid, also checked before the confirm.
        amount.setText("012");
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals("赎回份额格式有误", dialogText(waitForDialog(before)));

        // More than held: the server refuses; a normal withdrawal of part is kept.
        amount.setText("60000");
        before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.btn_ok).performClick();
        Dialog confirm = waitForDialog(before);
        confirm.findViewById(R.id.ok_btn).performClick();
        assertEquals("赎回份额超出可赎回份额50000", dialogText(waitForDialog(confirm)));
        // The spinner is left on its first entry, so the normal way is used.
        amount.setText("20000");
        before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.btn_ok).performClick();
        confirm = waitForDialog(before);
        assertTrue(dialogText(confirm).startsWith("取现方式：普通取现"));
        confirm.findViewById(R.id.ok_btn).performClick();
        // The remaining 30000 is 50000 less 20000; the refused 60000 changed nothing.
        assertEquals("赎回已提交：现金宝A 20000份，普通取现，剩余份额30000", dialogText(waitForDialog(confirm)));
    }

    @Test
    public void subscriptionKeepsToTheLimitsAndARiskierProductGetsTheRiskNotice() throws Exception {
        // The form: a code first; the server: the product's amounts.
        YhlcRgXiNan page = subscription("", "80000");
        page.findViewById(R.id.btn_rengou).performClick();
        assertEquals(hexin.getString(R.string.kfsjj_text_input_code), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.product_code_et)).setText("XN0001");
        ((EditText) page.findViewById(R.id.yhlc_rg_amount_et)).setText("20000");
        page.findViewById(R.id.btn_rengou).performClick();
        Dialog limits = waitForDialog(null);
        // The limits come from the server's answer for the product.
        assertEquals("认购金额须在50000元至1000000元之间", dialogText(limits));
        limits.findViewById(R.id.ok_btn).performClick();

        // A product above the client's risk level: its query brings the risk notice, handed the levels.
        ((EditText) page.findViewById(R.id.product_code_et)).setText("XN0002");
        // The query button here opens the risk notice instead of the limits check, because this
        // product is above the client's level.
        page.getTitleStruct().getRightView().performClick();
        Dialog notice = waitForDialog(limits);
        WebView view = (WebView) notice.findViewById(R.id.view_browser);
        assertTrue(lastUrl(view).endsWith("/yhlc_risk_notice.html"));
        // Finishing the notice page makes the app pass in the client's level, the product's level
        // and the product name.
        shadowOf(view).getWebViewClient().onPageFinished(view, lastUrl(view));
        assertEquals("javascript:showRiskInfo(\"稳健型\",\"积极型\",\"西南进取90天\")", lastUrl(view));
        notice.findViewById(R.id.ok_btn).performClick();
        // Closing the notice leaves the form as it was.
        assertFalse(notice.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.yhlc_rg_main).getVisibility());
    }

    @Test
    public void loanPermissionDisplayTurnsApplyOffOnceAPermissionIsOpen() throws Exception {
        // The server marks the first permission as opened before the page loads.
        server.setData("wealth.loan.perm.1.opened", "1");
        MicroLoanPermissionOpenC page = (MicroLoanPermissionOpenC) TestApp.show(hexin, pages,
                R.layout.page_weituo_microloan_permission_open_customization);
        ListView list = (ListView) page.findViewById(R.id.permission_open_list);
        TestApp.waitFor("rows shown", () -> list.getChildCount() == 2);
        assertEquals("已开通", ((TextView) list.getChildAt(0).findViewById(R.id.permission_status)).getText().toString());
        // Apply turns unclickable once the rows show a permission already open.
        TestApp.waitFor("apply off", () -> !page.findViewById(R.id.apply_btn).isClickable());
    }
}
