package com.evtanix.optimize;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading accounts that the sign-in remembers ({@link WeituoAccountInfo}), the last signed in
 * first, kept in the app's preferences (no trade password). The branch and account type chosen on
 * the sign-in pick the current account: the last one of that branch.
 */
public class WeituoInfoManager {
    private static final String PREFS = "_sp_weituo_accounts";
    private static WeituoInfoManager instance;

    private final Context context;
    private final ArrayList<WeituoAccountInfo> accounts = new ArrayList<WeituoAccountInfo>();
    private int selectedYyb = -1;
    private int savedAccountTypeIndex;

    private WeituoInfoManager(Context context) {
        this.context = context;
        savedAccountTypeIndex = PrefsUtil.getInt(context, PREFS, "account_type_index", -1);
        String json = PrefsUtil.getString(context, PREFS, "accounts");
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                WeituoAccountInfo info = new WeituoAccountInfo();
                info.saveAccount = true;
                info.account = o.getString("account");
                info.displayAccount = o.optString("displayAccount", info.account);
                info.saveComPassword = o.optBoolean("saveComPassword");
                info.comPassword = o.optString("comPassword", "");
                info.accountTypeIndex = o.optInt("accountTypeIndex");
                info.yybIndex = o.optInt("yybIndex");
                info.accountTypeName = o.optString("accountTypeName", null);
                info.yybName = o.optString("yybName", null);
                info.yybDisplayName = o.optString("yybDisplayName", null);
                info.needAuth = o.optBoolean("needAuth");
                info.qsid = o.optString("qsid", null);
                info.yybId = o.optString("yybId", null);
                info.wtid = o.optString("wtid", null);
                info.serverIp = o.optString("serverIp", null);
                info.serverInfo = o.optString("serverInfo", null);
                info.loginTime = o.optLong("loginTime");
                accounts.add(info);
            }
        } catch (JSONException e) {
            Logger.error("WeituoInfoManager", "saved accounts: " + e.getMessage());
        }
    }

    public static synchronized WeituoInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeituoInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The accounts kept, the last signed in first. */
    public List<WeituoAccountInfo> getAccountList() {
        return accounts;
    }

    /**
     * The accounts the sign-in's list offers: all of them, or, where the trading account is the
     * branch's account (ptjyEqualsYyb not 0), those of the chosen branch; while the server asks
     * for a verification code, those kept from a sign-in that gave one.
     */
    public ArrayList<WeituoAccountInfo> getAccounts(boolean needAuth, int ptjyEqualsYyb) {
        ArrayList<WeituoAccountInfo> list = new ArrayList<WeituoAccountInfo>();
        for (WeituoAccountInfo info : accounts) {
            if ((ptjyEqualsYyb == 0 || info.yybIndex == selectedYyb) && (!needAuth || info.needAuth)) {
                list.add(info);
            }
        }
        return list;
    }

    /** The last account kept of the chosen branch (of any, before one is chosen), or null. */
    public WeituoAccountInfo getCurrentInfo() {
        for (WeituoAccountInfo info : accounts) {
            if (selectedYyb < 0 || info.yybIndex == selectedYyb) {
                return info;
            }
        }
        return null;
    }

    public void selectYyb(int yybIndex) {
        selectedYyb = yybIndex;
    }

    /** The account type chosen on the sign-in, kept as the one chosen last. */
    public void selectAccount(int accountTypeIndex) {
        savedAccountTypeIndex = accountTypeIndex;
    }

    /** The account type chosen last (-1 before any). */
    public int getSavedAccountTypeIndex() {
        return savedAccountTypeIndex;
    }

    public void setSavedAccountTypeIndex(int index) {
        savedAccountTypeIndex = index;
    }

    /**
     * Keeps the account of a sign-in, with the branch's server, as the first of its branch (an
     * earlier entry of the same account and branch goes).
     */
    public void saveInfo(WeituoAccountInfo info, int yybIndex, int accountTypeIndex) {
        info.yybIndex = yybIndex;
        info.accountTypeIndex = accountTypeIndex;
        info.qsid = new QueryStringParser(SessionManager.getConnection().getServerConfig().getQueryString())
                .getValue("qsid");
        info.yybId = String.valueOf(yybIndex);
        info.wtid = String.valueOf(accountTypeIndex);
        ConnectionContext cc = SessionManager.getConnection().getConnectionContext();
        info.serverIp = cc == null ? null : cc.getHost();
        info.loginTime = System.currentTimeMillis();
        remove(info.account, yybIndex);
        accounts.add(0, info);
        selectedYyb = yybIndex;
        savedAccountTypeIndex = accountTypeIndex;
    }

    /** Replaces the kept entry of the same account and branch. */
    public void updateInfo(WeituoAccountInfo info) {
        int i = remove(info.account, info.yybIndex);
        accounts.add(i < 0 ? 0 : i, info);
    }

    /** Forgets a kept account. */
    public void removeInfo(WeituoAccountInfo info) {
        accounts.remove(info);
    }

    private int remove(String account, int yybIndex) {
        for (int i = 0; i < accounts.size(); i++) {
            WeituoAccountInfo info = accounts.get(i);
            if (info.account.equals(account) && info.yybIndex == yybIndex) {
                accounts.remove(i);
                return i;
            }
        }
        return -1;
    }

    /** Writes the kept accounts to the preferences. */
    public void sync() {
        JSONArray array = new JSONArray();
        try {
            for (WeituoAccountInfo info : accounts) {
                JSONObject o = new JSONObject();
                o.put("account", info.account);
                o.put("displayAccount", info.displayAccount);
                o.put("saveComPassword", info.saveComPassword);
                o.put("comPassword", info.saveComPassword ? info.comPassword : "");
                o.put("accountTypeIndex", info.accountTypeIndex);
                o.put("yybIndex", info.yybIndex);
                o.put("accountTypeName", info.accountTypeName);
                o.put("yybName", info.yybName);
                o.put("yybDisplayName", info.yybDisplayName);
                o.put("needAuth", info.needAuth);
                o.put("qsid", info.qsid);
                o.put("yybId", info.yybId);
                o.put("wtid", info.wtid);
                o.put("serverIp", info.serverIp);
                o.put("serverInfo", info.serverInfo);
                o.put("loginTime", info.loginTime);
                array.put(o);
            }
        } catch (JSONException e) {
            Logger.error("WeituoInfoManager", "sync: " + e.getMessage());
        }
        PrefsUtil.putString(context, PREFS, "accounts", array.toString());
        PrefsUtil.putInt(context, PREFS, "account_type_index", savedAccountTypeIndex);
    }

    public void save() {
        sync();
    }

    /** The list of kept accounts closed: what was changed in it is kept. */
    public void onPopupDismiss() {
        sync();
    }
}
