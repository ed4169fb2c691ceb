package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.R;

/**
 * The drop-down list of a spinner-like field, shown in a popup below the field: one row per name,
 * and a click on a row goes to the listener together with the flag that tells the caller's lists
 * apart.
 */
public class HexinSpinnerExpandViewWeiTuo extends ListView implements AdapterView.OnItemClickListener {

    /** Told of a click on a row: the row's layout (holding R.id.yyb_text), its position and the flag. */
    public interface OnHexinSpinnerItemClickListener {
        void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemView, int position,
                long id, int flag);
    }

    /** Another name of {@link OnHexinSpinnerItemClickListener}. */
    public interface OnSpinnerItemClickListener extends OnHexinSpinnerItemClickListener {
    }

    private int flag;

    private OnHexinSpinnerItemClickListener listener;

    public HexinSpinnerExpandViewWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the names as rows; clicks go to the listener with the flag. */
    public void setAdapter(Context context, String[] names, int flag,
            OnHexinSpinnerItemClickListener listener) {
        this.flag = flag;
        this.listener = listener;
        setAdapter(new ArrayAdapter<String>(context, R.layout.component_weituo_login_yyb_list_item,
                R.id.yyb_text, names));
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onHexinSpinnerItemClick(parent, (LinearLayout) view, position, id, flag);
    }
}
