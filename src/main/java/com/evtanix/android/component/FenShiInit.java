/*
 * Scroll view that, on each measure, sets its fenshi child's height to the height it is offered,
 * or 40 pixels less when the user's flag at position 12 is 1.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

public class FenShiInit extends ScrollView {

	private View fenShiView = null;

	public FenShiInit(Context context) {
		super(context);

	}

	public FenShiInit(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public FenShiInit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		fenShiView = this.findViewById(R.id.fenshi);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Needs a child with id fenshi inside a LinearLayout; the height is written after
		// super.onMeasure, so it is only used on a later measure pass.
		LinearLayout.LayoutParams fenShiViewParams = (LinearLayout.LayoutParams) fenShiView.getLayoutParams();
		fenShiView.requestLayout();
		if (isFlagSet(12)) {
			fenShiViewParams.height = viewHeight - 40;
		} else {
			fenShiViewParams.height = viewHeight;
		}
	}

	/**
	 * True only when user info and a flags string exist, the string is longer than index and the
	 * character there is 1; for example, 13 flags ending in 1 set flag 12.
	 */
	private boolean isFlagSet(int index) {
		boolean flag = false;
		if (index >= 0) {
			AppUserInfo userInfo = RequestSender.getUserInfo();
			String flagStr = null;
			int flagCount = 0;
			if (userInfo != null) {
				flagStr = userInfo.getFlags();
			}
			if (flagStr != null) {
				flagCount = flagStr.length();
			}
			if (flagCount > index && flagStr.charAt(index) == '1') {
				flag = true;
			}
		}
		return flag;
	}
}
