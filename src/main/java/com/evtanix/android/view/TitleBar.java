package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The main screen's title bar: the page's title, and a back button while there is a page to go
 * back to.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView title;
    private View backButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.navi_title);
        backButton = findViewById(R.id.navi_btn_back);
        backButton.setOnClickListener(this);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        ((Activity) getContext()).onBackPressed();
    }
}
