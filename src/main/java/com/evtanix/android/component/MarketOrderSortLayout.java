/*
 * A sort dialog layout holding an AssociatedExpandableList with confirm and cancel buttons, which
 * are wired up once inflation finishes. Confirm saves the list's selection and then posts a
 * BrowserBackEvent(1). Cancel posts the same event without saving, so both leave the dialog the
 * same way and only confirm keeps the choice.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

public class MarketOrderSortLayout extends RelativeLayout implements View.OnClickListener {

	private AssociatedExpandableList orderList = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	
	public MarketOrderSortLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	public MarketOrderSortLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	
	public MarketOrderSortLayout(Context context)
	{
		super(context);
	}

	/**
	 * The views are looked up here, so the buttons have no listeners until inflation has finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		orderList = (AssociatedExpandableList)findViewById(R.id.order_list);
		
		confirmButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(view == confirmButton){
			// The selection is saved before the back event is posted.
			orderList.saveSelect();
			BrowserBackEvent event = new BrowserBackEvent(1);
			RequestSender.postEvent(event);
			
		}else if(view == cancelButton){
			BrowserBackEvent event = new BrowserBackEvent(1);
			RequestSender.postEvent(event);
		}
	}
	

}
