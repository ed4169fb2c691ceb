/*
 * A layout holding only a back button: once its children are inflated, onFinishInflate finds
 * btn_back and registers the layout itself as its listener, and each click sends a
 * BrowserBackEvent(1) through RequestSender.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

/**
 * 只有返回按钮的布局
 *
 */
public class XinSBBackLayout extends LinearLayout implements View.OnClickListener {
	
	private Button backButton = null;

	public XinSBBackLayout(Context context) {
		super(context);
	}
	

	public XinSBBackLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// This runs after inflation because btn_back only exists then; a layout without that id
		// leaves backButton null and the next line throws.
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		goBack();
	}
	
	/**
	 * 返回
	 */
	private void goBack(){
		RequestSender.executeBackAction(new BrowserBackEvent(1));
	}

}
