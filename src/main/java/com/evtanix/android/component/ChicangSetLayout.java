package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ChicangStockListTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

import java.nio.charset.StandardCharsets;

/**
 * The holdings settings (持仓设置) of another version of the app: the cost and amount of a holding;
 * saving them sends them, and once the server's answer names the holdings (stocklist=...) the
 * quotes page is shown again. Only what its extracted listeners use.
 */
public class ChicangSetLayout extends LinearLayout implements DataReceiver {
    private static final int FRAME_ID = 2605;
    private static final int PAGE_ID = 1809;

    private ChicangSettingItemView costItem;
    private ChicangSettingItemView amountItem;

    public ChicangSetLayout(Context context) {
        super(context);
    }

    public ChicangSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        costItem = new ChicangSettingItemView(getContext());
        costItem.setLabel("成本价");
        amountItem = new ChicangSettingItemView(getContext());
        amountItem.setLabel("数量");
        Button save = new Button(getContext());
        save.setText(R.string.button_ok);
        save.setOnClickListener(v -> request());
        addView(costItem);
        addView(amountItem);
        addView(save);
    }

    /** The answer's text (the holdings the settings changed) is handled on the page's thread. */
    @Override
    public void receive(DataMessage message) {
        if (message instanceof BinaryFrame) {
            byte[] data = ((BinaryFrame) message).getData();
            String text = data == null ? null : new String(data, StandardCharsets.UTF_8);
            post(new ChicangStockListTask(this, text));
        } else if (message instanceof ErrorMessage) {
            final String text = ((ErrorMessage) message).getContent();
            post(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void request() {
        try {
            RequestSender.request(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceId(this),
                    "ctrlcount=2\nctrlid_0=2127\nctrlvalue_0=" + costItem.getValue() + "\nctrlid_1=2117\nctrlvalue_1="
                            + amountItem.getValue());
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
