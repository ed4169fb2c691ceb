package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The main screen's title bar: the page's title (or a view of the page in its place), a back
 * button while there is a page to go back to, and a view of the page on the right. A page on top
 * may take the back action first (e.g. a web page going back in its history).
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /** Takes the back action; true when it was handled and the page is to stay. */
    public interface OnBackActionOnTopListener {
        boolean onBackAction();
    }

    public interface BackListener extends OnBackActionOnTopListener {
    }

    public interface TitleBarListener extends OnBackActionOnTopListener {
    }

    public interface TitleBarBackListener extends OnBackActionOnTopListener {
    }

    private TextView title;
    private View backButton;
    private ViewGroup middle;
    private ViewGroup right;
    private OnBackActionOnTopListener backListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.navi_title);
        backButton = findViewById(R.id.navi_btn_back);
        backButton.setOnClickListener(this);
        middle = (ViewGroup) findViewById(R.id.navi_middle);
        right = (ViewGroup) findViewById(R.id.navi_right);
    }

    /** Shows the view in place of the title text; null shows the title text again. */
    public void setMiddleView(View view) {
        put(middle, view);
        title.setVisibility(view == null ? View.VISIBLE : View.GONE);
    }

    /** Shows the view on the right of the bar; null leaves it empty. */
    public void setRightView(View view) {
        put(right, view);
    }

    private static void put(ViewGroup slot, View view) {
        slot.removeAllViews();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            slot.addView(view);
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** Draws the bar on the picture (a page's own title bar background). */
    public void setBGBitmapRes(int resId) {
        setBackgroundResource(resId);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBackActionOnTopListener(OnBackActionOnTopListener listener) {
        backListener = listener;
    }

    public void removeOnBackActionOnTopListener() {
        backListener = null;
    }

    /** Offers the back action to the listener; true when it took it. */
    public boolean handleBackAction() {
        return backListener != null && backListener.onBackAction();
    }

    @Override
    public void onClick(View v) {
        ((Activity) getContext()).onBackPressed();
    }
}
