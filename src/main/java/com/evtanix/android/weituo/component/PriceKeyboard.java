package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A keyboard of its own for an order's price, shown in the page in place of the system's: the
 * digits and the point, a key to delete, one to switch between a limit price and a market price
 * (the listener hears of it, {@link OnPriceTypeListener#onPriceTypeChanged}) and one to close it
 * ({@link OnPriceTypeListener#onKeyboardDismiss}).
 */
public class PriceKeyboard extends LinearLayout implements View.OnClickListener {
    /** The kinds of price: a limit price (the price typed) and a market price. */
    public static final int PRICE_TYPE_LIMIT = 0;
    public static final int PRICE_TYPE_MARKET = 1;

    private static final String[][] KEYS = {
            {"1", "2", "3", "限/市"},
            {"4", "5", "6", "删除"},
            {"7", "8", "9", "完成"},
            {".", "0", "00", ""}};
    private static final String KEY_TYPE = "限/市";
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";

    /** Told of the kind of price chosen and of the keyboard closing. */
    public interface OnPriceTypeListener {
        void onPriceTypeChanged(int priceType);

        void onKeyboardDismiss();
    }

    private EditText input;
    private OnPriceTypeListener listener;
    private int priceType = PRICE_TYPE_LIMIT;

    public PriceKeyboard(Context context) {
        this(context, null);
    }

    public PriceKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(this);
                button.setEnabled(key.length() > 0);
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(View.GONE);
    }

    public void setOnPriceTypeListener(OnPriceTypeListener listener) {
        this.listener = listener;
    }

    /** Shows the keyboard typing into the input. */
    public void show(EditText input) {
        this.input = input;
        setVisibility(View.VISIBLE);
    }

    /** Hides the keyboard; the listener hears of it once. */
    public void dismiss() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onKeyboardDismiss();
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public int getPriceType() {
        return priceType;
    }

    @Override
    public void onClick(View view) {
        String key = ((Button) view).getText().toString();
        if (KEY_DONE.equals(key)) {
            dismiss();
        } else if (KEY_TYPE.equals(key)) {
            priceType = priceType == PRICE_TYPE_LIMIT ? PRICE_TYPE_MARKET : PRICE_TYPE_LIMIT;
            if (listener != null) {
                listener.onPriceTypeChanged(priceType);
            }
        } else if (input != null) {
            Editable text = input.getText();
            int start = Math.max(0, input.getSelectionStart());
            int end = Math.max(start, input.getSelectionEnd());
            if (KEY_DELETE.equals(key)) {
                if (end > start) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else {
                text.replace(start, end, key);
            }
        }
    }
}
