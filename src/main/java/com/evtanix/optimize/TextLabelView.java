package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtanix.plat.android.R;

/** The title of a landscape chart page: the stock's name and code. */
public class TextLabelView extends ViewElement {

    /** The name and code of the page's stock; the name of the server's data when the page has no name. */
    public String getText() {
        if (host == null || host.getStock() == null) {
            return "";
        }
        ContractInfo stock = host.getStock();
        String name = stock.stockName;
        if ((name == null || name.length() == 0) && host.getSeries() != null) {
            name = host.getSeries().name;
        }
        return (name == null ? "" : name + " ") + stock.stockCode;
    }

    @Override
    public int measureWidth(Paint paint) {
        paint.setTextSize(textSize);
        return (int) paint.measureText(getText()) + 4;
    }

    @Override
    public int measureHeight(Paint paint) {
        return textSize + 6;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (host == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(ThemeUtils.getColor(host.getContext(), R.color.curve_title));
        canvas.drawText(getText(), bounds.left, bounds.centerY() + textSize / 2f - 2, paint);
    }
}
