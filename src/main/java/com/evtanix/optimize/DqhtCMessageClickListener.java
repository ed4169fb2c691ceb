/*
 * Click handler for a DqhtC message row that passes the row's MessageItem to the page's Handler in
 * a message whose what is 3. The Handler then acts on it.
 */
package com.evtanix.optimize;

import android.os.Message;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanDqhtC;

public class DqhtCMessageClickListener implements View.OnClickListener {
	final WeituoMicroloanDqhtC.MessageHolder holder;
	final WeituoMicroloanDqhtC.MessageItem item;
	public DqhtCMessageClickListener(WeituoMicroloanDqhtC.MessageHolder holder, WeituoMicroloanDqhtC.MessageItem item) {
		this.holder = holder;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		// Message.obtain takes a Message from the shared pool instead of allocating a new one on
		// every click.
		Message message = Message.obtain();
		message.what = 3;
		message.obj = item;
		WeituoMicroloanDqhtC.getHandler(holder.page).sendMessage(message);
	}
}
