package com.evtanix.optimize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cairh.app.sjkh.MainActivity;

/**
 * Opens the app's entries that lead out of a page (such as account opening), and names the click
 * events that report them ({@link ClickReporter}).
 */
public class EntryNavigator {
    /** The account-opening entry: the account-opening app. */
    public static final String ENTRY_OPEN_ACCOUNT = "open_account";
    /** Click events of the sign-in's help and account-opening buttons. */
    public static final String CLICK_LOGIN_PROBLEM = "login_problem";
    public static final String CLICK_OPEN_ACCOUNT = "login_open_account";
    /**
     * The click event of a home page's entries, ads and nodes; its param of the same name holds
     * the entry's title.
     */
    public static final String CLICK_FIRSTPAGE_ENTRY = "firstpage_entry";
    public static final String STAT_KEY = CLICK_FIRSTPAGE_ENTRY;
    public static final String EVENT_TITLE_KEY = CLICK_FIRSTPAGE_ENTRY;
    public static final String KEY_TITLE = CLICK_FIRSTPAGE_ENTRY;
    public static final String STAT_ID = CLICK_FIRSTPAGE_ENTRY;
    public static final String REPORT_KEY = CLICK_FIRSTPAGE_ENTRY;
    public static final String CLICK_KEY = CLICK_FIRSTPAGE_ENTRY;

    /**
     * Opens the entry: account opening starts the account-opening app, handed the address (when
     * one is given) as its "url".
     */
    public static void open(Context context, String url, String entry) {
        if (ENTRY_OPEN_ACCOUNT.equals(entry)) {
            Intent intent = new Intent(context, MainActivity.class);
            if (url != null) {
                intent.putExtra("url", url);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Logger.error("EntryNavigator", "no entry " + entry);
        }
    }

    /**
     * Opens an address from a page: a client address asking for the account-opening app
     * ("action=opencrhsdk") opens it; any other goes to the web page of the frame, handed the
     * address (param 19).
     */
    public static void openUrl(Context context, String url, String title, int frameId) {
        if (url.contains("action=opencrhsdk")) {
            open(context, url, ENTRY_OPEN_ACCOUNT);
            return;
        }
        RequestMessage message = new RequestMessage(1, frameId);
        message.setParam(new RequestParam(19, url));
        RequestSender.send(message);
    }

    public static void gotoUrl(Context context, String url, String title, int frameId) {
        openUrl(context, url, title, frameId);
    }

    public static void navigate(Context context, String url, String title, int frameId) {
        openUrl(context, url, title, frameId);
    }

    public static void jump(Context context, String url, String title, int frameId) {
        openUrl(context, url, title, frameId);
    }

    public static void openWebPage(Context context, String url, String title, int frameId) {
        openUrl(context, url, title, frameId);
    }
}
