package com.evtanix.optimize;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The trade account the user signs in with: the fields of the last login (account, passwords,
 * branch, account type and the like), when it was made, and the login request built from them.
 * {@link #save} keeps the account, branch and account type in the app's preferences, and the one
 * instance starts from them; passwords are never stored.
 */
public class AccountHelper {
    private static final String PREFS = "_sp_trade_account";
    private static AccountHelper instance;

    private final Context context;
    private LoginParams loginParams;
    private long loginTime;

    /** The fields of one login, as the login page collects them. */
    public class LoginParams {
        public final String account;
        public final String tradePassword;
        public final String comPassword;
        public final String yybIndex;
        public final String accountTypeIndex;
        public final String dynamicPassword;
        public final String yybInfo;
        public final String phone;
        public final String verifyFlag;

        public LoginParams(String account, String tradePassword, String comPassword, String yybIndex,
                String accountTypeIndex, String dynamicPassword, String yybInfo, String phone, String verifyFlag) {
            this.account = account;
            this.tradePassword = tradePassword;
            this.comPassword = comPassword;
            this.yybIndex = yybIndex;
            this.accountTypeIndex = accountTypeIndex;
            this.dynamicPassword = dynamicPassword;
            this.yybInfo = yybInfo;
            this.phone = phone;
            this.verifyFlag = verifyFlag;
        }
    }

    /** Another name for {@link LoginParams}, used where a web page signs the user in. */
    public class AccountInfo extends LoginParams {
        public AccountInfo(String account, String tradePassword, String comPassword, String yybIndex,
                String accountTypeIndex, String dynamicPassword, String yybInfo, String phone, String verifyFlag) {
            super(account, tradePassword, comPassword, yybIndex, accountTypeIndex, dynamicPassword, yybInfo, phone,
                    verifyFlag);
        }
    }

    private AccountHelper(Context context) {
        this.context = context;
        String account = PrefsUtil.getString(context, PREFS, "account");
        if (account != null && account.length() > 0) {
            loginParams = new LoginParams(account, null, null, PrefsUtil.getString(context, PREFS, "yyb"), PrefsUtil
                    .getString(context, PREFS, "account_type"), null, null, null, null);
        }
    }

    public static synchronized AccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The last login's fields; null clears them (as signing out does). */
    public void setLoginParams(LoginParams params) {
        loginParams = params;
    }

    public void setAccountInfo(AccountInfo info) {
        setLoginParams(info);
    }

    public void setLoginTime(long time) {
        loginTime = time;
    }

    /** When the last login was made (System.currentTimeMillis()), 0 when signed out. */
    public long getLoginTime() {
        return loginTime;
    }

    /** Keeps the account, branch and account type for the next start. */
    public void save() {
        PrefsUtil.putString(context, PREFS, "account", loginParams == null ? "" : loginParams.account);
        PrefsUtil.putString(context, PREFS, "yyb", loginParams == null ? "" : loginParams.yybIndex);
        PrefsUtil.putString(context, PREFS, "account_type", loginParams == null ? "" : loginParams.accountTypeIndex);
    }

    /** The trade account, "" when there is none. */
    public String getAccount() {
        return loginParams == null || loginParams.account == null ? "" : loginParams.account;
    }

    public String getLoginAccount() {
        return getAccount();
    }

    public String getAccountId() {
        return getAccount();
    }

    public String getUserId() {
        return getAccount();
    }

    /** The account with its branch: tells one signed-in user from another. */
    public String getUserKey() {
        return loginParams == null ? "" : getAccount() + "@" + loginParams.yybIndex;
    }

    /** The branch (营业部) of the last login: its index or address, "" when there is none. */
    public String getBranch() {
        return loginParams == null || loginParams.yybIndex == null ? "" : loginParams.yybIndex;
    }

    public String getTradePassword() {
        return loginParams == null || loginParams.tradePassword == null ? "" : loginParams.tradePassword;
    }

    /** The account type chosen at login, "" when there is none. */
    public String getTradeType() {
        return loginParams == null || loginParams.accountTypeIndex == null ? "" : loginParams.accountTypeIndex;
    }

    /** The account, branch and account type as a JSON object (no passwords). */
    public String getAccountDetail() {
        JSONObject detail = new JSONObject();
        try {
            detail.put("account", getAccount());
            detail.put("yyb", loginParams == null ? "" : loginParams.yybIndex);
            detail.put("account_type", getTradeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail.toString();
    }

    /**
     * The login request: one key=value line a field, UTF-8; null fields are left out.
     */
    public byte[] buildLoginBytes(String account, String tradePassword, String comPassword, String yybIndex,
            String accountTypeIndex, String dynamicPassword, String yybInfo, String instanceId, String loginStrategy,
            String extra, String phone, String verifyFlag) {
        String[] keys = {"account", "tradepwd", "compwd", "yyb", "accounttype", "dynpwd", "yybinfo", "instanceid",
                "loginstrategy", "extra", "phone", "verify"};
        String[] values = {account, tradePassword, comPassword, yybIndex, accountTypeIndex, dynamicPassword, yybInfo,
                instanceId, loginStrategy, extra, phone, verifyFlag};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                sb.append(keys[i]).append('=').append(values[i]).append('\n');
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
