/*
 * Shows a tip text from the server with a refresh button. request and the button's listener both
 * end in requestCurrentPageData. A CtrlData answer posts its tip to the text view, and an
 * ErrorMessage posts a one-button dialog whose OK goes to a DismissAndNotifyClickListener.
 */
package com.evtanix.android.weituo.component.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DismissAndNotifyClickListener;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RequestPageClickListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SetFirstPageTextRunnable;
import com.evtanix.plat.android.R;

/**
 * The treasury reverse repo home page (国债逆回购首页) of another version of the app: the server's
 * tip and a refresh; a notice of the server leads on to the repo trade page (4643). Only what its
 * extracted listeners use.
 */
public class GuoZhaiNiHuiGouFirstPage extends WeiTuoPage {
    private static final int FRAME_ID = 2618;
    private static final int PAGE_ID = 1826;
    /**
     * The control id read from a CtrlData answer for the tip.
     */
    private static final int CTRL_TIP = 36850;

    private TextView tipTextView;

    public GuoZhaiNiHuiGouFirstPage(Context context) {
        super(context);
    }

    public GuoZhaiNiHuiGouFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TextView getTipTextView(GuoZhaiNiHuiGouFirstPage page) {
        return page.tipTextView;
    }

    /** Asks for the page's data (the tip) again. */
    public void requestCurrentPageData() {
        // Sent with no extra parameters and under the page's instance id, so the answer comes back
        // to receive.
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        tipTextView = new TextView(getContext());
        Button refresh = new Button(getContext());
        refresh.setText("刷新");
        refresh.setOnClickListener(new RequestPageClickListener(this));
        addView(tipTextView);
        addView(refresh);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof CtrlData) {
            String tip = ((CtrlData) message).getValue(CTRL_TIP);
            // An answer without the tip leaves the current text unchanged.
            if (tip != null) {
                post(new SetFirstPageTextRunnable(this, tip));
            }
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            // The dialog is built inside a posted runnable so that it is created on the view's
            // thread; error is final so the lambda can capture it.
            post(() -> {
                Context context = getContext();
                Dialog dialog = DialogFactory.createDialog(context, error.getCaption(), error.getContent(),
                        context.getString(R.string.button_ok));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new DismissAndNotifyClickListener(this, dialog));
                dialog.show();
            });
        }
    }

    @Override
    public void request() {
        requestCurrentPageData();
    }
}
