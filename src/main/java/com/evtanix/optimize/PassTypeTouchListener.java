package com.evtanix.optimize;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * A password type chosen in the sign-in's list (on the touch's end): the field shows that type and
 * the list closes.
 */
public class PassTypeTouchListener implements View.OnTouchListener {
    final WeituoLogin.PassTypeAdapter adapter;
    final int position;
    final String name;

    public PassTypeTouchListener(WeituoLogin.PassTypeAdapter adapter, int position, String name) {
        this.adapter = adapter;
        this.position = position;
        this.name = name;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            WeituoLogin login = adapter.login;
            WeituoLogin.getWordStyleView(login).setText(name);
            WeituoLogin.callUpdatePassTypeView(login, WeituoLogin.getPassTypeIds(login)[position]);
            WeituoLogin.getWordStylePopup(login).dismiss();
        }
        return true;
    }
}
