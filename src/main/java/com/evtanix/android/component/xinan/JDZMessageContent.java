package com.evtanix.android.component.xinan;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * An article: its title, its time and its text (HTML), the text in one of three sizes (0 small,
 * 1 middle, 2 large).
 */
public class JDZMessageContent extends LinearLayout {
    /** The text sizes in sp, by size index. */
    static final int[] TEXT_SIZES_SP = {14, 16, 19};

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    public JDZMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.jdz_message_title);
        timeView = (TextView) findViewById(R.id.jdz_message_time);
        contentView = (TextView) findViewById(R.id.jdz_message_text);
    }

    public void loadContent(String title, String time, String content) {
        titleView.setText(title);
        timeView.setText(time);
        contentView.setText(content == null ? "" : Html.fromHtml(content));
    }

    /** Shows the text in the size of the index; an index out of range is ignored. */
    public void changeTextSize(int size) {
        if (size >= 0 && size < TEXT_SIZES_SP.length) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES_SP[size]);
        }
    }
}
