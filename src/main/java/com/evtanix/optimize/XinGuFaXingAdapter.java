/*
 * Binds the new issues page's records into a five-column list, putting one header row ahead of the
 * records the base adapter holds. The column keys, the names and the today choice are read from
 * the page on each bind, so a change there shows on the next redraw.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.XinGuFaXing;
import com.evtanix.android.weituo.component.XinGuInfo;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * The new issues list: row 0 holds the column names, row p the shown fields of record p - 1. On
 * the today tab every record's date is today, so the last column (the date) is left out there.
 */
public class XinGuFaXingAdapter extends CommonListAdapter<List<XinGuInfo.XinGuInfoItem>> {
    /**
     * These are the five column views, in the order of the page's show keys and names. The bind
     * loop indexes both arrays by these positions, so each array needs at least five entries.
     */
    private static final int[] COLUMN_IDS = {R.id.xgfx_col0, R.id.xgfx_col1, R.id.xgfx_col2,
            R.id.xgfx_col3, R.id.xgfx_col4};
    final XinGuFaXing page;

    public XinGuFaXingAdapter(XinGuFaXing page, Context context, int itemLayoutRes) {
        super(context, itemLayoutRes, null);
        this.page = page;
    }

    @Override
    public int getCount() {
        // The extra row is the header, so a list with no records still shows one row.
        return super.getCount() + 1;
    }

    @Override
    public List<XinGuInfo.XinGuInfoItem> getItem(int position) {
        // Position 0 yields null, which bindView treats as the header. Position 3 returns record
        // 2.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    protected void bindView(ViewHolder holder, List<XinGuInfo.XinGuInfoItem> record, int position) {
        String[] keys = XinGuFaXing.getShowKeys(page);
        String[] names = XinGuFaXing.getShowNames(page);
        boolean today = XinGuFaXing.isTodaySelected(page);
        for (int i = 0; i < COLUMN_IDS.length; i++) {
            TextView column = (TextView) holder.getView(COLUMN_IDS[i]);
            // On the today tab, the column at keys.length - 1 is hidden. With five keys, that is
            // column 4.
            column.setVisibility(today && i == keys.length - 1 ? View.GONE : View.VISIBLE);
            // A null record, the header, shows the column names. A real record shows the value
            // stored under each key.
            column.setText(record == null ? names[i] : valueOf(record, keys[i]));
        }
    }

    private static String valueOf(List<XinGuInfo.XinGuInfoItem> record, String key) {
        for (XinGuInfo.XinGuInfoItem item : record) {
            if (item.key.equals(key)) {
                return item.value;
            }
        }
        // A key missing from the record shows as "--".
        return "--";
    }
}
