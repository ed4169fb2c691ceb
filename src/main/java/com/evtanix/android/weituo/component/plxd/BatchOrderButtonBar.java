/*
 * Binds a three-segment control to the button bar, so that tapping a segment selects the bar entry
 * with the same index. Index 0 is 持仓, 1 is 成交 and 2 is 委托, following the title array order.
 */
package com.evtanix.android.weituo.component.plxd;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.SegmentedControl;
import com.evtanix.plat.android.R;

public class BatchOrderButtonBar extends
		ButtonBar implements SegmentedControl.SegmentedControlListener {

	private SegmentedControl segmentedControl;

	public BatchOrderButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatchOrderButtonBar(Context context) {
		super(context);
	}

	@Override
	public void segmentedControlOnclick(int index) {
		setSelectedIndex(index);
	}

	@Override
	public String[] setSegmentedControlTitle() {
		return new String[] { "持仓", "成交", "委托" };
	}

	@Override
	protected void initSegmentedControl() {
		// The null check makes repeat calls reuse the first lookup instead of searching and
		// registering the listener again.
		if (segmentedControl == null) {
			segmentedControl = ((SegmentedControl) findViewById(R.id.segmented_control));
			segmentedControl.setSegmentedControlOnclick(this);
		}
	}
}
