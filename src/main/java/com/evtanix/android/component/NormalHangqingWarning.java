/*
 * Shows a stock's quote on the alert page: display colours price and change by the sign of the
 * change amount and formats the price with getDecimals digits, which subclasses override.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.HangqingDisplay;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.Locale;

/** The quote panel of a stock on the alert page: name and code, price, change and change in percent, and the time. */
public class NormalHangqingWarning extends LinearLayout implements HangqingDisplay {

    public NormalHangqingWarning(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The digits after the point of the prices. */
    protected int getDecimals() {
        // Two digits here; PreciousMetalHangqing returns 3.
        return 2;
    }

    @Override
    public void display(PrewraningAddCondition.StockHQData data, int hour, int minute, int second) {
        // A positive change amount gives red, a negative one green, and zero the dark text colour.
        int color = ThemeUtils.getColor(getContext(), data.getChangeAmount() > 0 ? R.color.new_red
                : data.getChangeAmount() < 0 ? R.color.new_green : R.color.text_dark_color);
        ((TextView) findViewById(R.id.hq_name)).setText(data.getName() + " " + data.getCode());
        TextView price = (TextView) findViewById(R.id.hq_price);
        // The format is built from getDecimals, so 12.3456 shows "12.35" with 2 and "12.346" with
        // 3; Locale.US keeps a point as separator.
        price.setText(String.format(Locale.US, "%." + getDecimals() + "f", data.getCurrentPrice()));
        price.setTextColor(color);
        TextView change = (TextView) findViewById(R.id.hq_change);
        // %+ forces a sign: an amount of 0.5 and a percent of 4.1667 show "+0.50  +4.17%", the
        // percent always with two digits.
        change.setText(String.format(Locale.US, "%+." + getDecimals() + "f  %+.2f%%", data.getChangeAmount(),
                data.getChangePercent()));
        change.setTextColor(color);
        ((TextView) findViewById(R.id.hq_time)).setText(String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
    }
}
