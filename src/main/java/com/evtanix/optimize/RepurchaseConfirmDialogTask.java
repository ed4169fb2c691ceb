package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanbfjczy;
import com.evtanix.plat.android.R;

/**
 * Builds the repurchase confirm dialog with a title, body text and cancel/OK buttons. Run it on
 * the UI thread. The code is used only when OK is clicked.
 */
public class RepurchaseConfirmDialogTask implements Runnable {
	final WeituoMicroloanbfjczy page;
	final int code;
	final String type;
	final String text;
	public RepurchaseConfirmDialogTask(WeituoMicroloanbfjczy page, String type, String text, int code) {
		this.page = page;
		this.type = type;
		this.text = text;
		this.code = code;
	}
	
	@Override
	public void run() {
		Dialog dialog = new Dialog(page.getContext(), R.style.WeituoConfirmDialog);
		dialog.setContentView(R.layout.component_weituo_confirm_new);
		
		TextView m = (TextView) dialog.findViewById(R.id.weituo_confirm_type);		//标题
		m.setText(type);
		
		m = (TextView) dialog.findViewById(R.id.weituo_confirm_text);			//内容
		// Each body line becomes twice its normal height plus 3.4 px extra spacing.
		m.setLineSpacing(3.4f, 2f);
		m.setText(text);
		
		// Cancel only closes the dialog. OK repurchases with the stored code and then closes it.
		Button button = (Button)dialog.findViewById(R.id.dialog_button_cancle);
		button.setOnClickListener(new RepurchaseCancelListener(this, dialog));
		
		button = (Button)dialog.findViewById(R.id.dialog_button_ok);
		button.setOnClickListener(new RepurchaseOkListener(this, dialog));
		
		dialog.show();
	}
}
