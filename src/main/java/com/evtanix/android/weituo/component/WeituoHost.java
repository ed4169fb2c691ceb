/*
 * Trade host page. It builds its function menu from three parallel resource arrays, skipping
 * divider entries, and opens pages through RequestSender, some after a config-gated pre-request. A
 * main-looper handler shows the credit relogin dialog or the option login dialog when messages
 * arrive, and onBackground clears any that are still queued. receive() acts on PendingRequest
 * messages by their next page id. Listener classes outside this file reach the page's private
 * state (instance id, login-sent flag, remember box) through the static accessors. Entered
 * accounts are kept in shared preferences for the next dialog.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.android.view.ListMenuItem;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataRequestManager;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.optimize.WeituoAccountLoginClickListener;
import com.evtanix.optimize.WeituoCancelClickListener;
import com.evtanix.optimize.WeituoDialogCancelListener;
import com.evtanix.optimize.WeituoDialogDismissListener;
import com.evtanix.optimize.WeituoDismissClickListener;
import com.evtanix.optimize.WeituoFillPasswordTask;
import com.evtanix.optimize.WeituoFocusTask;
import com.evtanix.optimize.WeituoHideCheckTask;
import com.evtanix.optimize.WeituoHideKeyboardTask;
import com.evtanix.optimize.WeituoHostDismissListener;
import com.evtanix.optimize.WeituoLoginDialogClickListener;
import com.evtanix.optimize.WeituoMenuItemClickListener;
import com.evtanix.optimize.WeituoRequestTask;
import com.evtanix.optimize.WeituoSendRequestClickListener;
import com.evtanix.optimize.WeituoSetTextFocusTask;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The trade host page of another version of the app (a list of trade functions, the credit relogin
 * dialog, the second-account login dialog and logout): only what its extracted listeners use.
 */
public class WeituoHost extends WeiTuoPage {
    /** handler: obj is the page id (3051 or 3052) of the credit relogin dialog to show. */
    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 1;

    /** handler: obj is the page id (3075) of the option account login dialog to show. */
    public static final int SHOW_OPTION_LOGIN_DIALOG = 5;

    /**
     * Two preference files with one key each: the last second-account login and the kept credit
     * relogin account.
     */
    private static final String SP_SECOND_ACCOUNT = "_sp_save_second_account";

    private static final String KEY_SECOND_ACCOUNT = "second_account";

    private static final String SP_RZRQ_ACCOUNT = "_sp_save_rzrq_relogin_account";

    private static final String KEY_RZRQ_ACCOUNT = "rzrq_relogin_account";

    private ListView menuList;

    private MenuAdapter menuAdapter;

    /**
     * Empty until initMenu runs, so getMenuNames never returns null.
     */
    private String[] menuNames = new String[0];

    private final HashMap<String, String> reportParams = new HashMap<String, String>();

    /**
     * Made anew by each credit relogin dialog and null before the first one; saveRzrqAccount
     * checks for that.
     */
    private CheckBox rememberCheckBox;

    /**
     * Reset to false whenever a login dialog is opened and written through setLoginSent by the
     * listeners.
     */
    private boolean loginSent;

    /**
     * Bound to the main looper, so the dialogs are built on the UI thread whatever thread sends
     * the message. For SHOW_RZRQ_RELOGIN_DIALOG, obj must be a non-null Integer because it is
     * unboxed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_RZRQ_RELOGIN_DIALOG) {
                showReloginDialog((Integer) msg.obj);
            } else if (msg.what == SHOW_OPTION_LOGIN_DIALOG) {
                showOptionLoginDialog();
            }
        }
    };

    public WeituoHost(Context context) {
        super(context);
    }

    public WeituoHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getInstanceId(WeituoHost host) {
        return host.instanceId;
    }

    public static void setInstanceId(WeituoHost host, int instanceId) {
        host.instanceId = instanceId;
    }

    public static MenuAdapter getMenuAdapter(WeituoHost host) {
        return host.menuAdapter;
    }

    public static String[] getMenuNames(WeituoHost host) {
        return host.menuNames;
    }

    public static HashMap<String, String> getReportParams(WeituoHost host) {
        return host.reportParams;
    }

    public static CheckBox getRememberCheckBox(WeituoHost host) {
        return host.rememberCheckBox;
    }

    public static boolean isLoginSent(WeituoHost host) {
        return host.loginSent;
    }

    public static void setLoginSent(WeituoHost host, boolean sent) {
        host.loginSent = sent;
    }

    /** Keeps the second account for the next login dialog. */
    public static void saveAccount(WeituoHost host, String account) {
        PrefsUtil.putString(host.getContext(), SP_SECOND_ACCOUNT, KEY_SECOND_ACCOUNT, account);
    }

