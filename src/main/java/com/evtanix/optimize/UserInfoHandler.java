/*
 * Runs on the main looper and chains the login steps: 1 starts the contact task, 3 the product
 * query, 2 ends with 100 to the caller, and 101 ends with error text.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

class UserInfoHandler extends Handler {
	final UserInfoManager owner;

	UserInfoHandler(UserInfoManager owner) {
		super(android.os.Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:{
				owner.releaseTask();
				if (owner.callback != null)
				{
					owner.callback.sendEmptyMessage(100);
				}
			}
			break;
			case 3:{
				// prepareTask already ran when the sequence began, so here it only passes the task
				// through without opening a second dialog.
				ThreadPool.getInstance().execute(owner.prepareTask(owner.new ProductQueryTask()));
			}
			break;
			case 1:{
				ThreadPool.getInstance().execute(owner.prepareTask(owner.new UserInfoTask()));
			}
			break;

			case 101:{
				owner.releaseTask();
				String content = (String) msg.obj;
				// Null or empty error content is replaced with a fixed connection-failure text
				// before it is passed on.
				if (content == null || "".equals(content)) {
					msg.obj = "连接失败";
				}
				if (owner.callback != null)
					owner.callback.sendMessage(owner.callback.obtainMessage(101, msg.obj));
			}
			break;

			default:
				break;
		}
	}
}
