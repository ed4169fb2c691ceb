/*
 * Drives the trading app's product pages under Robolectric as a user would. Each test opens a page
 * through open(id) or TestApp.show from ScreenTestBase, then waits for the server's answers with
 * TestApp.waitFor, draining the main looper with idle() on each poll. It then taps rows, buttons
 * and dialog items and checks titles, fields and dialogs. The first group walks whole jobs end to
 * end, and the second checks the refusals and edge cases under them. Sign-in state lives in the
 * SessionManager singleton, so tests set it through signIn() and tearDown clears it. Dialogs are
 * read from the Robolectric shadows' record of the latest one shown, so each check reads the
 * dialog that the step just before it opened.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.kfsjjdt.KfsjjJJDTWeb;
import com.evtanix.android.component.kfsjjdt.WeituoJJDTPageNavi;
import com.evtanix.android.weituo.component.cnjj.CNJJFirstPage;
import com.evtanix.android.weituo.component.cnjj.CNJJfhfs;
import com.evtanix.android.weituo.component.fjjj.FJJJFirstPage;
import com.evtanix.android.weituo.component.fjjj.FJJJWebHangqing;
import com.evtanix.android.weituo.component.fjjj.FJJJXsrmContentPage;
import com.evtanix.android.weituo.component.fjjj.FJJJXsrmPage;
import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.component.kfsjj.KFSJJList;
import com.evtanix.android.weituo.component.kfsjj.KFSJJdrwt;
import com.evtanix.android.weituo.component.ggqq.StockOptionChicangList;
import com.evtanix.android.weituo.component.ggqq.StockOptionCheDanList;
import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;
import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;
import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;
import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;
import com.evtanix.android.weituo.component.xyqs.xyqsFirstPage;
import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.StockOptionPopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The margin, option, open-end, on-exchange and graded fund pages and the agreement pages, opened
 * from the start through the page table against the stand-in server; then the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest extends ScreenTestBase {

    /**
     * SessionManager is a singleton that outlives each test, so both flags are cleared here.
     * Without this, a signed-in state would carry into tests such as fundPagesAskToSignInFirst,
     * which need the user signed out.
     */
    @After
    public void tearDown() {
        SessionManager.getInstance().getDataManager().setLoggedIn(false);
        // The option flag is cleared too, because optionTradingClosesAPositionAndCancelsTheOrder
        // sets it in addition to the trading flag.
        SessionManager.getInstance().getDataManager().setOptionLoggedIn(false);
    }

    /**
     * Sets only the trading sign-in flag. Option trading needs its own flag set beside it, as the
     * option closing test does.
     */
    private static void signIn() {
        SessionManager.getInstance().getDataManager().setLoggedIn(true);
    }

    /**
     * Reads the navigation bar's title from the activity, not from a page, so it always shows the
     * title of whichever page is current.
     */
    private String title() {
        return ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString();
    }

    /**
     * The cast needs id to name a TextView or a subclass, such as a Button or EditText. An id
     * missing from parent makes findViewById return null, and the call then throws
     * NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the list's row as the user does (a row the adapter disables takes no tap). */
    private static boolean tapRow(ListView list, int position) {
        // A disabled row returns false without clicking. For example, row 0 of the on-exchange
        // menu is its heading, and the test asserts that this row refuses the tap.
        if (!list.getAdapter().isEnabled(position)) {
            return false;
        }
        // The row view comes from the adapter instead of the list's children. The position is
        // passed as both the position and the id, as the adapters here use no separate ids.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs what the click posted to the main looper, such as a page change, before the caller
        // checks the current page.
        idle();
        return true;
    }

    /**
     * Returns null while no alert has been shown, which is why the waits below check for null
     * before reading isShowing.
     */
    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the item of the single-choice dialog shown last. */
    private static void choose(int item) {
        // Precondition: the dialog shown last is a list dialog. If a later alert replaced it, the
        // item would be clicked on the wrong dialog.
        AlertDialog dialog = latestAlert();
        // clickOnItem on the shadow runs the dialog's item listener as a real tap would, and idle
        // lets its follow-up request or field update happen.
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    /**
     * button is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. getButton returns null for a
     * button the dialog lacks, so the click would throw.
     */
    private static void ok(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    // ---- the jobs: each page from the start through the page table ----

    @Test
    public void onExchangeFundMenuOpensItsPages() throws Exception {
        signIn();
        // 3840 is looked up in the page table, and the cast fails if the table maps it to another
        // class.
        CNJJFirstPage page = (CNJJFirstPage) open(3840);
        assertEquals("场内基金", title());
        ListView list = (ListView) page.findViewById(R.id.cnjj_firstpage_lv);
        // Five rows: the heading at 0, then the entries. Row 1 opens the dividend mode page and
        // row 4 opens the agreements list.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("场内基金业务", text(list.getAdapter().getView(0, null, list), R.id.teji_title_label));
        assertFalse(tapRow(list, 0));
        assertEquals("分红方式", text(list.getAdapter().getView(1, null, list), R.id.kfsjj_menu_name));
        assertTrue(tapRow(list, 1));
        assertTrue(pages.getCurrentPage() instanceof CNJJfhfs);
        // Going back shows the menu again, so list is still the live view for the next tap.
        hexin.onBackPressed();
        assertTrue(tapRow(list, 4));
        assertTrue(pages.getCurrentPage() instanceof xyqsFirstPage);
    }

    @Test
    public void onExchangeDividendModeChangesAFundsMode() throws Exception {
        signIn();
        // 3844 opens the dividend mode page straight away. The page asks the server for the funds
        // held, and the wait below polls until both arrive.
        CNJJfhfs page = (CNJJfhfs) open(3844);
        assertEquals("分红方式", title());
        KFSJJList funds = (KFSJJList) page.findViewById(R.id.repurchase_pre_list);
        TestApp.waitFor("funds", () -> funds.getAdapter().getCount() == 2);
        View row = funds.getAdapter().getView(0, null, funds);
        assertEquals("南方高增LOF", text(row, R.id.kfsjj_list_col0));
        assertEquals("160106", text(row, R.id.kfsjj_list_col1));
        // Column 3 holds the fund's current mode, which the last wait compares after the change.
        assertEquals("现金分红", text(row, R.id.kfsjj_list_col3));

        // The fund picked from the dialog asks the server for its modes.
        page.findViewById(R.id.fund_name_content_tv).performClick();
        idle();
        // Item 0 of the fund dialog is the first fund held, so its code 160106 fills the form.
        choose(0);
        assertEquals("160106", text(page, R.id.fund_code_value_tv));
        Button mode = (Button) page.findViewById(R.id.new_fenhong_content_tv);
        // The mode button fills only when the server's modes answer arrives. The mode shown is the
        // one other than the current cash dividend.
        TestApp.waitFor("modes", () -> "红利再投资".equals(mode.getText().toString()));
        mode.performClick();
        idle();
        // Item 0 of the mode dialog keeps the reinvestment mode that the success message names.
        choose(0);
        page.findViewById(R.id.bth_confirm).performClick();
        // idle runs inside each poll so the posted reply can open the alert. The null check covers
        // the polls made before any alert exists.
        TestApp.waitFor("answer", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        // startsWith is used because the message may go on past the fund and mode it names.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith("分红方式设置已提交：南方高增LOF 红利再投资"));
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // The accepted setting clears the form, and the funds come again with the new mode.
        assertEquals("", text(page, R.id.fund_code_value_tv));
        // The list reloads after the positive button, and row 0 column 3 turning to reinvestment
        // shows that the server kept the setting.
        TestApp.waitFor("new mode", () -> {
            idle();
            return "红利再投资".equals(text(funds.getAdapter().getView(0, null, funds), R.id.kfsjj_list_col3));
        });
    }

    @Test
    public void openEndDividendSettingOffersAnotherModeThanTheCurrent() throws Exception {
        signIn();
        // 3831 is the open-end dividend setting page, which also needs sign-in, as
        // fundPagesAskToSignInFirst shows.
        KFSJJfhsz page = (KFSJJfhsz) open(3831);
        assertEquals("分红设置", title());
        KFSJJList funds = (KFSJJList) page.findViewById(R.id.repurchase_pre_list);
        TestApp.waitFor("funds", () -> funds.getAdapter().getCount() == 2);
        // A tap on the table's row picks the fund; its modes come with the other one preset.
        funds.performItemClick(funds.getAdapter().getView(0, null, funds), 0, 0);
        idle();
        // The row tap alone fills the fund button and the current mode, with no dialog.
        assertEquals("稳健成长混合", ((Button) page.findViewById(R.id.fund_name_content_tv)).getText().toString());
        assertEquals("现金分红", text(page, R.id.current_setting_value_tv));
        // Picking the fund again through the dialog asks the server for its modes. The mode preset
        // is the one that differs from the current one: cash here, so reinvestment.
        page.findViewById(R.id.fund_name_content_tv).performClick();
        idle();
        choose(0);
        Button mode = (Button) page.findViewById(R.id.new_fenhong_content_tv);
        TestApp.waitFor("modes", () -> { idle(); return "红利再投资".equals(mode.getText().toString()); });
        page.findViewById(R.id.bth_confirm).performClick();
        TestApp.waitFor("answer", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        // contains rather than startsWith, as this page's message puts other text before the fund
        // and mode.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("稳健成长混合 红利再投资"));
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // As on the on-exchange page, the funds are asked for again, and row 0 shows the new mode
        // once the server answers.
        TestApp.waitFor("new mode", () -> {
            idle();
            return "红利再投资".equals(text(funds.getAdapter().getView(0, null, funds), R.id.kfsjj_list_col3));
        });
    }

    @Test
    public void openEndOrdersOfTheDayListTheOrdersAndTheSettingsMade() throws Exception {
        signIn();
        // 3830 opens the day's orders; the page keeps its own table model.
        KFSJJdrwt page = (KFSJJdrwt) open(3830);
        assertEquals("当日委托", title());
        ColumnDragableListView list = (ColumnDragableListView) page.findViewById(R.id.dragable_listview);
        // The adapter is null until the first answer, so the null check comes before the count.
        TestApp.waitFor("orders", () -> { idle(); return list.getAdapter() != null && list.getAdapter().getCount() == 1; });
        // getValueById(row, column id) returns the cell text of that row. The column ids are the
        // server's field ids as the page stores them.
        assertEquals("基金申购", page.model.getValueById(0, 2201));
        assertEquals("5000.00", page.model.getValueById(0, 2624));

        // A dividend setting made on the setting page is one of the day's orders.
        KFSJJfhsz setting = (KFSJJfhsz) open(3831);
        KFSJJList funds = (KFSJJList) setting.findViewById(R.id.repurchase_pre_list);
        TestApp.waitFor("funds", () -> funds.getAdapter().getCount() == 2);
        setting.findViewById(R.id.fund_name_content_tv).performClick();
        idle();
        // Item 1 is the second fund, whose current mode is reinvestment, so the mode preset
        // becomes cash dividend, as the next wait expects.
        choose(1);
        Button mode = (Button) setting.findViewById(R.id.new_fenhong_content_tv);
        TestApp.waitFor("modes", () -> { idle(); return "现金分红".equals(mode.getText().toString()); });
        setting.findViewById(R.id.bth_confirm).performClick();
        TestApp.waitFor("answer", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Shown again, the orders page asks again.
        hexin.onBackPressed();
        idle();
        // assertSame shows that going back reuses the page instead of building a new one, so model
        // is still the object read above.
        assertSame(page, pages.getCurrentPage());
        // The row count reaching 2 shows that the page asked again on being shown, rather than
        // keeping its earlier one-row table.
        TestApp.waitFor("two orders", () -> { idle(); return page.model.rows == 2; });
        assertEquals("分红设置", page.model.getValueById(1, 2201));
        // Row 1 is the setting just made, for the second fund picked in the dialog.
        assertEquals("消费精选指数", page.model.getValueById(1, 2607));
    }

    @Test
    public void gradedFundMenuOpensQuotesAndTheGuide() throws Exception {
        // No signIn here: the graded fund menu opens without the trading sign-in, unlike the other
        // fund pages.
        FJJJFirstPage page = (FJJJFirstPage) open(3801);
        assertEquals("分级基金", title());
        ListView list = (ListView) page.findViewById(R.id.fjjj_firstpage_lv);
        assertEquals(5, list.getAdapter().getCount());
        // An entry to come shows a notice; the quotes open at the server's address.
        assertTrue(tapRow(list, 4));
        assertEquals("即将上线，敬请期待！", ShadowToast.getTextOfLatestToast());
        assertTrue(tapRow(list, 1));
        FJJJWebHangqing quotes = (FJJJWebHangqing) pages.getCurrentPage();
        // Building the expected address from server.httpPort() keeps the check valid whatever port
        // the test server listens on.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/web/fjjjhq",
                shadowOf((WebView) quotes.findViewById(R.id.view_browser)).getLastLoadedUrl());
        hexin.onBackPressed();
        // idle after going back lets the menu show again before the next row is tapped.
        idle();

        // The guide lists its five articles; one opens in a web page with the text-size button.
        assertTrue(tapRow(list, 2));
        FJJJXsrmPage guide = (FJJJXsrmPage) pages.getCurrentPage();
        ListView articles = (ListView) guide.findViewById(R.id.fjjj_jiaoyi_lv);
        // Each article row maps to a page of bundled HTML, and row 1 loads the premium arbitrage
        // file from the assets.
        assertEquals(5, articles.getAdapter().getCount());
        assertEquals("溢价套利介绍(手机端操作说明)", text(articles.getAdapter().getView(1, null, articles), R.id.kfsjj_menu_name));
        assertTrue(tapRow(articles, 1));
        FJJJXsrmContentPage article = (FJJJXsrmContentPage) pages.getCurrentPage();
        assertEquals("file:///android_asset/fjjj_xsrm/yjtl.html",
                shadowOf((WebView) article.findViewById(R.id.browser)).getLastLoadedUrl());
        // The text-size button is the first child of the navigation bar's right-hand container,
        // which the article page fills. Its click opens a dialog titled with text_size_title.
        View textSize = ((android.view.ViewGroup) hexin.findViewById(R.id.navi_right)).getChildAt(0);
        textSize.performClick();
        idle();
        assertEquals(hexin.getString(R.string.text_size_title), shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void agreementsAreSignedAndOpenTheirBusiness() throws Exception {
        signIn();
        // 3461 opens the agreements list, whose rows come from the server; the wait polls until
        // both agreements arrive.
        xyqsFirstPage page = (xyqsFirstPage) open(3461);
        ListView list = (ListView) page.findViewById(R.id.xyqs_firstpage_lv);
        TestApp.waitFor("agreements", () -> { idle(); return list.getAdapter().getCount() == 2; });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("深市LOF基金风险揭示书", text(row, R.id.xyqs_menu_name));
        // The button inside the row, not the row itself, opens the signing page for that
        // agreement.
        row.findViewById(R.id.xyqs_menu_btn).performClick();
        idle();

        // The agreement shows; it can be signed once the box is ticked.
        xyqsSzLofSign sign = (xyqsSzLofSign) pages.getCurrentPage();
        assertEquals("深市LOF基金风险揭示书", title());
        ShadowWebView web = shadowOf((WebView) sign.findViewById(R.id.webview));
        // The agreement comes as HTML through loadDataWithBaseURL, not as an address, so the wait
        // checks that record instead of the last loaded URL.
        TestApp.waitFor("agreement", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>1. 上市开放式基金（LOF）的二级市场价格可能偏离基金份额净值，存在折溢价风险。</p>"));
        Button agree = (Button) sign.findViewById(R.id.btn_agree);
        // The agree button stays unclickable until the box is ticked. setChecked runs the checkbox
        // listener at once, so no idle is needed before the next check.
        assertFalse(agree.isClickable());
        ((CheckBox) sign.findViewById(R.id.xyqs_cx)).setChecked(true);
        assertTrue(agree.isClickable());
        agree.performClick();
        TestApp.waitFor("signed", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        assertEquals("签署成功：深市LOF基金风险揭示书", shadowOf(latestAlert()).getMessage().toString());
        // The negative button closes the success alert, and the page then updates its notice and
        // moves on to the business the agreement allows.
        ok(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // Signed, the page says so and opens the business the agreement allows.
        assertEquals("您已签署深市LOF基金风险揭示书,无需重复签署！", text(sign, R.id.sign_text_tv));
        assertTrue(pages.getCurrentPage() instanceof CNJJFirstPage);
    }

    @Test
    public void fundSectionBarOpensItsPages() throws Exception {
        signIn();
        // TestApp.show inflates the layout directly instead of going through the page table, as
        // this bar has no page id used here.
        WeituoJJDTPageNavi page = (WeituoJJDTPageNavi) TestApp.show(hexin, pages, R.layout.page_weituo_jjdt_navi);
        android.view.ViewGroup bar = (android.view.ViewGroup) page.findViewById(R.id.navi_buttonbar);
        // Three buttons. The first opens the fund web page and the third opens the dividend
        // setting page.
        assertEquals(3, bar.getChildCount());
        bar.getChildAt(0).performClick();
        idle();
        assertTrue(pages.getCurrentPage() instanceof KfsjjJJDTWeb);
        // The selected state follows the button last tapped, so it moves from button 0 to button 2
        // below.
        assertTrue(bar.getChildAt(0).isSelected());
        hexin.onBackPressed();
        bar.getChildAt(2).performClick();
        idle();
        assertTrue(pages.getCurrentPage() instanceof KFSJJfhsz);
        assertFalse(bar.getChildAt(0).isSelected());
    }

    @Test
    public void collateralMovesIntoTheCreditAccountAndOut() throws Exception {
        signIn();
        // The move-in layout lists holdings that can move into the credit account. model is null
        // until the first answer, hence the null check in the wait.
        RzrqDbpTransaction in = (RzrqDbpTransaction) TestApp.show(hexin, pages, R.layout.page_weituo_rzrq_dbp_in);
        TestApp.waitFor("holdings", () -> { idle(); return in.model != null && in.model.rows == 2; });
        // A holding picked fills the form from the server and the list.
        in.listview.performItemClick(null, 0, 0);
        TestApp.waitFor("details", () -> { idle(); return "江南电力".equals(text(in, R.id.stockname_tv)); });
        assertEquals("600123", text(in, R.id.stockcode_et));
        // 3000 is the amount the holding has available to move, as the server reports it for the
        // stock picked.
        assertEquals("3000", text(in, R.id.tv_charge_amount_content));
        ((EditText) in.findViewById(R.id.ghsl_et)).setText("1000");
        in.findViewById(R.id.btn_cx).performClick();
        TestApp.waitFor("question", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        // The question repeats the amount typed and the stock's name before anything is sent.
        assertEquals("您确认将1000股江南电力转入信用账户吗？", shadowOf(latestAlert()).getMessage().toString());
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // After the positive button, a second alert replaces the first. The wait polls latestAlert
        // until its message is the success message.
        TestApp.waitFor("done", () -> { idle(); return shadowOf(latestAlert()).getMessage().toString().startsWith("担保品划转成功"); });
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // The form is cleared and the holdings come again with the shares moved.
        assertEquals("", text(in, R.id.stockcode_et));
        // Row 0's column 2117 drops from 3000 to 2000 after 1000 shares move in: 3000 − 1000 =
        // 2000.
        TestApp.waitFor("moved", () -> { idle(); return "2000".equals(in.model.getValueById(0, 2117)); });

        // The move-out layout is a second page instance with its own model, filled from the
        // server's list of collateral already held.
        RzrqDbpTransaction out = (RzrqDbpTransaction) TestApp.show(hexin, pages, R.layout.page_weituo_rzrq_dbp_out);
        TestApp.waitFor("collateral", () -> { idle(); return out.model != null && out.model.rows == 1; });
        assertEquals("1500", out.model.getValueById(0, 2117));
    }

    @Test
    public void buyToRepayRepaysTheShortSaleInOrder() throws Exception {
        signIn();
        // 3141 opens buy-to-repay. rowCount counts the open short-sale debts, three before any
        // repayment.
        RzrqZxMqhq page = (RzrqZxMqhq) open(3141);
        assertEquals("买券还券", title());
        TestApp.waitFor("debts", () -> { idle(); return page.model != null && page.model.rowCount == 3; });
        // A debt picked loads its stock: name, limits, price and what may be bought.
        page.listview.performItemClick(null, 0, 0);
        // Picking a debt loads its stock from the server, and the name is the last field to fill,
        // so the other fields are checked after it.
        TestApp.waitFor("stock", () -> { idle(); return "江南电力".equals(text(page, R.id.stockname)); });
        assertEquals("600123", text(page, R.id.auto_stockcode));
        assertEquals("跌停9.18", text(page, R.id.dietingprice));
        assertEquals("涨停11.22", text(page, R.id.zhangtingprice));
        assertEquals("10.52", text(page, R.id.stockprice));
        assertEquals("可买4700股", text(page, R.id.couldbuy));
        // The field named button_water_number shows the contract number of the debt picked.
        assertEquals("R20260001", text(page, R.id.button_water_number));

        ((EditText) page.findViewById(R.id.stockvolume)).setText("1000");
        page.findViewById(R.id.btn_buy).performClick();
        // This confirmation is a custom Dialog, not an AlertDialog, so it is found through
        // ShadowDialog; latestAlert would miss it.
        TestApp.waitFor("confirmation", () -> { idle(); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); });
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text starts with the action, the stock and the volume typed.
        assertTrue(((TextView) confirm.findViewById(R.id.weituo_confirm_text)).getText().toString().startsWith("买入江南电力 1000股"));
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        TestApp.waitFor("answer", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        assertEquals("买券还券委托已提交：江南电力 1000股", shadowOf(latestAlert()).getMessage().toString());
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Shown again, the page asks for the debts again: the first contract is repaid, the next in part.
        hexin.onBackPressed();
        // The page is opened again through the table, so its model is new and filled by a fresh
        // request.
        RzrqZxMqhq again = (RzrqZxMqhq) open(3141);
        TestApp.waitFor("debts repaid", () -> { idle(); return again.model != null && again.model.rowCount == 2; });
        assertEquals("R20260007", again.model.getValueById(0, 2135));
        // Column 2126 of the first remaining contract shows 100, the part of it still owed after
        // the 1000 shares bought.
        assertEquals("100", again.model.getValueById(0, 2126));
    }

    @Test
    public void optionExerciseExercisesAPosition() throws Exception {
        signIn();
        // 3606 opens option exercise, whose list shows the positions that can be exercised.
        StockOptionXQ page = (StockOptionXQ) open(3606);
        assertEquals("期权行权", title());
        ListView positions = (ListView) page.findViewById(R.id.stock_option_list_lv);
        TestApp.waitFor("positions", () -> { idle(); return positions.getAdapter().getCount() == 1; });
        // The position picked fills the amount and the quote of its underlying.
        tapRow(positions, 0);
        assertEquals("50ETF购6月2600", text(page, R.id.hyinfo));
        // The amount is filled with the whole position, 5 contracts.
        assertEquals("5", text(page, R.id.xq_amount_et));
        TestApp.waitFor("quote", () -> { idle(); return "50ETF 510050".equals(text(page, R.id.stockinfo)); });
        // The money field stays hidden until the server's terms arrive, so the wait checks its
        // visibility before reading the text.
        TestApp.waitFor("money", () -> { idle(); return page.findViewById(R.id.wt_qq_xq_buy_couldbuy_price).getVisibility() == View.VISIBLE; });
        assertEquals("所需资金：130000.00", text(page, R.id.wt_qq_xq_buy_couldbuy_price));

        page.findViewById(R.id.wt_qq_xq_buy_xqbtn).performClick();
        TestApp.waitFor("question", () -> { idle(); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); });
        // The question and the answer are both custom dialogs with an ok_btn. The answer text is
        // the first child of dialog_content.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestApp.waitFor("answer", () -> {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && ((TextView) ((android.view.ViewGroup) d.findViewById(R.id.dialog_content)).getChildAt(0)).getText().toString().startsWith("行权已提交");
        });
        // Closing the answer dialog makes the page ask for the positions again, and the empty view
        // shows once none are left.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Exercised, the position can no longer be: the list is empty and the form cleared.
        TestApp.waitFor("none left", () -> { idle(); return page.findViewById(R.id.stock_option_list_empty).getVisibility() == View.VISIBLE; });
        assertEquals("", text(page, R.id.xq_amount_et));
    }

    @Test
    public void optionTradingClosesAPositionAndCancelsTheOrder() throws Exception {
        signIn();
        // Option trading needs the option sign-in flag as well as the trading one; tearDown clears
        // both.
        SessionManager.getInstance().getDataManager().setOptionLoggedIn(true);
        // No page of the program shows it (see the README).
        StockOptionTransaction page = (StockOptionTransaction) TestApp.show(hexin, pages, R.layout.page_weituo_stock_option_jiaoyi);
        StockOptionChicangList positions = (StockOptionChicangList) page.findViewById(R.id.chicang_stock_option_list);
        // Three positions; row 0 is the long position that is closed here.
        TestApp.waitFor("positions", () -> { idle(); return positions.getAdapter().getCount() == 3; });
        // A long position picked: close mode, its price and limits, its underlying and how many may be closed.
        tapRow(positions, 0);
        TestApp.waitFor("price", () -> { idle(); return "0.1250".equals(text(page, R.id.stockprice)); });
        assertEquals("50ETF购6月2600", text(page, R.id.stockname));
        assertEquals("卖出平仓", text(page, R.id.stock_option_sale));
        TestApp.waitFor("underlying", () -> { idle(); return "50ETF".equals(text(page, R.id.bdq_name)); });
        TestApp.waitFor("counts", () -> { idle(); return "5".equals(text(page, R.id.could_sale_num)); });
        // The volume defaults to all that can be closed, 5.
        assertEquals("5", text(page, R.id.stockvolume));

        // The action button also submits, so its text and the confirm button's text both name the
        // close.
        page.findViewById(R.id.stock_option_sale).performClick();
        TestApp.waitFor("question", () -> { idle(); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); });
        Button confirm = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn);
        assertEquals("确认卖出平仓", confirm.getText().toString());
        confirm.performClick();
        TestApp.waitFor("accepted", () -> {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && ((TextView) ((android.view.ViewGroup) d.findViewById(R.id.dialog_content)).getChildAt(0)).getText().toString().startsWith("委托已提交");
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();

        // The order is one of those that can be cancelled; cancelled, the position can be closed again.
        page.findViewById(R.id.view_chedan_click).performClick();
        StockOptionCheDanList orders = (StockOptionCheDanList) page.findViewById(R.id.chedan_stock_option_list);
        TestApp.waitFor("orders", () -> { idle(); return orders.getAdapter().getCount() == 1; });
        // Tapping the order opens an alert, and its positive button sends the cancel. The reply
        // alert then replaces it, and the list empties.
        tapRow(orders, 0);
        ok(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        TestApp.waitFor("cancelled", () -> { idle(); return shadowOf(latestAlert()).getMessage().toString().startsWith("撤单已提交"); });
        TestApp.waitFor("no orders", () -> { idle(); return orders.getAdapter().getCount() == 0; });
    }

    @Test
    public void optionTradingTakesAReplyWithoutText() throws Exception {
        // No sign-in is needed to show this layout directly.
        StockOptionTransaction page = (StockOptionTransaction) TestApp.show(hexin, pages, R.layout.page_weituo_stock_option_jiaoyi);
        // A reply with a null text, sent to the page as if from the server.
        page.receive(new PendingRequest(3004, "系统信息", null));
        idle(); // nothing to show, and no failure on the main thread
    }

    @Test
    public void optionPriceStepsLeaveAQuotesPriceOfNone() throws Exception {
        // "--" stands for no price. The minus and plus steps must leave it as it is rather than
        // parse it as a number.
        StockOptionTransaction page = (StockOptionTransaction) TestApp.show(hexin, pages, R.layout.page_weituo_stock_option_jiaoyi);
        ((EditText) page.findViewById(R.id.stockprice)).setText("--");
        page.findViewById(R.id.content_price_sub).performClick();
        page.findViewById(R.id.content_price_add).performClick();
        assertEquals("--", text(page, R.id.stockprice));
    }

    @Test
    public void optionContractsPopupTellsItWasClosedByItsButton() throws Exception {
        // The popup is built with null for its other arguments; only its dismissal is used.
        StockOptionPopupWindow popup = new StockOptionPopupWindow(hexin, null, null);
        // A one-element array lets the lambda write the reason, and -1 shows that the listener
        // never ran.
        int[] reason = {-1};
        popup.setDismissListener(r -> reason[0] = r);
        // Showing it over the activity's content view gives the popup a window, so its close
        // button can dismiss it.
        popup.showAtLocation((View) hexin.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        popup.getContentView().findViewById(R.id.img_close).performClick();
        assertEquals(2, reason[0]); // the close action's reason, not the system's (1)
    }

    // ---- the rules under them ----

    @Test
    public void fundPagesAskToSignInFirst() throws Exception {
        // Signed out, which tearDown guarantees, so the page refuses to open and shows the sign-in
        // toast.
        open(3831);
        assertEquals(hexin.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        // The trading sign-in (2602), the trading tab's page, opens in place of the page.
        assertFalse(pages.getCurrentPage() instanceof KFSJJfhsz);
        assertEquals(2602, pages.getCurrentPageInfo().frameId);
        // One child shows that the sign-in page replaced the stack instead of being pushed over
        // it.
        assertEquals(1, pages.getChildCount());
    }

    @Test
    public void gradedFundMenuGoesBackToTheTradingSignInAsANewStart() throws Exception {
        // Precondition: the base setup leaves the trading sign-in page loaded before the menu
        // opens.
        assertTrue(pages.hasPage(2602));
        open(3801);
        hexin.onBackPressed();
        idle();
        // The trading sign-in (2602) opens as the only page: the menu and the page below it are gone.
        assertFalse(pages.getCurrentPage() instanceof FJJJFirstPage);
        assertEquals(1, pages.getChildCount());
    }

    @Test
    public void anAgreementSignedBeforeIsOnlySaidToBeSigned() throws Exception {
        signIn();
        xyqsFirstPage page = (xyqsFirstPage) open(3461);
        ListView list = (ListView) page.findViewById(R.id.xyqs_firstpage_lv);
        TestApp.waitFor("agreements", () -> { idle(); return list.getAdapter().getCount() == 2; });
        // Row 1's agreement is one the server says is already signed, so it answers with an alert
        // instead of the agreement text.
        list.getAdapter().getView(1, null, list).findViewById(R.id.xyqs_menu_btn).performClick();
        idle();
        xyqsSzLofSign sign = (xyqsSzLofSign) pages.getCurrentPage();
        TestApp.waitFor("answer", () -> { idle(); return latestAlert() != null && latestAlert().isShowing(); });
        assertEquals("您已签署分级基金风险揭示书", shadowOf(latestAlert()).getMessage().toString());
        ok(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // The page stays current, shows the signed notice and hides the signing layout with the
        // checkbox and agree button.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_text_tv).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.xyqs_layout).getVisibility());
        assertSame(sign, pages.getCurrentPage());
    }

    @Test
    public void collateralAsksForTheSharesFirst() throws Exception {
        signIn();
        RzrqDbpTransaction in = (RzrqDbpTransaction) TestApp.show(hexin, pages, R.layout.page_weituo_rzrq_dbp_in);
        ((EditText) in.findViewById(R.id.stockcode_et)).setText("600123");
        in.findViewById(R.id.btn_cx).performClick();
        idle();
        assertEquals(hexin.getString(R.string.input_ghsl_first), shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void buyToRepayChecksTheVolumeAndTheShortSale() throws Exception {
        signIn();
        RzrqZxMqhq page = (RzrqZxMqhq) open(3141);
        TestApp.waitFor("debts", () -> { idle(); return page.model != null && page.model.rowCount == 3; });
        // Position 2 is the third debt, for the stock checked just below.
        page.listview.performItemClick(null, 2, 2);
        TestApp.waitFor("stock", () -> { idle(); return "东海科技".equals(text(page, R.id.stockname)); });
        // A volume not in hundreds is refused before anything is sent.
        ((EditText) page.findViewById(R.id.stockvolume)).setText("150");
        page.findViewById(R.id.btn_buy).performClick();
        idle();
        // 150 is refused because it is not a whole number of hundreds: 150 % 100 = 50.
        assertEquals(hexin.getString(R.string.buy_volume_notice1), shadowOf(latestAlert()).getMessage().toString());
        ok(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // More than is owed the server refuses.
        ((EditText) page.findViewById(R.id.stockvolume)).setText("600");
        page.findViewById(R.id.btn_buy).performClick();
        // 600 is a whole number of hundreds, so it reaches the server. The server refuses it as
        // more than the 500 shares owed.
        TestApp.waitFor("refused", () -> { idle(); return shadowOf(latestAlert()).getMessage().toString().startsWith("买入数量超过未还数量500股"); });
    }

    @Test
    public void optionExerciseRefusesMoreThanThePosition() throws Exception {
        signIn();
        StockOptionXQ page = (StockOptionXQ) open(3606);
        ListView positions = (ListView) page.findViewById(R.id.stock_option_list_lv);
        TestApp.waitFor("positions", () -> { idle(); return positions.getAdapter().getCount() == 1; });
        tapRow(positions, 0);
        ((EditText) page.findViewById(R.id.xq_amount_et)).setText("9");
        // The terms must arrive before the button sends anything, so the wait checks that the
        // money field is visible first.
        TestApp.waitFor("terms", () -> { idle(); return page.findViewById(R.id.wt_qq_xq_buy_couldbuy_price).getVisibility() == View.VISIBLE; });
        page.findViewById(R.id.wt_qq_xq_buy_xqbtn).performClick();
        TestApp.waitFor("refused", () -> {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && ((TextView) ((android.view.ViewGroup) d.findViewById(R.id.dialog_content)).getChildAt(0)).getText().toString().startsWith("可行权数量不足");
        });
    }

    @Test
    public void anAgreementGivenAsAnAddressOpensOnTheUiThread() throws Exception {
        signIn();
        // 3462 opens the signing page directly, without going through the list.
        xyqsSzLofSign sign = (xyqsSzLofSign) open(3462);
        ShadowWebView web = shadowOf((WebView) sign.findViewById(R.id.webview));
        // A JSON reply whose extend_return.data carries an address instead of the agreement's
        // HTML.
        byte[] answer = "{\"extend_return\":{\"data\":\"https://agreements.example/lof\"}}".getBytes("GBK");
        // The answer comes on the network thread.
        Thread network = new Thread(() -> sign.receive(new com.evtanix.optimize.BinaryFrame(1, answer)));
        network.start();
        // join makes sure receive has returned before the check, so the next assert sees what it
        // did on the network thread alone.
        network.join();
        // The address is not loaded yet, which shows that receive posts the load to the main
        // looper instead of touching the WebView off its thread.
        assertNotEquals("https://agreements.example/lof", web.getLastLoadedUrl());
        idle();
        // Once idle runs the posted load, the WebView shows the address.
        assertEquals("https://agreements.example/lof", web.getLastLoadedUrl());
    }

    @Test
    public void theServersSignInNoticeSendsTheSignPageToSignIn() throws Exception {
        signIn();
        xyqsSzLofSign sign = (xyqsSzLofSign) open(3462);
        // Reply code 35409 is the server's sign-in notice, and the page answers it with the
        // login_first toast.
        sign.receive(new PendingRequest(35409, "提示", "请重新登录"));
        idle();
        assertEquals(hexin.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
    }
}
