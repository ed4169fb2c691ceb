package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * A choice of the option contract chooser (an expiry month, call or put) that fills with colour
 * while it is the one chosen; a tap chooses it and tells the listener.
 */
public class StockOptionColorfullTextView extends TextView implements View.OnClickListener {
    /** The looks of {@link #click(int)}: chosen (filled) or not. */
    public static final int STATE_CHOSEN = 0, STATE_NORMAL = 1;

    /** Hears which choice was tapped: its view, and its place among its siblings. */
    public interface OnFullColorTextClickListener {
        void OnTextViewClick(int index);

        void onTexeViewClick(View v);
    }

    private OnFullColorTextClickListener listener;

    public StockOptionColorfullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setBackgroundResource(R.drawable.stock_option_choice_bg);
    }

    public void setFullColorTextClickListener(OnFullColorTextClickListener listener) {
        this.listener = listener;
    }

    /** Shows the choice chosen or not, without telling the listener. */
    public void click(int state) {
        setSelected(state == STATE_CHOSEN);
    }

    /** Chooses this choice and tells the listener. */
    public void click() {
        click(STATE_CHOSEN);
        if (listener != null) {
            listener.onTexeViewClick(this);
            listener.OnTextViewClick(getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1);
        }
    }

    @Override
    public void onClick(View v) {
        click();
    }
}
