package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;

import java.util.ArrayList;

/**
 * A section's bar of buttons, its children in the layout: a tap selects that button, tells the
 * listeners its index and, for a button whose tag is a frame id, opens that frame.
 */
public class GGPriceButtonBarWeiTuo extends LinearLayout implements View.OnClickListener {

    /** Hears which button of the bar was chosen. */
    public interface ChengeTitleListrner {
        void changeTitle(int index);
    }

    private final ArrayList<ChengeTitleListrner> listeners = new ArrayList<ChengeTitleListrner>();

    public GGPriceButtonBarWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void addChengeTitleListrner(ChengeTitleListrner listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Chooses the button at the index as a tap on it would; an index out of range does nothing. */
    public void setButtonFocus(int index) {
        if (index >= 0 && index < getChildCount()) {
            onClick(getChildAt(index));
        }
    }

    @Override
    public void onClick(View button) {
        int index = indexOfChild(button);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        for (ChengeTitleListrner listener : new ArrayList<ChengeTitleListrner>(listeners)) {
            listener.changeTitle(index);
        }
        Object tag = button.getTag();
        if (tag != null) {
            RequestSender.send(new RequestMessage(0, Integer.parseInt(tag.toString())));
        }
    }
}
