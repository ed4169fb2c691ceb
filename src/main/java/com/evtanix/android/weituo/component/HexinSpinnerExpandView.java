package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * The drop-down list of a spinner-like field ({@link HexinSpinnerExpandViewWeiTuo}) under the name
 * the trade pages use; they may hear of the chosen row as an action
 * ({@link SpinnerExpandActionListener}).
 */
public class HexinSpinnerExpandView extends HexinSpinnerExpandViewWeiTuo {

    public HexinSpinnerExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the names as rows; the chosen row's position goes to the listener with the flag. */
    public void setAdapter(Context context, String[] names, int flag, final SpinnerExpandActionListener listener) {
        setAdapter(context, names, flag, new OnHexinSpinnerItemClickListener() {
            @Override
            public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemView, int position, long id,
                    int flag) {
                listener.onEvent(position, flag);
            }
        });
    }

    /**
     * Told of a click on a row with the row's view, its position and the list's flag (the trading
     * sign-in's name for {@link OnHexinSpinnerItemClickListener}).
     */
    public interface OnSpinnerItemClickListener extends OnHexinSpinnerItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, int flag);

        @Override
        default void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemView, int position, long id,
                int flag) {
            onItemClick(parent, itemView, position, id, flag);
        }
    }

    /** Another name for {@link OnSpinnerItemClickListener}, as the collateral order page calls it. */
    public interface OnExpandItemClickListener extends OnSpinnerItemClickListener {
    }

    /** Lets go of the rows and the listener, as the popup that showed them closes. */
    public void clearData() {
        setAdapter((android.widget.ListAdapter) null);
        setOnItemClickListener(null);
    }
}
