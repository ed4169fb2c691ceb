package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.HashMap;

/**
 * One option position as a row of the positions list: the contract's name, the kind of position,
 * its volume and the volume that can be used.
 */
public class StockOptionChicangView extends LinearLayout {
    /** Column ids of a position: contract name, volume, volume that can be used, kind of position. */
    static final int NAME_ID = 2103, VOLUME_ID = 2117, AVAILABLE_ID = 2121, KIND_ID = 3955;

    /** One position: its values by column id. */
    public static class ChicangModel {
        private final HashMap<Integer, String> values = new HashMap<Integer, String>();

        public ChicangModel(int[] ids, String[] row) {
            for (int i = 0; i < ids.length; i++) {
                values.put(ids[i], row[i]);
            }
        }

        /** The value of the column id, or null. */
        public String getValue(int id) {
            return values.get(id);
        }
    }

    public StockOptionChicangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the position. */
    public void setModel(ChicangModel model) {
        int color = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
        show(R.id.chicang_option_name, model.getValue(NAME_ID), color);
        show(R.id.chicang_option_kind, model.getValue(KIND_ID), color);
        show(R.id.chicang_option_volume, model.getValue(VOLUME_ID), color);
        show(R.id.chicang_option_available, model.getValue(AVAILABLE_ID), color);
    }

    private void show(int id, String text, int color) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setTextColor(color);
    }
}
