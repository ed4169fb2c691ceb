package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.optimize.Base64Util;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * An agreement to sign for the contract the page was opened with (its param, kept in signData).
 * Shown, the page asks the server for the agreement (signFlag 0) and shows it; the sign button
 * sends the signing (signFlag 1). Both go under requestFrameId and requestPageId with the text of
 * {@link #getRequestText}. The signing's answer (3004 signed, another id refused) goes to the
 * OnSignListener, and the server's message is shown when the listener returns true (or there is
 * none).
 */
public abstract class BaseAgreement extends LinearLayout implements ComponentLifecycle, DataReceiver,
        View.OnClickListener {
    /** Told of the signing's answer; returns whether the page shows the server's message. */
    public interface OnSignListener {
        boolean onSignSuccess();

        boolean onSignFail();
    }

    /** What is signed: the contract, and what the request is for (FLAG_QUERY or FLAG_SIGN). */
    public static class SignData {
        public Object contract;
        public int signFlag;
    }

    public static final int FLAG_QUERY = 0;
    public static final int FLAG_SIGN = 1;
    /** The id of the server's answer that the contract is signed. */
    public static final int SIGNED = 3004;

    protected int requestFrameId;
    protected int requestPageId;
    protected final SignData signData = new SignData();

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private OnSignListener onSignListener;
    private WebView agreementView;

    public BaseAgreement(Context context) {
        super(context);
    }

    public BaseAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        agreementView = (WebView) findViewById(R.id.wvShow);
        findViewById(R.id.btnSure).setOnClickListener(this);
    }

    public void setOnSignListener(OnSignListener listener) {
        onSignListener = listener;
    }

    /** The request text of the contract in signData, for its signFlag. */
    protected abstract String getRequestText();

    private void send(int signFlag) {
        signData.signFlag = signFlag;
        try {
            RequestCenter.request(requestFrameId, requestPageId, InstanceRegistry.getId(this), getRequestText());
        } catch (RequestException e) {
            Logger.error("BaseAgreement", e.getMessage());
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            signData.contract = param.getValue();
        }
    }

    @Override
    public void request() {
        send(FLAG_QUERY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            send(FLAG_SIGN);
        }
    }

    /** The agreement (GBK JSON whose extend_return.data is Base64 of UTF-8 HTML), or a message. */
    @Override
    public void receive(DataMessage message) {
        if (message instanceof BinaryFrame) {
            final String html = agreementHtml(((BinaryFrame) message).getData());
            if (html != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        agreementView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                });
            }
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            boolean show = true;
            if (signData.signFlag == FLAG_SIGN && onSignListener != null) {
                show = error.getId() == SIGNED ? onSignListener.onSignSuccess() : onSignListener.onSignFail();
            }
            if (show) {
                showMessage(error.getContent());
            }
        }
    }

    private static String agreementHtml(byte[] data) {
        try {
            JSONObject returned = new JSONObject(new String(data, "GBK")).optJSONObject("extend_return");
            String encoded = returned == null ? "" : returned.optString("data");
            return encoded.length() == 0 ? null : new String(Base64Util.decode(encoded, 0), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            Logger.error("BaseAgreement", e.getMessage());
            return null;
        }
    }

    private void showMessage(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createDialog(getContext(), getResources().getString(R.string.notice),
                        text, getResources().getString(R.string.button_ok));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
