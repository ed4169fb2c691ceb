package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * Keeps the trading sign-in's button above the keyboard: as the keyboard shows, the form grows by
 * the part of the keyboard that would cover the button and scrolls up by as much; as it hides, the
 * form gets its height back.
 */
public class ScrollHeightProvider implements SoftKeyboardHelper.KeyboardListener {
    final WeituoLogin login;
    /** The form's bottom before the keyboard showed; 0 while it does not show. */
    private int savedBottom;

    public ScrollHeightProvider(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onShow(KeyboardManager manager, View parent) {
        parent.setTag(Integer.valueOf(0));
        int height = WeituoLogin.callGetScrollHeightWhenShowKeyboard(login);
        if (height > 0 && savedBottom == 0) {
            savedBottom = WeituoLogin.callScrollContent(login, height, true);
            WeituoLogin.getScrollFrame(login).scrollBy(0, height);
        }
    }

    @Override
    public void onHide(KeyboardManager manager, View parent) {
        if (savedBottom > 0) {
            WeituoLogin.callScrollContent(login, savedBottom, false);
            WeituoLogin.getScrollFrame(login).scrollTo(0, 0);
            savedBottom = 0;
        }
    }
}
