/*
 * Shows a list row with a name line, a tips line and a divider, each coloured from the current
 * theme. The child views are looked up once inflation finishes, so setText works only after
 * onFinishInflate has run.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

public class TiaoJianXuanGuListItemView extends RelativeLayout {

    private TextView nameView;
    private TextView tipsView;

    public TiaoJianXuanGuListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiaoJianXuanGuListItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The colours are applied once here; if the theme changes later, the row keeps them until
        // it is inflated again.
        nameView = (TextView) findViewById(R.id.name);
        nameView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
        tipsView = (TextView) findViewById(R.id.tips);
        tipsView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
        TextView split = (TextView) findViewById(R.id.split);
        split.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
    }

    /**
     * Relies on the fields set in onFinishInflate, which stay null on a view not built from a
     * layout.
     */
    public void setText(String name, String tips) {
        nameView.setText(name);
        tipsView.setText(tips);
    }
}
