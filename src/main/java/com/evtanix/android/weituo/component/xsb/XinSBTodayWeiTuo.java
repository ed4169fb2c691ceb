/*
 * Shows a ListBase list with back and confirm buttons and chooses between two request pages. The
 * attribute constructor reads pageType from the layout. onFinishInflate then binds the buttons and
 * issues the first refresh. refreshRequest repeats the same choice later, so it must only be
 * called after inflation has set listBase.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.ListBase;
import com.evtanix.optimize.ConfirmClickListener;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

/**
 * 新上报今日委托
 *
 */
public class XinSBTodayWeiTuo extends LinearLayout implements View.OnClickListener{
	public static final String TAG="TodayWeituo";
	
	public static final int FRAMEID = 2610;
	public static final int SANBAN_PAGEID = 20109;//三板请求页面
	public static final int PAGEID = 20506;//请求今日委托 普通
	
	private Button backButton;
	private ListBase listBase;
	/**
	 * 确认按钮
	 */
	private Button confirmButton;
	 /**
     * 缺省的委托界面
     */
    public static final int PUTONG_WEITUO_PAGE = 0;
	
	 /**
     * 三板委托界面
     */
    public static final int SANBAN_WEITUO_PAGE = 1;
	 /**
	  * 页面类型，分为普通和三板股
	  */
	private int pageType= 0;
	
	
	public XinSBTodayWeiTuo(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.XinSBTransaction);
		// This reads index 0 of the XinSBTransaction styleable, and an absent attribute gives
		// PUTONG_WEITUO_PAGE; the one-argument constructor leaves pageType at 0, the same default.
		pageType = ta.getInt(0, PUTONG_WEITUO_PAGE);
		ta.recycle();
	}
	public void init(Context context, AttributeSet attrs){
		
	}
	public XinSBTodayWeiTuo(Context context) {
		super(context);
	}
	public void refreshRequest(){
		// Chooses by pageType and the is_gzzq setting, the same way as onFinishInflate.
		if (pageType == SANBAN_WEITUO_PAGE
				&& RequestSender.getConfig().getInt("is_gzzq", 0) != 1) {
			listBase.requestRefresh(
					FRAMEID,
					SANBAN_PAGEID,
					0,
					"\nreqtype=262144");
		} else {
			listBase.requestRefresh(FRAMEID, PAGEID, 0, null);
		}
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		listBase = (ListBase) findViewById(R.id.page_list_base);
		int isGzzq = RequestSender.getConfig().getInt(
				"is_gzzq",
				0);
		// The SANBAN_PAGEID request with its extra parameter is used only when pageType is
		// SANBAN_WEITUO_PAGE and is_gzzq is not 1; with is_gzzq set to 1, a SANBAN page also
		// requests PAGEID with no extra parameter.
		if (pageType == SANBAN_WEITUO_PAGE
				&& isGzzq != 1) {
			listBase.requestRefresh(
					FRAMEID,
					SANBAN_PAGEID,
					0,
					"\nreqtype=262144");
		} else {
			listBase.requestRefresh(FRAMEID, PAGEID, 0, null);
		}
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; the confirm button has its own
		// ConfirmClickListener.
		if(v == backButton){
			RequestSender.executeBackAction(new BrowserBackEvent(1));
		}
		
	}



}