    /** Keeps the credit account when the remember box is ticked, else forgets a kept one. */
    public static void saveRzrqAccount(WeituoHost host, String account) {
        // Ticked box: the account is written. Unticked box, or no relogin dialog opened yet (box
        // null): any kept account is removed.
        if (host.rememberCheckBox != null && host.rememberCheckBox.isChecked()) {
            PrefsUtil.putString(host.getContext(), SP_RZRQ_ACCOUNT, KEY_RZRQ_ACCOUNT, account);
        } else {
            PrefsUtil.remove(host.getContext(), SP_RZRQ_ACCOUNT, KEY_RZRQ_ACCOUNT);
        }
    }

    /** A login request went out: the keyboard goes down. */
    public static void onLoginRequestSent(WeituoHost host) {
        // Posted, so the keyboard task runs on the UI thread after the current work.
        host.post(new WeituoHideKeyboardTask(host, host));
    }

    public static void showSoftInput(WeituoHost host, EditText edit) {
        InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Opens the login page (not kept on the page stack). */
    public static void gotoLogin(WeituoHost host) {
        RequestMessage msg = new RequestMessage(0, 2602);
        msg.setAddToStack(false);
        RequestSender.send(msg);
    }

    /** Opens a menu page, asking for the money fund rights first when the config says so. */
    public static void gotoMenuPage(WeituoHost host, int pageId) {
        // Only the exact value 10000 turns the money fund rights request on; a missing key gives
        // the default 0 and any other value skips it. The pre-request is sent before the page is
        // opened.
        if (RequestSender.getFunctionManager().getValue("has_to_hbjj_request", 0) == 10000) {
            RequestSender.request(2604, 20412, host.instanceId, "");
        }
        RequestSender.send(new RequestMessage(0, pageId));
    }

    /** Opens the page, sending the account check query (2601/queryPageId) first when key is on. */
    public static void requestByConfig(WeituoHost host, String key, int pageId, int queryPageId) {
        // Same 10000 rule as gotoMenuPage, but with the caller's config key and a query on frame
        // 2601.
        if (RequestSender.getFunctionManager().getValue(key, 0) == 10000) {
            RequestSender.request(2601, queryPageId, host.instanceId, "");
        }
        RequestSender.send(new RequestMessage(0, pageId));
    }

    /** 10000: the second account logs in through this page's own account login dialog. */
    public static int getAccountLoginConfig(WeituoHost host) {
        // The raw config value; 0 when the key is missing.
        return RequestSender.getFunctionManager().getValue("is_second_account_login_dialog", 0);
    }

    /** The second-account login dialog: account, password, login and cancel. */
    public static void showAccountLoginDialog(WeituoHost host) {
        host.loginSent = false;
        Context context = host.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        EditText accountEdit = new EditText(context);
        accountEdit.setHint(R.string.weituo_firstpage_account_text_colon);
        EditText passwordEdit = new EditText(context);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        content.addView(accountEdit);
        content.addView(passwordEdit);
        Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.system_info);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.button_cancel);
        Button login = new Button(context);
        login.setText(R.string.button_ok);
        buttons.addView(cancel);
        buttons.addView(login);
        content.addView(buttons);
        dialog.setContentView(content);
        // Cancel only closes the dialog; login gets both fields and the dialog. The dismiss
        // listener runs however the dialog closes.
        cancel.setOnClickListener(new WeituoDialogDismissListener(host, dialog));
        login.setOnClickListener(new WeituoAccountLoginClickListener(host, accountEdit, passwordEdit, dialog));
        dialog.setOnDismissListener(new WeituoHostDismissListener(host));
        String account = PrefsUtil.getString(context, SP_SECOND_ACCOUNT, KEY_SECOND_ACCOUNT);
        // A kept account goes to a posted task along with the password field, so it runs after
        // dialog.show() below; with no kept account, the account field takes focus.
        if (account != null && !"".equals(account)) {
            host.post(new WeituoSetTextFocusTask(host, accountEdit, account, passwordEdit));
        } else {
            accountEdit.requestFocus();
        }
        dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initMenu();
    }

    private void initMenu() {
        String[] names = DataRequestManager.getInstance().getStringArray(R.array.weituo_host_item_names);
        String[] images = DataRequestManager.getInstance().getDrawableNames(R.array.weituo_host_item_images);
        int[] pageIds = DataRequestManager.getInstance().getIntArray(R.array.weituo_host_item_pageids);
        // Page id 0 marks a divider: it gets no row, so rows and menuNames keep the same positions.
        List<ListMenuItem.MenuItemData> items = new ArrayList<ListMenuItem.MenuItemData>();
        List<String> itemNames = new ArrayList<String>();
        // The loop stops at the shorter of names and page ids. A missing image entry, or a name
        // getIdentifier cannot find, gives icon 0.
        for (int i = 0; i < names.length && i < pageIds.length; i++) {
            if (pageIds[i] == 0) {
                continue;
            }
            int imageId = i < images.length
                    ? getResources().getIdentifier(images[i], "drawable", getContext().getPackageName()) : 0;
            items.add(new ListMenuItem.MenuItemData(names[i], imageId, pageIds[i], false));
            itemNames.add(names[i]);
        }
        // Built in step with the rows, so row i and menuNames[i] are the same item.
        menuNames = itemNames.toArray(new String[0]);
        menuAdapter = new MenuAdapter(items);
        menuList = new ListView(getContext());
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new WeituoMenuItemClickListener(this));
        addView(menuList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 判断融资融券是否跳过重登 */
    public boolean isSkipRzrqLogin() {
        // Any nonzero value skips the relogin, unlike the other switches here, which need exactly
        // 10000.
        return RequestSender.getFunctionManager().getValue("skip_rzrq_khjy", 0) != 0;
    }

    /** Asks before logging out; the confirm button sends the given request through logout. */
    public void showLogoutDialog(RequestMessage request) {
        // Cancel and confirm each go to their own listener; confirm carries the request that is to
        // be sent.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.system_info)
                .setMessage(R.string.weituo_firstpage_exit_msg_text)
                .setNegativeButton(R.string.button_cancel, new WeituoCancelClickListener(this))
                .setPositiveButton(R.string.button_ok, new WeituoSendRequestClickListener(this, request))
                .show();
    }

    /** Clears the session's accounts and user info, then sends the request (2602, the login page). */
    public void logout(RequestMessage request) {
        boolean hasCredit = false;
        DataManager dataManager = SessionManager.getInstance().getDataManager();
        if (dataManager != null) {
            // Whether a credit account exists is read before the account list is cleared. With no
            // data manager, nothing is cleared there and no credit param is added.
            hasCredit = dataManager.hasCreditAccount();
            dataManager.getAccountList().clear();
        }
        UserInfoManager.getInstance().clear();
        if (hasCredit) {
            // Only a session with a credit account adds RequestParam(0, 2021) to the request.
            request.setParam(new RequestParam(0, Integer.valueOf(2021)));
        }
        RequestSender.send(request);
    }

    public void showMsgDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.system_info)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, new WeituoDismissClickListener(this))
                .show();
    }

    /** The credit relogin dialog; 3052 asks for the password only. */
    private void showReloginDialog(int pageId) {
        // Page 3052 hides the account field and the remember box and focuses the password field.
        // Otherwise a kept account is filled in by a posted task, or the empty account field gets
        // focus.
        loginSent = false;
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        EditText accountEdit = new EditText(context);
        EditText passwordEdit = new EditText(context);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        rememberCheckBox = new CheckBox(context);
        content.addView(accountEdit);
        content.addView(passwordEdit);
        content.addView(rememberCheckBox);
        // Passed to the login listener so the same style decides how the login is made.
        int loginStyle = RequestSender.getFunctionManager().getValue("is_rzrq_login_style", 0);
        String account = PrefsUtil.getString(context, SP_RZRQ_ACCOUNT, KEY_RZRQ_ACCOUNT);
        if (pageId == 3052) {
            accountEdit.setVisibility(View.GONE);
            rememberCheckBox.setVisibility(View.GONE);
            post(new WeituoFocusTask(this, passwordEdit));
        } else if (account != null && !"".equals(account)) {
            post(new WeituoFillPasswordTask(this, accountEdit, account, passwordEdit));
        } else {
            post(new WeituoFocusTask(this, accountEdit));
        }
        // Style 10000 logs in with the kept account: the account always stays kept.
        if (loginStyle == 10000) {
            post(new WeituoHideCheckTask(this));
        }
        // create() is used instead of show() so the dismiss listener can be set before the dialog
        // appears.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(R.string.button_cancel, new WeituoDialogCancelListener(this))
                .setPositiveButton(R.string.button_ok,
                        new WeituoLoginDialogClickListener(this, pageId, passwordEdit, accountEdit, loginStyle))
                .create();
        dialog.setOnDismissListener(new WeituoHostDismissListener(this));
        dialog.show();
    }

    /** The option account login dialog: sends 2023 with account and password. */
    private void showOptionLoginDialog() {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        final EditText accountEdit = new EditText(context);
        final EditText passwordEdit = new EditText(context);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        content.addView(accountEdit);
        content.addView(passwordEdit);
        accountEdit.requestFocus();
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(R.string.button_cancel, new WeituoDialogCancelListener(this))
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    // Request 2023 carries the account as runtime param 13 and the password as 14,
                    // read when the button is pressed; the dialog is then closed.
                    RequestMessage msg = new RequestMessage(1, 2023);
                    msg.setParam(new RuntimeParam(13, accountEdit.getText().toString()));
                    msg.setParam(new RuntimeParam(14, passwordEdit.getText().toString()));
                    RequestSender.execute(msg);
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void receive(DataMessage message) {
        // Only PendingRequest messages are acted on; anything else is ignored.
        if (!(message instanceof PendingRequest)) {
            return;
        }
        final PendingRequest pending = (PendingRequest) message;
        int nextId = pending.getNextPageId();
        if (nextId == 3044) {
            // The credit logged-in flag is set at once on the receiving thread; the request for
            // page 2021 with param 2945 is posted to the UI queue.
            SessionManager.getInstance().getDataManager().setCreditLoggedIn(true);
            post(() -> {
                RequestMessage request = new RequestMessage(0, 2021);
                request.setParam(new RequestParam(0, Integer.valueOf(2945)));
                RequestSender.execute(request);
            });
        } else if (nextId == 3080) {
            // Page 3080 asks for a relogin through the handler with obj 3052, which gives the
            // password-only dialog.
            Message msg = Message.obtain();
            msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
            msg.obj = 3052;
            handler.sendMessage(msg);
        } else if (nextId == 4100) {
            // The bank transfer agreement is signed: open the transfer page.
            post(new WeituoRequestTask(this));
        } else {
            // Any other next page only shows the pending request's title as a short toast.
            post(() -> Toast.makeText(getContext(), pending.getTitle(), Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void onBackground() {
        // Dialogs that are queued but not yet shown are dropped, so neither login dialog appears
        // after the page has gone to the background.
        handler.removeMessages(SHOW_RZRQ_RELOGIN_DIALOG);
        handler.removeMessages(SHOW_OPTION_LOGIN_DIALOG);
    }

    /** The menu rows: a ListMenuItem for each item. */
    public class MenuAdapter extends BaseAdapter {
        private final List<ListMenuItem.MenuItemData> items;

        MenuAdapter(List<ListMenuItem.MenuItemData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when it is a ListMenuItem; otherwise a row is inflated from
            // view_list_menu_item_new without attaching it to the parent.
            ListMenuItem item = convertView instanceof ListMenuItem ? (ListMenuItem) convertView
                    : (ListMenuItem) LayoutInflater.from(getContext()).inflate(R.layout.view_list_menu_item_new, parent, false);
            item.setValue(items.get(position));
            return item;
        }
    }
}
