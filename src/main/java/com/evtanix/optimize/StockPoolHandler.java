package com.evtanix.optimize;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.StockPoolWebClinet;
import com.evtanix.plat.android.R;

/**
 * The stock pool page's handler, on the main thread: {@link #SHOW_PROGRESS} shows the main
 * screen's waiting dialog (the message's obj is told of its cancel, its data's
 * "progressDialigBody" is the text), {@link #DISMISS_PROGRESS} closes it; it also runs what the
 * page posts from other threads.
 */
public class StockPoolHandler extends Handler {
    public static final int SHOW_PROGRESS = 13;
    public static final int DISMISS_PROGRESS = 15;

    final StockPoolWebClinet host;

    public StockPoolHandler(StockPoolWebClinet host) {
        super(Looper.getMainLooper());
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        ComponentRegistryCallback callback = RequestSender.getUiManager();
        if (callback == null) {
            return;
        }
        if (msg.what == SHOW_PROGRESS) {
            callback.showProgressDialog((DialogInterface.OnCancelListener) msg.obj,
                    host.getResources().getString(R.string.waiting_dialog_title),
                    msg.getData().getString("progressDialigBody"));
        } else if (msg.what == DISMISS_PROGRESS) {
            callback.dismissProgressDialog();
        }
    }
}
