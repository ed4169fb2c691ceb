/*
 * Drives the Xinan trial-card and package pages end to end under Robolectric: it opens each page
 * in the app's container, types into its fields, taps its buttons and checks the alerts, toasts
 * and rows that follow. Pages that need the server talk to the local server on server.httpPort(),
 * and askCode reads the text message code back from that server to finish each form. Sign-in state
 * lives in the UserInfoManager and SessionManager singletons, so signIn or cardPage must run
 * before a page that shows the client, and tearDown clears that state after each test.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.xinan.JDZCpylbXiNan;
import com.evtanix.android.component.xinan.JDZFxntykjhXiNan;
import com.evtanix.android.component.xinan.JDZFxntyksqXiNan;
import com.evtanix.android.component.xinan.JDZWdtykXiNan;
import com.evtanix.android.component.xinan.WeiTuoLoginNonuserXiNan;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.UserInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The Xinan wealth service's pages: applying for and activating a trial card through the page
 * table; the card's page and joining or upgrading a package shown as the container shows them,
 * against the stand-in server; then the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class XinanScreensTest extends ScreenTestBase {

    @After
    public void tearDown() {
        // The singletons outlive a test, so without this logout and reset a card signed in by one
        // test would still be signed in for the next.
        UserInfoManager.getInstance().logout();
        SessionManager.getInstance().getDataManager().setDataReady(false);
    }

    /** The text of the view of the id in the page (of the view itself for 0). */
    private static String text(View page, int id) {
        // An id of 0 reads the view itself, which lets row() results, already TextViews, go
        // through the same helper.
        return ((TextView) (id == 0 ? page : page.findViewById(id))).getText().toString();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void tap(View page, int id) {
        // performClick only queues the page's follow-up work; idle runs the main looper so the
        // assertions see the new page, toast or dialog.
        page.findViewById(id).performClick();
        idle();
    }

    /** The alert shown after the one given (the waiting dialog is none). */
    private static AlertDialog alertAfter(AlertDialog before) throws InterruptedException {
        // The dialog given is the one already showing before the tap, so a stale alert never
        // satisfies the wait.
        TestApp.waitFor("alert", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so without this check the waiting dialog shown
            // during a request would be taken for the answer.
            return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the button and waits for the alert that follows. */
    private static AlertDialog tapForAlert(View page, int id) throws InterruptedException {
        // Taken before the tap, because the tap itself may already raise the new alert.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(page, id);
        return alertAfter(before);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Asks for a text message code by the button and types the code that the phone got. */
    private String askCode(View page, int button, String phone) throws Exception {
        // Every form's code button answers with this alert on success and then disables itself,
        // which the next line checks.
        assertEquals("请求成功，请校验短信中验证码", message(tapForAlert(page, button)));
        assertFalse(page.findViewById(button).isEnabled());
        // Reads the code the server last sent to that phone from its JSON "code" field, so the
        // test needs no fixed code.
        String code = new JSONObject(TestApp.httpGet("http://127.0.0.1:" + server.httpPort()
                + "/xinan/jdz/sms/last?phone=" + phone)).getString("code");
        // Each form uses the same code field id, so one helper serves the application and the
        // activation forms.
        type(page, R.id.jdz_edt_yzm, code);
        // Returned so a caller can type a different, wrong code to test the check.
        return code;
    }

    /** Signs the trial card in as its page does, waiting for the service's data. */
    private static void signIn(String card, String password) throws InterruptedException {
        // A one-element array, because the anonymous handler can only write to a captured final
        // reference.
        int[] what = {0};
        UserInfoManager.getInstance().loginWithPassword(card, password, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        // Only a message whose what is 100 ends the wait; any other value leaves the wait running
        // until it gives up.
        TestApp.waitFor("sign-in", () -> what[0] == 100);
    }

    /** The trial card's page handed the card and password, as the page container hands them. */
    private JDZWdtykXiNan cardPage(String card, String password) {
        JDZWdtykXiNan page = (JDZWdtykXiNan) TestApp.show(hexin, pages, R.layout.page_jdz_wdtyk_xinan);
        // KeyValuePair is an inner class, so it needs an enclosing JDZFxntykjhXiNan instance, made
        // here only for that purpose; handing the parameter starts the page's sign-in.
        page.parseRuntimeParam(new RuntimeParam(0, new JDZFxntykjhXiNan(hexin).new KeyValuePair(card, password)));
        return page;
    }

    /** The card page's row (the second is the section's title). */
    private static TextView row(View page, int position) {
        ListView list = (ListView) page.findViewById(R.id.jdz_wdtyk_list);
        // Builds a fresh row view from the adapter with no view to recycle, so the text read is
        // what the adapter gives now.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content);
    }

    /** The card page's rows under their titles: account, package, trial, state. */
    private static String card(View page) {
        // Row 1 is skipped as the section title; a page whose sign-in failed gives four empty
        // texts, "|||".
        return text(row(page, 0), 0) + "|" + text(row(page, 2), 0) + "|" + text(row(page, 3), 0) + "|" + text(row(page, 4), 0);
    }

    private static String texts(View page, int... ids) {
        StringBuilder sb = new StringBuilder();
        // The separator goes in only once the builder holds text, so three ids give "a|b|c".
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(text(page, id));
        return sb.toString();
    }

    /** A trial of 30 days begun so many days ago, as the card's page shows it. */
    private static String trial(int daysAgo) {
        LocalDate start = LocalDate.now().minusDays(daysAgo);
        // The end is the start plus 29 days, so both ends count and the span is 30 days; trial(45)
        // thus ended 16 days ago, which the expired card test relies on.
        return start.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + start.plusDays(29).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Types the client's name to confirm and agrees to the agreement. */
    private static void confirm(View page, String name) {
        // Ticking the agreement box directly sets its state without a click, so no click handler
        // on the box runs.
        type(page, R.id.jdz_edt_shqing, name);
        ((CheckBox) page.findViewById(R.id.jdz_check)).setChecked(true);
    }

    // ---- the jobs ----

    @Test
    public void theXinanTradingSignInLeadsToTheTrialCardPages() throws Exception {
        // The Xinan build (73) signs in to trade, on its 交易 tab, on the account's or the trial card's form.
        TextView tab = (TextView) ((ViewGroup) hexin.findViewById(R.id.tab_widget)).getChildAt(1);
        // Tab 1 of the main tab widget is the trading tab in this build.
        assertEquals("交易", tab.getText().toString());
        tab.performClick();
        idle();
        // The login form is the second child of the current page, not the page itself.
        View login = ((ViewGroup) pages.getCurrentPage()).getChildAt(1);
        assertTrue(login instanceof WeiTuoLoginNonuserXiNan);
        tap(login, R.id.know_experience_card);
        View intro = pages.getCurrentPage();
        assertEquals(5028, pages.getCurrentPageInfo().frameId);
        tap(intro, R.id.jdz_fxntyk_jh);
        assertTrue(pages.getCurrentPage() instanceof JDZFxntykjhXiNan);
        // Back returns to the intro page so its other button can be tapped on the same view.
        hexin.onBackPressed();
        tap(intro, R.id.jdz_fxntyk_sq);
        assertTrue(pages.getCurrentPage() instanceof JDZFxntyksqXiNan);
    }

    @Test
    public void applyingForATrialCardChoosesTheOfficeAndGetsACard() throws Exception {
        JDZFxntyksqXiNan page = (JDZFxntyksqXiNan) open(5030);
        assertEquals("申请体验卡", text(hexin.findViewById(R.id.navi_title), 0));
        Spinner roots = (Spinner) page.findViewById(R.id.jdz_sp_yyb1);
        Spinner branches = (Spinner) page.findViewById(R.id.jdz_sp_yyb2);
        Spinner offices = (Spinner) page.findViewById(R.id.jdz_sp_yyb3);
        // Each list fills only after the choice above it, so every selection waits for the next
        // list's count first.
        TestApp.waitFor("head offices", () -> roots.getCount() == 2);
        roots.setSelection(1);
        TestApp.waitFor("branches", () -> branches.getCount() == 3);
        assertEquals("西南分公司", branches.getItemAtPosition(2));
        branches.setSelection(2);
        TestApp.waitFor("offices", () -> offices.getCount() == 2);
        assertEquals("重庆解放碑营业部", offices.getItemAtPosition(1));
        offices.setSelection(1);

        type(page, R.id.jdz_edt_name, "张伟");
        type(page, R.id.jdz_edt_telephone, "13512345678");
        // The code must be typed before submit; the level radio is then set directly, like the
        // agreement box.
        askCode(page, R.id.jdz_btn_yzm, "13512345678");
        ((RadioButton) page.findViewById(R.id.jdz_tysq_level2)).setChecked(true);
        AlertDialog done = tapForAlert(page, R.id.jdz_btn_tysq_submit);
        assertEquals("申请成功，体验卡号TY8800001，初始密码为手机号后六位", message(done));
        // The positive button of the success alert leads to the product list page.
        press(done, AlertDialog.BUTTON_POSITIVE);
        assertTrue(pages.getCurrentPage() instanceof JDZCpylbXiNan);
    }

    @Test
    public void activatingATrialCardLetsItSignIn() throws Exception {
        JDZFxntykjhXiNan page = (JDZFxntykjhXiNan) open(5032);
        assertEquals("激活体验卡", text(hexin.findViewById(R.id.navi_title), 0));
        // The card number and password here must match a card the server holds as not yet
        // activated.
        type(page, R.id.jdz_edt_number, "TY8000001");
        type(page, R.id.jdz_edt_pwd, "138000");
        type(page, R.id.jdz_edt_name, "李明");
        ((Spinner) page.findViewById(R.id.jdz_xingbie)).setSelection(1);
        type(page, R.id.jdz_edt_telephone, "13800138000");
        askCode(page, R.id.jdz_btn_identity, "13800138000");
        AlertDialog done = tapForAlert(page, R.id.jdz_btn_submit);
        assertEquals("体验卡激活成功", message(done));
        assertEquals("我的体验卡", done.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // That button opens the card's page (5031) with the number and password typed.
        press(done, AlertDialog.BUTTON_POSITIVE);
        JDZWdtykXiNan card = (JDZWdtykXiNan) pages.getCurrentPage();
        // Activation starts the trial today, so the shown span is trial(0) and the state reads as
        // in use.
        TestApp.waitFor("card", () -> card(card).equals("TY8000001|金玖 >|" + trial(0) + "|使用中"));
    }

    @Test
    public void myTrialCardSignsInShowsTheCardAndQuits() throws Exception {
        JDZWdtykXiNan page = cardPage("TY8000002", "900139");
        TestApp.waitFor("card", () -> card(page).equals("TY8000002|金玖 >|" + trial(10) + "|使用中"));
        // The card page's sign-in also loads the service's data, which this flag reports.
        assertTrue(SessionManager.getInstance().getDataManager().isDataReady());

        // This button signs the card out and moves to frame 2602.
        tap(page, R.id.jdz_wdjdz_wysj);
        assertTrue(UserInfoManager.getInstance().isLoggedOut());
        assertEquals(2602, pages.getCurrentPageInfo().frameId);
    }

    @Test
    public void joiningShowsTheClientAndRatesAndJoinsThePackage() throws Exception {
        // The join page shows the signed-in client, so the sign-in must finish before the page is
        // shown.
        signIn("TY8000002", "900139");
        View page = TestApp.show(hexin, pages, R.layout.page_jdz_wyjr_xinan);
        assertEquals("王芳|310000123456|500103199001011234|13900139000|023-68001234|重庆解放碑营业部", texts(page,
                R.id.jdz_text_kehu, R.id.jdz_text_zijin, R.id.jdz_text_zhjian, R.id.jdz_text_shouji, R.id.jdz_text_gddh, R.id.jdz_text_yyb));
        // The client pays 0.5‰: the packages up to that rate are free to him.
        TestApp.waitFor("rates", () -> texts(page, R.id.jdz_text_jj, R.id.jdz_text_jd, R.id.jdz_text_jz, R.id.jdz_text_jzun)
                .equals("您可免费享受此套餐|您可免费享受此套餐|佣金费率: 0.8‰|佣金费率: 1.2‰"));

        tap(page, R.id.jdz_btn_jj);
        confirm(page, "王芳");
        AlertDialog joined = tapForAlert(page, R.id.jdz_submit);
        // The rate 0.5‰ is the double 0.0005, which Java's Double.toString prints as 5.0E-4
        // because it is below 10^-3.
        assertEquals("已加入金玖套餐，佣金费率5.0E-4", message(joined));
        assertEquals("我的金点子", joined.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button stays on the page, so the second submit tests joining the same
        // package twice.
        press(joined, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog again = tapForAlert(page, R.id.jdz_submit);
        assertEquals("您已加入金玖套餐", message(again));
        // On the repeat alert the button that led to the card's page is hidden.
        assertEquals(View.GONE, again.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        press(again, AlertDialog.BUTTON_NEGATIVE);

        tap(page, R.id.jdz_cfcpylb);
        assertTrue(pages.getCurrentPage() instanceof JDZCpylbXiNan);
    }

    @Test
    public void upgradingLocksThePackageHeldAndUpgrades() throws Exception {
        signIn("TY8000002", "900139");
        View page = TestApp.show(hexin, pages, R.layout.page_jdz_wysj_xinan);
        assertEquals("王芳|310000123456|023-68001234|重庆解放碑营业部|确认升级",
                texts(page, R.id.jdz_text_kehu, R.id.jdz_text_zijin, R.id.jdz_text_gddh, R.id.jdz_text_yyb, R.id.jdz_submit));
        // The package held and those below it are locked; the rates are shown against the client's.
        TestApp.waitFor("rates", () -> texts(page, R.id.jdz_text_jd, R.id.jdz_text_jz).equals("您可免费享受此套餐|佣金费率: 0.8‰"));
        // The held package and those below it are disabled, while higher ones stay open.
        assertFalse(page.findViewById(R.id.jdz_btn_jj).isEnabled());
        assertTrue(page.findViewById(R.id.jdz_btn_jd).isEnabled());

        tap(page, R.id.jdz_btn_jz);
        confirm(page, "王芳");
        AlertDialog upgraded = tapForAlert(page, R.id.jdz_submit);
        // Only the start is fixed, since the new rate depends on the server; the message is the
        // failure text.
        assertTrue(message(upgraded), message(upgraded).startsWith("已升级为金钻套餐，佣金费率"));
    }

    // ---- the rules under them ----

    @Test
    public void signInShowsTheServersRefusalAndMarksAnExpiredCard() throws Exception {
        // Taken before cardPage, because handing the card starts the sign-in whose refusal is
        // awaited.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        JDZWdtykXiNan wrong = cardPage("TY8000002", "123456");
        AlertDialog refused = alertAfter(before);
        assertEquals("体验卡号或密码错误", message(refused));
        assertEquals("|||", card(wrong));
        press(refused, AlertDialog.BUTTON_NEGATIVE);
        cardPage("TY8000001", "138000");
        // Waits for an alert other than the refusal just dismissed, since a new card is handed to
        // a new page.
        assertEquals("该体验卡尚未激活，请先激活", message(alertAfter(refused)));

        JDZWdtykXiNan expired = cardPage("TY8000003", "700137");
        TestApp.waitFor("card", () -> card(expired).equals("TY8000003|金玖 >|" + trial(45) + "|已过期"));
        // The expired state row is drawn in the red colour resource.
        assertEquals(hexin.getColor(R.color.red), row(expired, 4).getCurrentTextColor());
    }

    @Test
    public void applicationFormChecksItsInputBeforeAskingTheServer() throws Exception {
        JDZFxntyksqXiNan page = (JDZFxntyksqXiNan) open(5030);
        // Asking for a code with no name is refused before the server is asked.
        tap(page, R.id.jdz_btn_yzm);
        assertEquals("请输入用户姓名", ShadowToast.getTextOfLatestToast());
        type(page, R.id.jdz_edt_name, "张伟");
        type(page, R.id.jdz_edt_telephone, "12345678901");
        tap(page, R.id.jdz_btn_tysq_submit);
        assertEquals("手机号格式不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A phone number in the wrong format is cleared from its field as well as refused.
        assertEquals("", text(page, R.id.jdz_edt_telephone));
        type(page, R.id.jdz_edt_telephone, "13512345678");
        tap(page, R.id.jdz_btn_tysq_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = askCode(page, R.id.jdz_btn_yzm, "13512345678");
        // Types any value other than the real code, so the mismatch always holds.
        type(page, R.id.jdz_edt_yzm, code.equals("000000") ? "111111" : "000000");
        tap(page, R.id.jdz_btn_tysq_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(page, R.id.jdz_edt_yzm, code);
        tap(page, R.id.jdz_btn_tysq_submit);
        // With name, phone and code right, the office choice is checked last.
        assertEquals("请选择营业部", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationFormAsksTheCodeForANumberOfThe17Range() throws Exception {
        JDZFxntyksqXiNan page = (JDZFxntyksqXiNan) open(5030);
        type(page, R.id.jdz_edt_name, "张伟");
        type(page, R.id.jdz_edt_telephone, "17712345678");
        askCode(page, R.id.jdz_btn_yzm, "17712345678");
        // A number starting with 17 passes the format check and stays in the field.
        assertEquals("17712345678", text(page, R.id.jdz_edt_telephone));
    }

    @Test
    public void higherPackagesNeedTheAssetsAndJoiningNeedsLevelNameAndAgreement() throws Exception {
        signIn("TY8000003", "700137");
        View page = TestApp.show(hexin, pages, R.layout.page_jdz_wyjr_xinan);
        assertEquals("尊敬的客户，由于您的账户情况未达到参与本套餐的标准，建议您联系所在营业部(电话:021-58881234)",
                message(tapForAlert(page, R.id.jdz_btn_jd)));
        // The alert shows while this package stays unchosen, so submit then asks for a level.
        tap(page, R.id.jdz_submit);
        assertEquals("请选择要加入的级别！", ShadowToast.getTextOfLatestToast());
        tap(page, R.id.jdz_btn_jj);
        type(page, R.id.jdz_edt_shqing, "赵刚");
        tap(page, R.id.jdz_submit);
        // A name that differs from the signed-in client's is refused by the string resource's
        // message.
        assertEquals(hexin.getString(R.string.jdz_dzhy_sq_name_error), ShadowToast.getTextOfLatestToast());
        type(page, R.id.jdz_edt_shqing, "赵强");
        tap(page, R.id.jdz_submit);
        // With the name matching, the unticked agreement is the next check to fail.
        assertEquals(hexin.getString(R.string.jdz_dzhy_check), ShadowToast.getTextOfLatestToast());
    }
}
