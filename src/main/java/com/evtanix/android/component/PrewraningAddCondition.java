package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PriceWarningConditions;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.WarningResponseParser;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The page that adds a price alert (frame 2820, the add button of the alert list): the stock by
 * its code (or the one the page is opened with), its quote from the server, and a condition row
 * for each condition of the stock's market ({@link PriceWarningConditions}). The conditions
 * switched on, each checked against the quote, go to the alert server; once it took them the page
 * goes back to the list.
 */
public class PrewraningAddCondition extends LinearLayout implements ComponentLifecycle, DataReceiver, View.OnClickListener {
    /** The quote page of the server, and the alert server's page. */
    static final int QUOTE_PAGE = 1307;
    static final int ALARM_PAGE = 1313;
    static final int FRAME = 2820;
    static final String ADD_REQUEST = "host=alarm\r\nurl=index.php?reqtype=addalarm&platform=gphone";

    /** A stock's quote as the alert page checks conditions against it. */
    public static class StockHQData {
        private final String name;
        private final String code;
        private final double currentPrice;
        private final double changePercent;
        private final double changeAmount;

        public StockHQData(String name, String code, double currentPrice, double changePercent) {
            this.name = name;
            this.code = code;
            this.currentPrice = currentPrice;
            this.changePercent = changePercent;
            // The close before follows from the price and its change in percent.
            this.changeAmount = currentPrice - currentPrice / (1 + changePercent / 100);
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        /** The day's change in percent, such as 3.14 for +3.14%. */
        public double getChangePercent() {
            return changePercent;
        }

        public double getChangeAmount() {
            return changeAmount;
        }
    }

    private EditText codeEdit;
    private PrewarningHangqingContainer hangqing;
    private LinearLayout conditionList;
    private ScrollView scroll;
    private StockHQData stock;
    private final List<PrewarningCondition> conditions = new ArrayList<PrewarningCondition>();
    private final AddClient addClient = new AddClient();

    public PrewraningAddCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        codeEdit = (EditText) findViewById(R.id.warning_stock_code);
        hangqing = (PrewarningHangqingContainer) findViewById(R.id.warning_hangqing);
        conditionList = (LinearLayout) findViewById(R.id.warning_conditions);
        scroll = (ScrollView) findViewById(R.id.warning_scroll);
        findViewById(R.id.warning_query).setOnClickListener(this);
        findViewById(R.id.warning_submit).setOnClickListener(this);
    }

    /** The stock whose quote the conditions are checked against, or null before it came. */
    public StockHQData getStock() {
        return stock;
    }

    /** The condition rows, in the order of the market's conditions. */
    public List<PrewarningCondition> getConditions() {
        return conditions;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof ContractInfo) {
            codeEdit.setText(((ContractInfo) param.getValue()).stockCode);
        }
    }

    /** Asks for the quote of the code entered. */
    @Override
    public void request() {
        String code = codeEdit.getText().toString().trim();
        if (code.length() == 0) {
            return;
        }
        try {
            RequestSender.send(FRAME, QUOTE_PAGE, InstanceRegistry.register(this), "stocklist=" + code);
        } catch (RequestException e) {
            Logger.error("PrewraningAddCondition", e.getMessage());
        }
    }

    @Override
    public void receive(DataMessage message) {
        if (!(message instanceof ResponseData)) {
            return;
        }
        final ResponseData data = (ResponseData) message;
        post(new Runnable() {
            @Override
            public void run() {
                if (data.getRowCount() == 0) {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_no_stock), 2000, 0).show();
                    return;
                }
                showStock(new StockHQData(data.getColumnData(55)[0], data.getColumnData(4)[0],
                        Double.parseDouble(data.getColumnData(10)[0]), Double.parseDouble(data.getColumnData(34818)[0])));
            }
        });
    }

    /** Shows the stock's quote and a condition row for each condition of its market. */
    private void showStock(StockHQData data) {
        stock = data;
        String market = RequestSender.getMarketId(data.getCode());
        hangqing.removeAllViews();
        hangqing.loadHangqingLayout(market);
        Calendar now = Calendar.getInstance();
        hangqing.resetHQData(data, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        conditionList.removeAllViews();
        conditions.clear();
        for (PriceWarningConditions.PriceWarningCondition c : new PriceWarningConditions(market, getContext()).getConditions()) {
            PrewarningCondition row = (PrewarningCondition) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_prewarning_condition, conditionList, false);
            conditionList.addView(row);
            row.setConditionParent(scroll);
            row.setConditionType(c.getIndex());
            row.setConditionName(c.getTitle());
            row.setConditionUnit(c.getUnit());
            row.setConditionNewSymbolVisible(false);
            row.setDecilmalPointPlaces(2);
            row.setStockHQInfo(data);
            conditions.add(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.warning_query) {
            request();
        } else if (v.getId() == R.id.warning_submit) {
            submit();
        }
    }

    /**
     * Sends the conditions switched on (type:value), each as its row checks it; says what is
     * wrong instead when there is no stock, no condition on, or a value out of its range.
     */
    private void submit() {
        AppUserInfo user = RequestSender.getUserInfo();
        if (stock == null || user == null || user.isGuest()) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_no_stock), 2000, 0).show();
            return;
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            PrewarningCondition row = conditions.get(i);
            if (!row.isButtonChecked()) {
                continue;
            }
            String value = row.getConditionContent();
            if (value == null) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_bad_value,
                        ((TextView) row.findViewById(R.id.condition_name)).getText()), 2000, 0).show();
                return;
            }
            list.append(list.length() > 0 ? "," : "").append(i).append(':').append(value);
        }
        if (list.length() == 0) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_no_condition), 2000, 0).show();
            return;
        }
        try {
            String request = ADD_REQUEST + "&account=" + URLEncoder.encode(user.getAccount().trim(), "UTF-8")
                    + "&userid=" + (user.getUserId() == null ? "" : user.getUserId().trim())
                    + "&stockcode=" + stock.getCode() + "&conditions=" + URLEncoder.encode(list.toString(), "UTF-8");
            RequestSender.send(FRAME, ALARM_PAGE, InstanceRegistry.register(addClient), request);
        } catch (UnsupportedEncodingException | RequestException e) {
            Logger.error("PrewraningAddCondition", e.getMessage());
        }
    }

    /** The alert server's answer to the new alert: taken, back to the list; else why not. */
    private class AddClient implements DataReceiver {
        @Override
        public void receive(DataMessage message) {
            InstanceRegistry.unregister(this);
            if (!(message instanceof BinaryFrame)) {
                return;
            }
            final WarningResponseParser.ModifyResponse response = WarningResponseParser.getInstance()
                    .parseModify(new ByteArrayInputStream(((BinaryFrame) message).getData()));
            post(new Runnable() {
                @Override
                public void run() {
                    boolean added = response != null && response.getStatus() == 1;
                    ToastUtil.makeText(getContext(), getResources().getString(added ? R.string.price_warning_add_success
                            : R.string.price_warning_add_failed), 2000, 0).show();
                    if (added) {
                        RequestSender.send(new BrowserBackEvent(1));
                    }
                }
            });
        }

        @Override
        public void request() {
        }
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
        InstanceRegistry.unregister(addClient);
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
