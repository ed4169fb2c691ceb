package com.evtanix.plat.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.component.qs.guojin.GJNormalRegister;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;

import java.util.ArrayList;

/**
 * The sign-in and registration screen of the broker builds that log in before the main screen.
 * It shows pages by layout, one on top of the other, and opens on the page of the frame it is
 * given ({@link #EXTRA_FRAME_ID}, the sign-in frame {@link LoginCommand#LOGIN_FRAME_ID} when none)
 * in the page table. A page that is a {@link ComponentLifecycle} is told once it is inflated, gets
 * the param it is opened with, and is told when it is shown, covered and removed. Its pages show
 * the server's messages in dialogs, from any thread.
 */
public class LoginAndRegisterActivity extends BaseActivity {
    /** showPage mode: the page goes on top of the shown ones. */
    public static final int PAGE_PUSH = 0;
    /** The frame id whose page (in the page table) the screen opens on. */
    public static final String EXTRA_FRAME_ID = "frame_id";

    /**
     * The frames whose pages live on this screen: the sign-in ({@link LoginCommand#LOGIN_FRAME_ID}),
     * the registration ({@link GJNormalRegister#FRAMEID}) and the email registration (2017), the
     * frames their requests go under.
     */
    public static boolean hasFrame(int frameId) {
        return frameId == LoginCommand.LOGIN_FRAME_ID || frameId == GJNormalRegister.FRAMEID
                || frameId == MAIL_REGISTER_FRAME_ID;
    }

    /** The frame of the email registration ({@link com.evtanix.android.component.RegisterMail}). */
    public static final int MAIL_REGISTER_FRAME_ID = 2017;

    private FrameLayout container;
    private final ArrayList<View> pages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        int frameId = getIntent().getIntExtra(EXTRA_FRAME_ID, LoginCommand.LOGIN_FRAME_ID);
        PageContainer.PageInfo page = PageContainer.findPage(getResources(), frameId);
        if (page != null) {
            showPage(page.layoutId, PAGE_PUSH);
        }
    }

    /**
     * Shows the page whose layout is given: mode 0 puts it on top of the shown pages, any other
     * mode replaces them all.
     */
    public void showPage(int layoutId, int mode) {
        gotoPage(layoutId, null, mode);
    }

    public void showDialog(int layoutId, int mode) {
        showPage(layoutId, mode);
    }

    /**
     * As {@link #showPage}, handing the page the value (in a {@link RuntimeParam}) when there is
     * one; from any thread (the page shows on the main one).
     */
    public void gotoPage(final int layoutId, final Object value, final int mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(layoutId, value, mode);
            }
        });
    }

    private void show(int layoutId, Object value, int mode) {
        if (mode != PAGE_PUSH) {
            while (!pages.isEmpty()) {
                View old = pages.remove(pages.size() - 1);
                leave(old, true);
                container.removeView(old);
            }
        } else if (!pages.isEmpty()) {
            View top = pages.get(pages.size() - 1);
            leave(top, false);
            top.setVisibility(View.GONE);
        }
        View page = LayoutInflater.from(this).inflate(layoutId, container, false);
        container.addView(page);
        pages.add(page);
        if (page instanceof ComponentLifecycle) {
            ComponentLifecycle c = (ComponentLifecycle) page;
            c.onPageFinishInflate();
            if (value != null) {
                c.parseRuntimeParam(new RuntimeParam(0, value));
            }
            c.onForeground();
        }
    }

    /** Closes the top page; closing the last one closes the screen. */
    public void goBack() {
        if (pages.size() <= 1) {
            finish();
            return;
        }
        View top = pages.remove(pages.size() - 1);
        leave(top, true);
        container.removeView(top);
        View page = pages.get(pages.size() - 1);
        page.setVisibility(View.VISIBLE);
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onForeground();
        }
    }

    private static void leave(View page, boolean removed) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onBackground();
            if (removed) {
                ((ComponentLifecycle) page).onRemove();
            }
        }
    }

    /**
     * Leaves the sign-in for the app: opens the main screen unless it is open already (under this
     * screen), and closes this screen.
     */
    public void finishLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (RequestSender.getUiManager() == null) {
                    startActivity(new Intent(LoginAndRegisterActivity.this, Hexin.class));
                }
                finish();
            }
        });
    }

    public void closeLoginPage() {
        finishLogin();
    }

    public void finishPage() {
        finishLogin();
    }

    public void close() {
        finishLogin();
    }

    /** Closes this screen alone (a page that opens the main screen itself). */
    public void closePage() {
        finish();
    }

    /** Shows the server's message in a dialog with the notice title; true, as it is shown. */
    public boolean showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(LoginAndRegisterActivity.this).setTitle(R.string.revise_notice)
                        .setMessage(message).setPositiveButton(R.string.button_ok, null).show();
            }
        });
        return true;
    }

    public boolean handleMessage(String message) {
        return showMessage(message);
    }

    public boolean showErrorMessage(String message) {
        return showMessage(message);
    }

    public boolean handleAuthFailure(String message) {
        return showMessage(message);
    }

    public void showInfoDialog(String message) {
        showMessage(message);
    }

    /** Shows a dialog of the title and message strings, with an OK button. */
    public void showAlert(int titleRes, int messageRes) {
        new AlertDialog.Builder(this).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.button_ok, null).show();
    }

    public void showNoticeDialog(int titleRes, int messageRes) {
        showAlert(titleRes, messageRes);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
