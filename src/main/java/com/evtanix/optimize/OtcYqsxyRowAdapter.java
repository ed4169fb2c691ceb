/*
 * Binds one table row for an OTCYqsxyTable. It sets the themed selector background, then fills
 * each result view in turn with the value and text color of the matching column.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.widget.TextView;

import com.evtanix.android.weituo.component.otc.OTCYqsxyTable;
import com.evtanix.plat.android.R;

public class OtcYqsxyRowAdapter extends TableAdapter {
	final OTCYqsxyTable yqsxyTable;

	public OtcYqsxyRowAdapter(OTCYqsxyTable table, Context context, int resId) {
		super(context, resId);
		yqsxyTable = table;
	}

	@Override
	protected void bindView(ViewHolder view, TableAdapter.TableRow row, int position) {
		view.getConvertView().setBackgroundResource(ThemeUtils.getDrawableRes(yqsxyTable.getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
		TextView textView;
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < OTCYqsxyTable.columnIds.length; i++) {
			// The view is looked up by name at run time, so the layout needs one resultN view per
			// entry in columnIds. For example, three columns need result0 to result2.
			textView = (TextView) view.getView(yqsxyTable.getContext().getResources()
					.getIdentifier("result" + i, "id", yqsxyTable.getContext().getPackageName()));
			stringBuilder.setLength(0);
			stringBuilder.append(getValue(position, OTCYqsxyTable.columnIds[i]));
			textView.setText(stringBuilder);
			textView.setTextColor(StringUtils.getTextColor(getColor(position, OTCYqsxyTable.columnIds[i]), yqsxyTable.getContext()));
		}
	}
}
