/*
 * Shows one figure in the zichang text view, taken from the table reply its base class requests
 * with the frame, page and default request set in initRequest. Each reply either overwrites the
 * text with the first entry of column 36625 or resets it to "--".
 */
package com.evtanix.android.weituo.component.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.optimize.ResponseData;
import com.evtanix.plat.android.R;

public class OTCZC extends MLinearLayout {
	TextView valueView;

	public OTCZC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		this.FRAME_ID = 2605;
		this.PAGE_ID = 1807;
		this.Default_Request = "reqctrl=2012";
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.valueView = ((TextView) findViewById(R.id.zichang));
	}

	@Override
	public void handleTableDataReply(ResponseData reply) {
		super.handleTableDataReply(reply);
		// A missing column shows "--" rather than leaving a stale value from an earlier reply.
		if (reply.getColumnData(
				36625) != null) {
			this.valueView.setText(reply.getColumnData(
					36625)[0]);
			return;
		}
		this.valueView.setText("--");
	}
}
