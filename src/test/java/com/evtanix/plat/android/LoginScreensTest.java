/*
 * Exercises the app user's sign-in, registration and settings pages end to end against a local
 * test server. Each test starts the server with optional config entries and launches through
 * TestApp to the main screen. It then sends a RequestMessage or LoginCommand through RequestSender
 * and builds the LoginAndRegisterActivity whose start was recorded. Pages are driven by typing
 * into fields and clicking, with the main looper idled after each click, while TestApp.waitFor
 * polls for the server's answers. tearDown resets the shared DataManager to a guest, so no test
 * inherits a signed-in user.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cairh.app.sjkh.MainActivity;
import com.evtanix.android.component.HXRecommendApp;
import com.evtanix.android.component.LoginQSNew;
import com.evtanix.android.component.LoginSP;
import com.evtanix.android.component.NewLogin;
import com.evtanix.android.component.RegisterMail;
import com.evtanix.android.component.RegisterMailFinish;
import com.evtanix.android.component.caitong.login.LoginQSNewCT;
import com.evtanix.android.component.caitong.web.CTWebActivity;
import com.evtanix.android.component.qs.guojin.GJNormalRegister;
import com.evtanix.android.component.qs.guojin.GJRegisterChoice;
import com.evtanix.android.component.qs.guojin.GJSmsRegister;
import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.component.v14.SystemSettingLoginLength;
import com.evtanix.android.component.xinan.WeiTuoLoginNonuserXiNan;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The app user's sign-in, registration and settings screens, opened from the start, and the
 * checks and server answers they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Set by start or directly by a test, and stopped in tearDown when set.
     */
    private StandInServer server;
    private Hexin hexin;
    /**
     * The Robolectric application, used for string resources and preferences, and to read the
     * activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the stand-in with the config entries given (key, value, ...) and opens the main screen. */
    private void start(String... config) throws Exception {
        server = StandInServer.start(0, 0);
        // Arguments must come in key, value pairs, and each key gets the config. prefix;
        // start("qs_name", "12") sets config.qs_name to 12 before the launch reads it. An odd
        // count reads past the end of the array and throws.
        for (int i = 0; i < config.length; i += 2) {
            server.setData("config." + config[i], config[i + 1]);
        }
        // Building the main screen from the launch's next intent registers it with RequestSender's
        // UiManager, so later requests have a page container to show their pages in.
        hexin = Robolectric.buildActivity(Hexin.class, TestApp.launchToNextScreen(server)).setup().get();
        // Waits until SessionManager reports the connection, so every request the test sends
        // afterwards goes to the server just started.
        TestApp.waitFor("connection", () -> SessionManager.getConnection().isConnected());
    }

    @After
    public void tearDown() {
        // The DataManager is shared through RequestSender across tests. Clearing the user info,
        // restoring the guest id and resetting the guest and logged-in flags returns it to the
        // state a fresh launch expects.
        DataManager dm = RequestSender.getDataManager();
        dm.setUserInfo(null);
        dm.setUserId(dm.getGuestUserId());
        dm.setGuest(true);
        dm.setLoggedIn(false);
        // server stays null if a test fails before it is started.
        if (server != null) {
            server.stop();
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work posted by clicks and replies has run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the message and opens the sign-in screen that it starts. */
    private LoginAndRegisterActivity openLoginScreen(RequestMessage msg) {
        RequestSender.send(msg);
        idle();
        // The sign-in screen is started through startActivity rather than built, so the test takes
        // the intent recorded on the application's shadow and builds the activity itself. The
        // class check fails if the message opened some other screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
    }

    /** The page on top of the sign-in screen. */
    private static View top(LoginAndRegisterActivity activity) {
        // The content view's first child is the container that showPage adds pages to, so its last
        // child is the page on top; after one push over the first page that is index 1.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        // Idling after each click lets checks that post their alerts or page changes finish before
        // the test reads them.
        idle();
    }

    private static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null only before any alert has been shown; an alert already dismissed is still
        // the latest one, so callers compare against an expected text rather than test for null.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void waitForMessage(String message) throws InterruptedException {
        // Used for answers from the server, which arrive after the click has returned. Checks made
        // on the page itself are read straight after the click with lastMessage.
        TestApp.waitFor("message " + message, () -> message.equals(lastMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    // ---- the jobs, one a screen, from the start ----

    @Test
    public void signInFromAPageSignsTheUserInAndRemembersThem() throws Exception {
        // With no config entries the sign-in command opens LoginQSNew as the top page.
        start();
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        LoginQSNew page = (LoginQSNew) top(login);
        type(page, R.id.edit_username_qs_new, "zhangsan");
        type(page, R.id.edit_password_qs_new, "zs2024");
        click(page, R.id.btn_login_qs_new);
        // The screen finishes only when the server accepts the sign-in, so finishing is the sign
        // of success.
        TestApp.waitFor("signed in", login::isFinishing);

        AppUserInfo user = RequestSender.getUserInfo();
        assertFalse(user.isGuest());
        assertEquals("zhangsan", user.getUserName());
        // The id, mobile and email are not typed into the form: they come from the server's record
        // for the account that signed in.
        assertEquals("100002", user.getUserId());
        assertEquals("13900139000", user.getMobile());
        assertEquals("zhangsan@qq.com", user.getEmail());
        // The app user is not signed in to trading.
        assertFalse(RequestSender.getDataManager().isLoggedIn());
        // Signed-in names are kept in the _sp_username_record preferences under the key usernames,
        // as one comma-separated string.
        assertEquals("zhangsan", PreferenceUtil.getString(app, "_sp_username_record", "usernames"));
        // The main screen is open already: the sign-in closes onto it.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The next sign-in shows the user signed in, and a new name goes first in the list.
        LoginAndRegisterActivity again = openLoginScreen(new LoginCommand(1, 0, false));
        // The page prefills the name of the last sign-in.
        assertEquals("zhangsan", text(top(again), R.id.edit_username_qs_new));
        type(top(again), R.id.edit_username_qs_new, "13800138000");
        type(top(again), R.id.edit_password_qs_new, "abc123");
        click(top(again), R.id.btn_login_qs_new);
        TestApp.waitFor("signed in again", again::isFinishing);
        // The newest name is put in front: after this second sign-in the list reads 13800138000
        // followed by the earlier name.
        assertEquals("13800138000,zhangsan", PreferenceUtil.getString(app, "_sp_username_record", "usernames"));
    }

    @Test
    public void launchThatAsksForSignInOpensTheMainScreenAfterIt() throws Exception {
        server = StandInServer.start(0, 0);
        server.setData("config.is_sywg_login_style", "10000");
        Intent intent = TestApp.launchToNextScreen(server);
        TestApp.waitFor("connection", () -> SessionManager.getConnection().isConnected());
        // Clearing the UiManager leaves no main screen registered, so after signing in the sign-in
        // screen must start Hexin itself, which the assertion on the next started activity checks.
        RequestSender.setUiManager(null);
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        // The launch's is_sywg_login_style entry is what made it route to this screen, and the
        // application records that sign-in is required.
        assertTrue(HexinApplication.getInstance().isLoginRequired());
        View page = top(login);
        type(page, R.id.edit_username_qs_new, "13800138000");
        type(page, R.id.edit_password_qs_new, "abc123");
        click(page, R.id.btn_login_qs_new);
        TestApp.waitFor("signed in", login::isFinishing);
        assertEquals(Hexin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The mobile-number account signs in as user 100001, a different id from the one in the
        // first test.
        assertEquals("100001", RequestSender.getUserInfo().getUserId());
    }

    @Test
    public void registrationByFormRegistersAndSignsTheNewUserIn() throws Exception {
        start();
        // The frame id of GJNormalRegister opens the registration choice page first; the form
        // itself is pushed by tapping the normal-registration button.
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, GJNormalRegister.FRAMEID));
        assertTrue(top(login) instanceof GJRegisterChoice);
        click(top(login), R.id.btn_register_nomal);
        GJNormalRegister form = (GJNormalRegister) top(login);

        type(form, R.id.et_reg_phonenum, "13712345678");
        click(form, R.id.btn_getauthcode);
        Button code = (Button) form.findViewById(R.id.btn_getauthcode);
        assertFalse(code.isEnabled());
        // Requesting a code disables the button and starts a countdown in its label: the get-code
        // text followed by (60).
        assertEquals(app.getString(R.string.button_register_getPwd) + "(60)", code.getText().toString());
        // The server's confirmation names the last four digits of the number, 5678 for
        // 13712345678.
        waitForMessage("验证码已发送至尾号5678的手机");

        type(form, R.id.et_reg_username, "lisi");
        type(form, R.id.et_reg_password, "ls888");
        type(form, R.id.et_reg_password_config, "ls888");
        // 246810 is the code the test server accepts in every flow here that first requests a
        // code; 111111 is refused in the binding test.
        type(form, R.id.et_authcode, "246810");
        click(form, R.id.btn_reg_submit);
        TestApp.waitFor("signed in", login::isFinishing);
        assertEquals("lisi", RequestSender.getUserInfo().getUserName());
        assertEquals("13712345678", RequestSender.getUserInfo().getMobile());
        // A successful registration turns on auto-login under _key_guojin_autologin in the
        // _sp_guojin_login preferences.
        assertTrue(PreferenceUtil.getBoolean(app, "_sp_guojin_login", "_key_guojin_autologin", false));
        // Unlike a sign-in from the main screen, which only closes, registration then starts
        // Hexin.
        assertEquals(Hexin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationBySmsSendsToTheCarriersNumber() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, GJNormalRegister.FRAMEID));
        click(top(login), R.id.btn_register_sms);
        GJSmsRegister sms = (GJSmsRegister) top(login);
        click(sms, R.id.btn_link);
        // The SMS intent is recorded on the sign-in activity's shadow, not on the application's.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The message goes to the number in the unicom_num resource, with the prefix_pwd resource
        // as its body in the sms_body extra.
        assertEquals("sms:" + app.getString(R.string.unicom_num), intent.getDataString());
        assertEquals(app.getString(R.string.prefix_pwd), intent.getStringExtra("sms_body"));
        // The back button pops the SMS page and leaves the choice page on top again.
        click(sms, R.id.back);
        assertTrue(top(login) instanceof GJRegisterChoice);
    }

    @Test
    public void emailRegistrationOpensTheFinishPageAndItsWebmail() throws Exception {
        start();
        // MAIL_REGISTER_FRAME_ID opens the email form directly, with no choice page.
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, LoginAndRegisterActivity.MAIL_REGISTER_FRAME_ID));
        RegisterMail form = (RegisterMail) top(login);
        type(form, R.id.register_user_edit, "wangwu@163.com");
        type(form, R.id.register_password_edit, "ww123");
        type(form, R.id.register_password_confirm_edit, "ww123");
        click(form, R.id.btn_send_mail);
        // The finish page is pushed only once the server has accepted the address, so the test
        // polls for it.
        TestApp.waitFor("finish page", () -> top(login) instanceof RegisterMailFinish);
        View finish = top(login);
        idle();
        assertEquals("激活邮件已发送至wangwu@163.com，请登录邮箱完成激活。", text(finish, R.id.notice));
        click(finish, R.id.btn_login_mail);
        // The webmail button starts an ACTION_VIEW on a web address, here the one matching the
        // domain of the address typed.
        Intent mail = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("http://mail.163.com", mail.getDataString());

        // The new user signs in with the email and password.
        LoginAndRegisterActivity signIn = openLoginScreen(new LoginCommand(1, 0, false));
        type(top(signIn), R.id.edit_username_qs_new, "wangwu@163.com");
        type(top(signIn), R.id.edit_password_qs_new, "ww123");
        click(top(signIn), R.id.btn_login_qs_new);
        TestApp.waitFor("signed in", signIn::isFinishing);
        assertEquals("wangwu@163.com", RequestSender.getUserInfo().getEmail());
    }

    @Test
    public void settingsShowTheConfiguredItemsAndKeepTheChoices() throws Exception {
        start();
        PageContainer pages = RequestSender.getUiManager().getPageContainer();
        // The frame sent here opens SystemConfig in the main screen's page container, not in a
        // separate activity, and the navigation title switches to the settings title.
        RequestSender.send(new RequestMessage(1, 2282));
        idle();
        SystemConfig settings = (SystemConfig) pages.getCurrentPage();
        assertEquals(app.getString(R.string.system_config_title), ((TextView) hexin.findViewById(R.id.navi_title)).getText().toString());
        // With default config the server row is shown and the help row hidden; the server selector
        // shows its default text, and the version row joins version and build with three spaces.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.system_config_server).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.system_config_help).getVisibility());
        assertEquals("自动选择", text(settings, R.id.select_server));
        assertEquals("1.0   build-1", text(settings, R.id.item_show_svn));

        // Keep-alive: the row and the switch keep the choice for the trade pages.
        HXSwitchButton keepAlive = (HXSwitchButton) settings.findViewById(R.id.trans_auto_keep_alive_check);
        // The switch starts checked with nothing stored.
        assertTrue(keepAlive.isChecked());
        click(settings, R.id.trans_auto_keep_alive);
        // Tapping the row writes false to is_trans_auto_keep_alive, and tapping the switch writes
        // true again. Each read passes the opposite default, so a value that was never written
        // fails the check.
        assertFalse(PreferenceUtil.getBoolean(app, "_sp_config_transaction", "is_trans_auto_keep_alive", true));
        keepAlive.performClick();
        assertTrue(PreferenceUtil.getBoolean(app, "_sp_config_transaction", "is_trans_auto_keep_alive", false));

        // Auto-rotate follows the device's setting.
        HXSwitchButton rotate = (HXSwitchButton) settings.findViewById(R.id.auto_rotate_screen_setting);
        rotate.performClick();
        // The switch writes ACCELEROMETER_ROTATION as 1 when checked and 0 when not.
        assertEquals(rotate.isChecked() ? 1 : 0,
                Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        // The sign-in length dialog (not opened by a second tap within half a second) keeps the
        // length chosen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(settings, R.id.account_login_length_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows a SystemSettingLoginLength as the first child of dialog_content.
        SystemSettingLoginLength lengths = (SystemSettingLoginLength) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
        // With nothing stored the list starts at position 2.
        assertEquals(2, lengths.getCurrentPisiont());
        lengths.getChildAt(1).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        // Choosing child 1 and pressing OK stores 30 under quitweituo_timeout and closes the
        // dialog; the read passes 180 as its default, so a missing value fails.
        assertEquals(30, PreferenceUtil.getInt(app, "_sp_quitweituo_timeout", "quitweituo_timeout", 180));
        assertFalse(dialog.isShowing());

        // The screen time-out dialog sets the device's time-out.
        click(settings, R.id.screen_standby_layout);
        AlertDialog timeouts = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the time-out list sets SCREEN_OFF_TIMEOUT to 60000 milliseconds.
        shadowOf(timeouts).clickOnItem(2);
        idle();
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        // The recommended apps come from the service.
        HXRecommendApp apps = (HXRecommendApp) settings.findViewById(R.id.recommed_view);
        // The recommended apps arrive from the service after the page opens, so the test polls
        // isSetData before reading the first entry.
        TestApp.waitFor("recommended apps", apps::isSetData);
        assertEquals("掌上理财", ((TextView) apps.getChildAt(0)).getText().toString());

        // Switching the account opens the sign-in.
        click(settings, R.id.system_config_switch_account);
        // Switching the account starts the sign-in screen from the application.
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- sign-in: the checks and the server's answers ----

    @Test
    public void signInChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        View page = top(login);
        // Empty fields are checked on the page before any request is sent, so their alerts are
        // read at once: first the name, then the password.
        click(page, R.id.btn_login_qs_new);
        assertEquals(app.getString(R.string.alert_username_str), lastMessage());
        type(page, R.id.edit_username_qs_new, "zhangsan");
        click(page, R.id.btn_login_qs_new);
        assertEquals(app.getString(R.string.alert_password_str), lastMessage());
        type(page, R.id.edit_password_qs_new, "wrong");
        click(page, R.id.btn_login_qs_new);
        // The server's refusals, a wrong password and then an unknown name, arrive later and need
        // waitForMessage; the password field still holds wrong for the second try.
        waitForMessage("密码错误，请重新输入");
        type(page, R.id.edit_username_qs_new, "nobody");
        click(page, R.id.btn_login_qs_new);
        waitForMessage("用户不存在，请先注册");
        assertFalse(login.isFinishing());
        // After the refusals the screen stays open and the user is still a guest.
        assertTrue(RequestSender.getUserInfo().isGuest());

        // The get-password button wants a mobile number.
        type(page, R.id.edit_username_qs_new, "");
        // The get-password button checks the name field itself: empty gives one alert, and a
        // ten-digit number starting with 2 is rejected as a wrong number.
        click(page, R.id.btn_register_qs_new);
        assertEquals(app.getString(R.string.alert_username_null_qs_new), lastMessage());
        type(page, R.id.edit_username_qs_new, "2381234567");
        click(page, R.id.btn_register_qs_new);
        assertEquals(app.getString(R.string.alert_username_wrong_qs_new), lastMessage());

        // A new number gets its password by SMS, and signing in with it registers the number.
        type(page, R.id.edit_username_qs_new, "13655556666");
        click(page, R.id.btn_register_qs_new);
        Button getPassword = (Button) page.findViewById(R.id.btn_register_qs_new);
        // A code request disables the button until its countdown ends.
        assertFalse(getPassword.isEnabled());
        waitForMessage("验证码已发送至尾号6666的手机");
        // The SMS code works as the password: signing in with it registers the number and makes it
        // both user name and mobile.
        type(page, R.id.edit_password_qs_new, "246810");
        click(page, R.id.btn_login_qs_new);
        TestApp.waitFor("signed in", login::isFinishing);
        assertEquals("13655556666", RequestSender.getUserInfo().getUserName());
        assertEquals("13655556666", RequestSender.getUserInfo().getMobile());
    }

    @Test
    public void closingTheSignInSkipsItOrOffersToExit() throws Exception {
        // With double_authentication set, the close button carries the exit label instead of
        // closing quietly.
        start("double_authentication", "10000");
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        View page = top(login);
        assertEquals(app.getString(R.string.qs_login_tittle), text(page, R.id.login_tittle_qs_new));
        assertEquals(app.getString(R.string.btn_exit_str), text(page, R.id.btn_close_qs_new));
        // A guest who may not close the sign-in is offered to leave the app.
        click(page, R.id.btn_close_qs_new);
        assertFalse(login.isFinishing());
        // The exit offer is pushed as a new page, whose first child holds the notice text; the
        // sign-in screen stays open.
        assertEquals(app.getString(R.string.exit_app_notice), ((TextView) ((ViewGroup) top(login)).getChildAt(0)).getText().toString());
        // Pressing back with the exit offer on top finishes the sign-in screen.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindModeBindsThePhoneToTheSignedInUser() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        LoginQSNew page = (LoginQSNew) top(login);
        type(page, R.id.edit_username_qs_new, "zhangsan");
        type(page, R.id.edit_password_qs_new, "zs2024");
        click(page, R.id.btn_login_qs_new);
        TestApp.waitFor("signed in", login::isFinishing);

        LoginAndRegisterActivity bind = openLoginScreen(new LoginCommand(1, 0, false));
        LoginQSNew form = (LoginQSNew) top(bind);
        // Passing the bind_phonenum runtime parameter turns the same page into binding: its title
        // changes, the name field takes the phone number and the password field the SMS code.
        form.parseRuntimeParam(new com.evtanix.optimize.RuntimeParam(26, "bind_phonenum"));
        idle();
        assertEquals(app.getString(R.string.bind_phone_title), text(form, R.id.login_tittle_qs_new));
        type(form, R.id.edit_username_qs_new, "13911112222");
        click(form, R.id.btn_register_qs_new);
        waitForMessage("验证码已发送至尾号2222的手机");
        type(form, R.id.edit_password_qs_new, "111111");
        click(form, R.id.btn_login_qs_new);
        // A wrong code is refused by the server and the binding screen stays open.
        waitForMessage("短信验证码错误");
        type(form, R.id.edit_password_qs_new, "246810");
        click(form, R.id.btn_login_qs_new);
        TestApp.waitFor("bound", bind::isFinishing);
        // The user now has the phone bound, and the sign-in page signs in again.
        LoginAndRegisterActivity again = openLoginScreen(new LoginCommand(1, 0, false));
        // The name field is left as the page prefills it, so only the password is typed.
        type(top(again), R.id.edit_password_qs_new, "zs2024");
        click(top(again), R.id.btn_login_qs_new);
        TestApp.waitFor("signed in again", again::isFinishing);
        assertEquals("13911112222", RequestSender.getUserInfo().getMobile());
    }

    // ---- registration: the checks and the server's answers ----

    @Test
    public void registrationFormChecksItsFieldsAndTheCode() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, GJNormalRegister.FRAMEID));
        click(top(login), R.id.btn_register_nomal);
        View form = top(login);
        // Asking for a code with the phone field empty is refused before any request.
        click(form, R.id.btn_getauthcode);
        assertEquals(app.getString(R.string.guojin_alert_registe_phone_error), lastMessage());
        // Submitting checks, in this order: user name, password, matching confirmation and auth
        // code. The phone number must be filled before the auth-code check is reached.
        click(form, R.id.btn_reg_submit);
        assertEquals(app.getString(R.string.guojin_alert_registe_username_error), lastMessage());
        type(form, R.id.et_reg_username, "zhangsan");
        click(form, R.id.btn_reg_submit);
        assertEquals(app.getString(R.string.guojin_alert_registe_password_error), lastMessage());
        type(form, R.id.et_reg_password, "a1");
        type(form, R.id.et_reg_password_config, "a2");
        click(form, R.id.btn_reg_submit);
        assertEquals(app.getString(R.string.guojin_alert_registe_password_config_error), lastMessage());
        type(form, R.id.et_reg_password_config, "a1");
        type(form, R.id.et_reg_phonenum, "13712345678");
        click(form, R.id.btn_reg_submit);
        assertEquals(app.getString(R.string.guojin_alert_registe_authcode_error), lastMessage());
        type(form, R.id.et_authcode, "246810");
        click(form, R.id.btn_reg_submit);
        // With every field valid the request reaches the server, which refuses a name already
        // taken.
        waitForMessage("该用户名已被注册");
        type(form, R.id.et_reg_username, "zhaoliu");
        click(form, R.id.btn_reg_submit);
        // No code was requested for this number in this test, and the server refuses 246810 here
        // although other tests accept it after a request.
        waitForMessage("短信验证码错误");
        assertFalse(login.isFinishing());
        // The disclaimer is pushed as a page whose second child's first child holds the text.
        click(form, R.id.tv_disclaimer);
        assertEquals(app.getString(R.string.disclaimer_text),
                ((TextView) ((ViewGroup) ((ViewGroup) top(login)).getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void smsRegistrationTakesTheBrokersNumbersFromTheService() throws Exception {
        // qs_name 12 is an id the server has SMS numbers for; the next test's 99 has none.
        start("double_authentication", "10000", "qs_name", "12");
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, GJNormalRegister.FRAMEID));
        click(top(login), R.id.btn_register_sms);
        View sms = top(login);
        assertEquals(app.getString(R.string.sms_register_notice_qs), text(sms, R.id.sms_register_notice));
        // The numbers come from the service after the page opens, so the test polls the field for
        // them.
        TestApp.waitFor("numbers", () -> "10658012".equals(text(sms, R.id.yidongNum)));
        assertEquals("10655012", text(sms, R.id.liantongNum));
        assertEquals(View.GONE, sms.findViewById(R.id.btn_tele).getVisibility());
        click(sms, R.id.btn_mobile);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The mobile button texts the number shown, with the prefix_pwd_qs body used for this
        // config instead of prefix_pwd.
        assertEquals("sms:10658012", intent.getDataString());
        assertEquals(app.getString(R.string.prefix_pwd_qs), intent.getStringExtra("sms_body"));
    }

    @Test
    public void smsRegistrationWithoutTheBrokersNumbersSaysSo() throws Exception {
        start("double_authentication", "10000", "qs_name", "99");
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, GJNormalRegister.FRAMEID));
        click(top(login), R.id.btn_register_sms);
        // For an id without numbers, the page reports the qs_get_sms_register_err_info text as an
        // alert.
        waitForMessage(app.getString(R.string.qs_get_sms_register_err_info));
    }

    @Test
    public void emailRegistrationChecksItsFieldsAndTakenAddresses() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new RequestMessage(0, LoginAndRegisterActivity.MAIL_REGISTER_FRAME_ID));
        RegisterMail form = (RegisterMail) top(login);
        // The checks run in this order: address empty, address format, password empty,
        // confirmation empty, then mismatch.
        click(form, R.id.btn_send_mail);
        assertEquals(app.getString(R.string.register_mail_not_null), lastMessage());
        type(form, R.id.register_user_edit, "wangwu");
        click(form, R.id.btn_send_mail);
        assertEquals(app.getString(R.string.register_email_not_valid), lastMessage());
        type(form, R.id.register_user_edit, "zhangsan@qq.com");
        click(form, R.id.btn_send_mail);
        assertEquals(app.getString(R.string.register_pwd_not_null), lastMessage());
        type(form, R.id.register_password_edit, "p1");
        click(form, R.id.btn_send_mail);
        assertEquals(app.getString(R.string.register_pass_again), lastMessage());
        type(form, R.id.register_password_confirm_edit, "p2");
        click(form, R.id.btn_send_mail);
        assertEquals(app.getString(R.string.register_pass_not_equal), lastMessage());
        // A mismatch also clears the password field, so both passwords are typed again.
        assertEquals("", text(form, R.id.register_password_edit));
        type(form, R.id.register_password_edit, "p1");
        type(form, R.id.register_password_confirm_edit, "p1");
        click(form, R.id.btn_send_mail);
        // The server refuses an address that is already registered.
        waitForMessage("该邮箱已注册");

        // Leaving the field asks whether the address is taken.
        View email = form.findViewById(R.id.register_user_edit);
        // Moving focus away from the address field asks the server whether it is taken; the notice
        // then shows the cannot-register text and the progress view is hidden again.
        email.requestFocus();
        form.findViewById(R.id.register_password_edit).requestFocus();
        TestApp.waitFor("taken", () -> form.findViewById(R.id.notice).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.cannot_register_mail), text(form, R.id.notice));
        assertEquals(View.GONE, form.findViewById(R.id.process).getVisibility());

        // The suggestions add the known mail domains.
        type(form, R.id.register_user_edit, "abc");
        android.widget.ListAdapter suggestions = ((android.widget.AutoCompleteTextView) email).getAdapter();
        ((android.widget.Filterable) suggestions).getFilter().filter("abc");
        // Filtering a bare name gives seven suggestions, one for each known mail domain, with that
        // name in front.
        TestApp.waitFor("suggestions", () -> suggestions.getCount() == 7);
        assertEquals("abc@qq.com", suggestions.getItem(2));

        // Close leaves the registration.
        click(form, R.id.btn_close);
        // The close button finishes the registration screen.
        assertTrue(login.isFinishing());
    }

    // ---- the other builds' sign-in forms (see the README) ----

    @Test
    public void webSignInSendsThePagesRequestsAndSignsIn() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        // PAGE_PUSH puts NewLogin over the default page.
        login.showPage(R.layout.page_login_new, LoginAndRegisterActivity.PAGE_PUSH);
        NewLogin page = (NewLogin) top(login);
        WebView browser = (WebView) page.findViewById(R.id.browser);
        // The page loads the bundled login.html from the app's assets.
        assertEquals("file:///android_asset/login/login.html", shadowOf(browser).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(browser).getWebViewClient();

        // The page asks for an SMS password: the answer goes back to its script.
        String code = "ctrlcount=1\r\nctrlid_0=34338\r\nctrlvalue_0=13577778888\r\nreqctrl=4304";
        // Requests from the page arrive as client.html URLs carrying action, frameid, pageid and a
        // URL-encoded buffer of CRLF-separated control ids and values, all joined by ^. The
        // WebViewClient returns true to take them over.
        assertTrue(client.shouldOverrideUrlLoading(browser, "file:///android_asset/login/client.html?action=request^frameid=2054^pageid=739^buffer="
                + URLEncoder.encode(code, "UTF-8")));
        // The server's answer goes back to the script by loading a javascript:onResponse(...) URL,
        // which carries the alert text.
        TestApp.waitFor("answer", () -> shadowOf(browser).getLastLoadedUrl().startsWith("javascript:onResponse("));
        assertTrue(shadowOf(browser).getLastLoadedUrl().contains("验证码已发送至尾号8888的手机"));

        // The page signs in (the script's call comes from the sign-in page): the page hears it and
        // the sign-in closes.
        browser.loadUrl("file:///android_asset/login/login.html");
        String signIn = "ctrlcount=2\r\nctrlid_0=34338\r\nctrlvalue_0=zhangsan\r\nctrlid_1=34339\r\nctrlvalue_1=zs2024\r\nreqctrl=4304";
        client.shouldOverrideUrlLoading(browser, "file:///android_asset/login/client.html?action=request^frameid=2054^pageid=1001^buffer="
                + URLEncoder.encode(signIn, "UTF-8"));
        TestApp.waitFor("signed in", login::isFinishing);
        assertEquals("zhangsan", RequestSender.getUserInfo().getUserName());
        // After a successful sign-in the page's loginSuccess() is called.
        assertEquals("javascript:loginSuccess()", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void caitongSignInGetsItsCodeAndOpensHelpAndAccountOpening() throws Exception {
        // The Caitong build (901) signs in on its own page.
        start("qsid", "901");
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        LoginQSNewCT page = (LoginQSNewCT) top(login);
        // The help button starts CTWebActivity, and the open-account button starts MainActivity;
        // both are started from the sign-in activity.
        click(page, R.id.btn_login_problem);
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(CTWebActivity.class.getName(), help.getComponent().getClassName());
        click(page, R.id.btn_login_open_account);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(page, R.id.edit_username_qs_new, "13800138000");
        click(page, R.id.btn_register_qs_new);
        Button code = (Button) page.findViewById(R.id.btn_register_qs_new);
        // The button is disabled once the code request has gone out, so the test polls for the
        // countdown.
        TestApp.waitFor("countdown", () -> !code.isEnabled());
        type(page, R.id.edit_password_qs_new, "246810");
        click(page, R.id.btn_login_qs_new);
        TestApp.waitFor("signed in", login::isFinishing);
        assertEquals("100001", RequestSender.getUserInfo().getUserId());
    }

    @Test
    public void carrierSignInChecksTheNumberAndOpensRegistration() throws Exception {
        start();
        LoginAndRegisterActivity login = openLoginScreen(new LoginCommand(1, 0, false));
        login.showPage(R.layout.page_login_sp, LoginAndRegisterActivity.PAGE_PUSH);
        LoginSP page = (LoginSP) top(login);
        page.findViewById(R.id.edit_password_signin).requestFocus();
        // With the account empty, the page shows the error inline in error_info_tip rather than in
        // an alert.
        click(page, R.id.btn_login);
        assertEquals(app.getString(R.string.register_account_empty), text(page, R.id.error_info_tip));
        EditText user = (EditText) page.findViewById(R.id.edit_username_signin);
        user.requestFocus();
        user.setText("12345");
        // The name is checked when focus leaves its field; 12345 brings up the illegal-name tip.
        page.findViewById(R.id.edit_password_signin).requestFocus();
        idle();
        assertEquals(app.getString(R.string.username_nonlegality), text(page, R.id.error_info_tip));
        // The register button pushes GJSmsRegister onto the sign-in screen.
        click(page, R.id.btn_register);
        assertTrue(top(login) instanceof GJSmsRegister);
    }

    @Test
    public void experienceCardSignInChecksItsFieldsAndHandsThemOn() throws Exception {
        start();
        // The page is inflated into the main screen's content view rather than opened by a
        // message. It hands its result only to the listener, so the test collects the account and
        // password there.
        WeiTuoLoginNonuserXiNan page = (WeiTuoLoginNonuserXiNan) LayoutInflater.from(hexin)
                .inflate(R.layout.page_weituo_nonuser_xinan, null);
        ((ViewGroup) hexin.findViewById(android.R.id.content)).addView(page);
        List<String> handed = new ArrayList<String>();
        page.setOnXNLoginStateChangedListener((account, password, loggedIn) -> {
            handed.add(account);
            handed.add(password);
        });
        // Coming to the foreground draws a four-character code.
        page.onForeground();
        String code = text(page, R.id.wt_text_authenticode);
        assertEquals(4, code.length());
        // Login checks, in this order, the account, the password, an empty code and a wrong code;
        // until all pass, nothing reaches the listener.
        click(page, R.id.weituo_btn_login);
        assertEquals(app.getString(R.string.wt_notice_ty_account_empty), lastMessage());
        type(page, R.id.experience_code, "TY0001");
        click(page, R.id.weituo_btn_login);
        assertEquals(app.getString(R.string.wt_notice_ty_password_empty), lastMessage());
        type(page, R.id.experience_pwd, "888888");
        click(page, R.id.weituo_btn_login);
        assertEquals(app.getString(R.string.wt_notice_authenticode_empty), lastMessage());
        // The typed code is chosen to differ from the one drawn.
        type(page, R.id.weituo_edit_authenticode, code.equals("0000") ? "0001" : "0000");
        click(page, R.id.weituo_btn_login);
        assertEquals(app.getString(R.string.wt_notice_authenticode_error), lastMessage());
        assertTrue(handed.isEmpty());
        type(page, R.id.weituo_edit_authenticode, code);
        click(page, R.id.weituo_btn_login);
        assertEquals("TY0001", handed.get(0));
        assertEquals("888888", handed.get(1));
        // A new code clears the one typed.
        click(page, R.id.wt_text_authenticode);
        assertEquals("", text(page, R.id.weituo_edit_authenticode));
    }
}
