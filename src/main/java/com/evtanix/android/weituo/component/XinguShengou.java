/*
 * Builds a vertical form in code once inflated: two text fields and a subscribe button. A click
 * passes both texts to the inner client. The client gets an instance id from the registry, packs
 * the texts into a two-control request string and posts a request task on this view. When an error
 * message comes back, it shows an alert on the UI thread, and a retry button resends the same
 * string if the error id is negative. onRemove takes the client out of the registry.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.component.DefaultComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.ShengouRequestTask;
import com.evtanix.optimize.ShengouRetryTask;
import com.evtanix.plat.android.R;

/**
 * The new stock subscription page (新股申购) of another version of the app: a code and an amount
 * to subscribe; the subscription goes out through its client, and a failed one may be sent again.
 * Only what its extracted listeners use.
 */
public class XinguShengou extends LinearLayout implements DefaultComponentLifecycle {
    private EditText codeEdit;
    private EditText amountEdit;
    private SubscribeClient client;

    public XinguShengou(Context context) {
        super(context);
    }

    public XinguShengou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        codeEdit = new EditText(getContext());
        amountEdit = new EditText(getContext());
        Button subscribe = new Button(getContext());
        subscribe.setText("申购");
        // client is read only when the click fires, so assigning it at the end of this method is
        // enough, because a click cannot arrive before inflation ends.
        subscribe.setOnClickListener(v -> client.subscribe(codeEdit.getText().toString(),
                amountEdit.getText().toString()));
        addView(codeEdit);
        addView(amountEdit);
        addView(subscribe);
        client = new SubscribeClient();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(client);
    }

    /** Sends the subscription and shows its answer; a failed one offers to send it again. */
    public class SubscribeClient implements DataReceiver {
        /**
         * Stays -1 until the first subscribe; if the registry throws, the id keeps its prior value
         * and the request is still posted.
         */
        public int instanceId = -1;
        private String param;

        void subscribe(String code, String amount) {
            try {
                instanceId = InstanceRegistry.getInstanceId(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            // Newline-separated key=value pairs: a count, then an id and a value for each control;
            // e.g. code 600000 and amount 1000 give ctrlvalue_0=600000 and ctrlvalue_1=1000. The
            // texts go in unchecked, so an empty field sends an empty value. The string is kept so
            // a retry resends exactly this text.
            param = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + code + "\nctrlid_1=2126\nctrlvalue_1=" + amount;
            post(new ShengouRequestTask(this, param));
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof ErrorMessage) {
                final ErrorMessage error = (ErrorMessage) message;
                // The alert is built inside a posted runnable so that it runs on the view's UI
                // thread, whichever thread delivers the message.
                post(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setTitle(error.getCaption())
                            .setMessage(error.getContent())
                            .setNegativeButton(R.string.button_ok, null);
                    // Only errors with a negative id get the retry button, which posts a retry
                    // task with this client and the stored param; other errors show just OK.
                    if (error.getId() < 0) {
                        builder.setPositiveButton("重试", (dialog, which) -> post(new ShengouRetryTask(this, param)));
                    }
                    builder.show();
                });
            }
        }

        /**
         * Left empty: this client sends only from subscribe.
         */
        @Override
        public void request() {
        }
    }
}
