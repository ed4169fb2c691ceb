/*
 * Hosts a list page with back and confirm buttons, whose page id depends on a layout attribute and
 * a runtime flag. The two-argument constructor reads pageType from the XinSBTransaction
 * attributes. onFinishInflate then binds the views and sends the first list request through
 * ListBase.requestRefresh. refreshRequest repeats the same page choice later. Back clicks send a
 * browser back event, and the confirm button is handed to ConfirmClickListener.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ConfirmClickListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

public class TodayWeituoguangzhou extends LinearLayout implements
		View.OnClickListener {

	public static final int PAGEID = 20506;

	public static final int FRAMEID = 2610;
	public static final String TAG = "TodayWeituo";
	public static final int SANBAN_PAGEID = 20109;

	public static final int PUTONG_WEITUO_PAGE = 0;

	public static final int SANBAN_WEITUO_PAGE = 1;

	private Button confirmButton;

	private ListBase pageList;

	private Button backButton;

	/**
	 * Stays PUTONG_WEITUO_PAGE when built in code, because only the AttributeSet constructor reads
	 * the attribute.
	 */
	private int pageType = PUTONG_WEITUO_PAGE;

	public TodayWeituoguangzhou(Context context) {
		super(context);
	}

	public TodayWeituoguangzhou(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.XinSBTransaction);
		// Attribute index 0 of the styleable. When it is unset, the default 0 gives a normal page.
		pageType = a.getInt(0,
				PUTONG_WEITUO_PAGE);
		a.recycle();
	}

	public void init(Context context, AttributeSet attrs) {
	}

	public void refreshRequest() {
        // Like onFinishInflate, a sanban page refreshes with SANBAN_PAGEID unless is_gzzq is 1.
        if (pageType == TodayWeituoguangzhou.SANBAN_WEITUO_PAGE
                && RequestSender.getRuntimeConfig().getIntValue("is_gzzq", 0) != 1) {
            this.pageList.requestRefresh(
                    TodayWeituoguangzhou.FRAMEID,
                    TodayWeituoguangzhou.SANBAN_PAGEID, 0, null);
        } else {
            this.pageList.requestRefresh(
                    TodayWeituoguangzhou.FRAMEID,
                    TodayWeituoguangzhou.PAGEID, 0, null);
        }
    }

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.backButton = ((Button) findViewById(R.id.btn_back));
		this.backButton.setOnClickListener(this);
		this.pageList = ((ListBase) findViewById(R.id.page_list_base));

		// Worked case: a sanban page with is_gzzq 0 requests page 20109, with is_gzzq 1 it
		// requests 20506. Normal pages always request 20506. All three use frame 2610.
		int gzzqFlag = RequestSender.getRuntimeConfig().getIntValue("is_gzzq", 0);
		if (pageType == SANBAN_WEITUO_PAGE) {
			if (gzzqFlag != 1) {
				this.pageList.requestRefresh(
						TodayWeituoguangzhou.FRAMEID,
						TodayWeituoguangzhou.SANBAN_PAGEID, 0, null);
			} else {
				this.pageList.requestRefresh(
						TodayWeituoguangzhou.FRAMEID,
						TodayWeituoguangzhou.PAGEID, 0, null);
			}
		} else {
			this.pageList.requestRefresh(TodayWeituoguangzhou.FRAMEID,
					TodayWeituoguangzhou.PAGEID, 0, null);
		}
		this.confirmButton = (Button) findViewById(R.id.confirm);
		this.confirmButton
				.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here, because the confirm button has its own listener.
		if (v == this.backButton)
			RequestSender.executeBackAction(new BrowserBackEvent(1));
	}
}
