package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.optimize.BaseRequester;
import com.evtanix.optimize.BorrowAmountInputClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConfirmLoanDialogTask;
import com.evtanix.optimize.CryptoFactory;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.FundUseSelectListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.LoanAmountUpdater;
import com.evtanix.optimize.LoanItemCheckedListener;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PledgeCountInputClickListener;
import com.evtanix.optimize.ProductQueryTask;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StockQueryTask;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A screen of another version of the small-loan pages, the stock pledge loan by available amount:
 * only what its extracted listeners use. It asks for the loan products (21510: label 0x0911,
 * rate 0x0f45, business type 2200, days 2724, fund use 0x0a22, reference code 2746), then for
 * the stocks the account may pledge (21511: name 2103, code 2102, pledgeable shares 2121). A
 * ticked stock gets its pledge price and margin (21520: 36784, 36785); then a typed borrow amount
 * gives the shares to pledge, or typed shares give the amount (price times margin a share), and
 * the stock's available amount (its pledgeable shares at that rate) adds to the page's. Each row's
 * fees are asked for (21526: 36833 the handling fee). The loan button lists the ticked stocks
 * with an amount as the loans to confirm; each confirmed one is sent (21512), the last first,
 * and the next is offered once the server answers.
 */
public class MicroLoanForKY extends LinearLayout implements View.OnClickListener, ComponentLifecycle,
        DataReceiver {

    /** A loan to confirm: its values 0 the stock's name, 1 the shares pledged, 2 the fee, 3 the amount. */
    public class LoanProduct {
        private final String[] values = new String[4];

        public String getValue(int index) {
            return values[index];
        }

        public void setValue(int index, String value) {
            values[index] = value;
        }
    }

    /** The views of a stock's row. */
    public class LoanRowHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView sharesView;
        public TextView availableView;
        public TextView borrowAmountView;
        public TextView pledgeCountView;
    }

    /** The list of the stocks, a row each (layout microloan_product_list_item). */
    public class LoanItemView extends BaseAdapter {
        public final MicroLoanForKY page = MicroLoanForKY.this;

        @Override
        public int getCount() {
            return priceItems.size();
        }

        @Override
        public Object getItem(int position) {
            return priceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoanRowHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_product_list_item, null);
                holder = new LoanRowHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                holder.nameView = (TextView) convertView.findViewById(R.id.loan_title_zyzq);
                holder.sharesView = (TextView) convertView.findViewById(R.id.loan_title_kzygs);
                holder.availableView = (TextView) convertView.findViewById(R.id.loan_title_kzyje);
                holder.borrowAmountView = (TextView) convertView.findViewById(R.id.loan_title_jkje);
                holder.pledgeCountView = (TextView) convertView.findViewById(R.id.loan_title_zygs);
                convertView.setTag(holder);
            } else {
                holder = (LoanRowHolder) convertView.getTag();
            }
            holder.nameView.setText(stockNames.get(position) + "\t" + priceItems.get(position));
            holder.sharesView.setText(pledgeableShares.get(position));
            Double available = availableAmounts.get(position);
            holder.availableView.setText(available == null ? "--" : formatLongValue(available.toString()));
            Double amount = borrowAmounts.get(position);
            holder.borrowAmountView.setText(amount == null || amount == 0
                    ? "请输入借款金额" : formatLongValue(amount.toString()));
            Double count = pledgeCounts.get(position);
            holder.pledgeCountView.setText(count == null ? "请输入质押数量" : formatLongValue(count.toString()));
            holder.borrowAmountView.setOnClickListener(new BorrowAmountInputClickListener(this, holder, position));
            holder.pledgeCountView.setOnClickListener(new PledgeCountInputClickListener(this, holder, position));
            // The listener goes before setChecked so that a reused row does not report the old
            // row's state; the tag is the row the listener's maps are keyed by.
            holder.checkBox.setOnCheckedChangeListener(null);
            Boolean checked = checkStates.get(position);
            holder.checkBox.setChecked(checked != null && checked);
            holder.checkBox.setTag(position);
            holder.checkBox.setOnCheckedChangeListener(new LoanItemCheckedListener(this, position));
            return convertView;
        }
    }

    /**
     * Works a row out from what was typed: by amount, the shares to pledge (the amount over the
     * value of a share, rounded up to a whole share); by shares, the amount (the shares at the
     * value of a share, to the cent). A row without its price yet is left as it is.
     */
    public class RowUpdater {
        private final boolean byCount;

        RowUpdater(boolean byCount) {
            this.byCount = byCount;
        }

        public void refresh(int position) {
            Double price = priceCache.get(position);
            Double margin = marginRates.get(position);
            if (price == null || margin == null || price * margin == 0) {
                return;
            }
            double perShare = price * margin;
            if (byCount) {
                Double count = pledgeCounts.get(position);
                double amount = count == null ? 0 : count * perShare;
                borrowAmounts.put(position, BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                Double amount = borrowAmounts.get(position);
                pledgeCounts.put(position, amount == null ? 0d : Math.ceil(amount / perShare));
            }
            setMiddleView();
        }
    }

    /** Asks for a stock row's fees (21526: 36676 the stock, 36686 the amount), under an id of its own. */
    public class StockQueryRequest extends BaseRequester {

        public static int buildHeader(StockQueryRequest request) {
            return MicroLoanInstanceIds.of(request);
        }

        public String buildBody(int index) {
            return "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=" + priceItems.get(index)
                    + "\r\nctrlid_1=36686\r\nctrlvalue_1="
                    + BigDecimal.valueOf(borrowAmounts.get(index)).toPlainString();
        }

        @Override
        public void request() {
            for (int i = 0; i < priceItems.size(); i++) {
                Boolean checked = checkStates.get(i);
                Double amount = borrowAmounts.get(i);
                if (checked != null && checked && amount != null && amount > 0) {
                    new Thread(new StockQueryTask(this, i)).start();
                }
            }
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof CtrlData) {
                final CtrlData fees = (CtrlData) message;
                post(new Runnable() {
                    @Override
                    public void run() {
                        String code = fees.getString(36676);
                        for (int i = 0; i < priceItems.size(); i++) {
                            if (priceItems.get(i).equals(code)) {
                                try {
                                    rowFees.put(i, Double.parseDouble(fees.getString(36833)));
                                } catch (NumberFormatException | NullPointerException e) {
                                    rowFees.put(i, 0d);
                                }
                            }
                        }
                        showFee();
                    }
                });
            }
        }
    }

    /** Asks for a loan's fees (21526) before it is confirmed, under an id of its own. */
    public class ProductQueryRequest extends BaseRequester {

        public static int buildHeader(ProductQueryRequest request) {
            return MicroLoanInstanceIds.of(request);
        }

        public String buildBody(int index) {
            LoanProduct product = loanProducts.get(index);
            return "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=" + getcodeBystockName(product.getValue(0))
                    + "\r\nctrlid_1=36686\r\nctrlvalue_1=" + product.getValue(3);
        }

        @Override
        public void request() {
            for (int i = 0; i < loanProducts.size(); i++) {
                new Thread(new ProductQueryTask(this, i)).start();
            }
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof CtrlData) {
                final CtrlData fees = (CtrlData) message;
                post(new Runnable() {
                    @Override
                    public void run() {
                        String code = fees.getString(36676);
                        for (LoanProduct product : loanProducts) {
                            if (code != null && code.equals(getcodeBystockName(product.getValue(0)))) {
                                product.setValue(2, fees.getString(36833));
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /** The loans to confirm, a row each: stock, shares, amount and fee. */
    private class LoanListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return loanProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return loanProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            LoanProduct product = loanProducts.get(position);
            view.setText(product.getValue(0) + "  质押" + product.getValue(1) + "股  借款" + product.getValue(3)
                    + "元" + (product.getValue(2) == null ? "" : "  手续费" + product.getValue(2) + "元"));
            return view;
        }
    }

    /** Per row (a stock): the amount to borrow, shares to pledge, whether ticked, price and margin. */
    public HashMap<Integer, Double> borrowAmounts = new HashMap<Integer, Double>();
    public HashMap<Integer, Double> pledgeCounts = new HashMap<Integer, Double>();
    public HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    public HashMap<Integer, Double> priceCache = new HashMap<Integer, Double>();
    private final HashMap<Integer, Double> marginRates = new HashMap<Integer, Double>();
    /** The most a row may borrow: its pledgeable shares at price times margin. */
    public HashMap<Integer, Double> availableAmounts = new HashMap<Integer, Double>();
    private final HashMap<Integer, Double> rowFees = new HashMap<Integer, Double>();
    /** The stocks' codes (what a price is asked for), names and pledgeable shares. */
    public HashMap<Integer, String> priceItems = new HashMap<Integer, String>();
    private final HashMap<Integer, String> stockNames = new HashMap<Integer, String>();
    private final HashMap<Integer, String> pledgeableShares = new HashMap<Integer, String>();

    /** The business type of the loans. */
    public String loanTypeKey = "erb_rzcsjy";

    /** The products: label, rate, business type (the amounts' kind), days, fund use, reference code. */
    private String[] labels;
    private String[] rates;
    private String[] amounts;
    private String[] periods;
    private String[] fundUses;
    private String[] priceIndexes;
    /** The first product of each fund use in the fund use spinner's order. */
    private int[] fundUseFirstIndexes;
    private int selectedIndex;
    private int fundUseIndex;
    private String priceIndex;
    /** Whether the rows are worked out from typed shares (else from typed amounts). */
    private Boolean countMode = Boolean.FALSE;
    private Double availableAmount = 0d;
    /** The loan to send next, counted from 1 (0: none). */
    private int productPosition;
    private final List<LoanProduct> loanProducts = new ArrayList<LoanProduct>();
    private String stockAccount;

    private TextView availableView;
    private TextView borrowAmountView;
    private TextView feeView;
    private Spinner fundUseSpinner;
    private Spinner cycleSpinner;
    private final LoanItemView productAdapter = new LoanItemView();
    private final LoanListAdapter listAdapter = new LoanListAdapter();
    private final RowUpdater amountUpdater = new RowUpdater(false);
    private final RowUpdater countUpdater = new RowUpdater(true);
    private StockQueryRequest stockQuery;
    private ProductQueryRequest productQuery;

    public MicroLoanForKY(Context context) {
        super(context);
    }

    public MicroLoanForKY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        stockAccount = RequestSender.getUserAccount();
        stockQuery = new StockQueryRequest();
        productQuery = new ProductQueryRequest();
        availableView = (TextView) findViewById(R.id.loan_title_kjkje);
        borrowAmountView = (TextView) findViewById(R.id.loan_edit_money);
        feeView = (TextView) findViewById(R.id.loan_title_jsf);
        fundUseSpinner = (Spinner) findViewById(R.id.fund_use_spinner);
        if (fundUseSpinner != null) {
            fundUseSpinner.setOnItemSelectedListener(new FundUseSelectListener(this));
        }
        cycleSpinner = (Spinner) findViewById(R.id.loan_cycle);
        if (cycleSpinner != null) {
            cycleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        ListView list = (ListView) findViewById(R.id.loan_product_list);
        if (list != null) {
            list.setAdapter(productAdapter);
        }
        View loanButton = findViewById(R.id.apply_btn);
        if (loanButton != null) {
            loanButton.setOnClickListener(this);
        }
    }

    public static int getAccountCode(MicroLoanForKY page) {
        return MicroLoanInstanceIds.of(page);
    }

    public static String getStockAccount(MicroLoanForKY page) {
        return page.stockAccount;
    }

    public static RowUpdater getAmountUpdater(MicroLoanForKY page) {
        return page.amountUpdater;
    }

    public static RowUpdater getCountUpdater(MicroLoanForKY page) {
        return page.countUpdater;
    }

    public static void setCountMode(MicroLoanForKY page, Boolean countMode) {
        page.countMode = countMode;
    }

    public static String[] getRates(MicroLoanForKY page) {
        return page.rates;
    }

    public static String[] getPeriods(MicroLoanForKY page) {
        return page.periods;
    }

    public static String[] getAmounts(MicroLoanForKY page) {
        return page.amounts;
    }

    public static int getSelectedIndex(MicroLoanForKY page) {
        return page.selectedIndex;
    }

    public static TextView getBorrowAmountView(MicroLoanForKY page) {
        return page.borrowAmountView;
    }

    public static BaseAdapter getListAdapter(MicroLoanForKY page) {
        return page.listAdapter;
    }

    public static int getProductPosition(MicroLoanForKY page) {
        return page.productPosition;
    }

    public static void setProductPosition(MicroLoanForKY page, int position) {
        page.productPosition = position;
    }

    public static List<LoanProduct> getLoanProducts(MicroLoanForKY page) {
        return page.loanProducts;
    }

    public static Spinner getFundUseSpinner(MicroLoanForKY page) {
        return page.fundUseSpinner;
    }

    public static String[] getPriceIndexes(MicroLoanForKY page) {
        return page.priceIndexes;
    }

    public static void setPriceIndex(MicroLoanForKY page, String priceIndex) {
        page.priceIndex = priceIndex;
    }

    public static void setFundUseIndex(MicroLoanForKY page, int index) {
        page.fundUseIndex = index;
    }

    public static TextView getAvailableView(MicroLoanForKY page) {
        return page.availableView;
    }

    public static Double getAvailableAmount(MicroLoanForKY page) {
        return page.availableAmount;
    }

    public static BaseAdapter getProductAdapter(MicroLoanForKY page) {
        return page.productAdapter;
    }

    /** The fund use of the product chosen ("" before the products are known). */
    public String getFundUseID() {
        return fundUses == null || fundUseIndex >= fundUses.length ? "" : fundUses[fundUseIndex];
    }

    /** The product of the fund use spinner's position: the first product of that fund use. */
    public int transferIndex(int index) {
        return fundUseFirstIndexes == null || index >= fundUseFirstIndexes.length ? 0 : fundUseFirstIndexes[index];
    }

    /** The number "0.##": "1234.567" gives 1234.57, "12.0" gives 12; text not a number gives 0. */
    public String formatLongValue(String value) {
        double number = 0;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return new DecimalFormat("0.##").format(number);
    }

    /** Whether the text is a number (empty text counts as one). */
    public boolean isInputOk(String in) {
        if ("".equals(in)) {
            return true;
        }
        try {
            Double.parseDouble(in);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void showRetMsgDialog(String content, DialogInterface.OnClickListener listener) {
        DialogHelper.showDialog(getContext(), getResources().getString(R.string.revise_notice), content, "确定",
                listener);
    }

    /**
     * The request for a stock's pledge price (21520): the stock 2102, fund use 36788, account
     * 36789, business type 36790 and days of the product chosen 36791.
     */
    public String createPriceReqText(String stock, String fundUse, String account, String businessType) {
        String days = periods != null && selectedIndex < periods.length ? periods[selectedIndex] : null;
        return CryptoFactory.create(new int[] {2102, 36788, 36789, 36790, 36791},
                new String[] {stock, fundUse, account, businessType, days}).build();
    }

    /** The stock's code by its name, or null. */
    public String getcodeBystockName(String name) {
        for (int i = 0; i < stockNames.size(); i++) {
            if (name != null && name.equals(stockNames.get(i))) {
                return priceItems.get(i);
            }
        }
        return null;
    }

    /** Shows the total of the ticked rows' amounts and asks for their fees. */
    public void setMiddleView() {
        double total = 0;
        for (int i = 0; i < priceItems.size(); i++) {
            Boolean checked = checkStates.get(i);
            Double amount = borrowAmounts.get(i);
            if (checked != null && checked && amount != null) {
                total += amount;
            }
        }
        final String text = total == 0 ? "" : formatLongValue(String.valueOf(total));
        post(new Runnable() {
            @Override
            public void run() {
                if (borrowAmountView != null) {
                    borrowAmountView.setText(text);
                }
                showFee();
            }
        });
        post(new LoanAmountUpdater(this));
        if (stockQuery != null) {
            stockQuery.request();
        }
    }

    /** The available amount: the sum of the ticked rows'. */
    public void adjustMaxLoanMoney() {
        double sum = 0;
        for (int i = 0; i < priceItems.size(); i++) {
            Boolean checked = checkStates.get(i);
            Double available = availableAmounts.get(i);
            if (checked != null && checked && available != null) {
                sum += available;
            }
        }
        availableAmount = sum;
        post(new LoanAmountUpdater(this));
    }

    /** Unticks and clears every row, as for another fund use. */
    public void resetPage() {
        for (int i = 0; i < priceItems.size(); i++) {
            checkStates.put(i, false);
            borrowAmounts.put(i, 0d);
            pledgeCounts.put(i, null);
        }
        rowFees.clear();
        availableAmount = 0d;
        if (borrowAmountView != null) {
            borrowAmountView.setText("");
        }
        showFee();
        post(new LoanAmountUpdater(this));
    }

    private void showFee() {
        double fee = 0;
        for (Integer row : rowFees.keySet()) {
            Boolean checked = checkStates.get(row);
            if (checked != null && checked) {
                fee += rowFees.get(row);
            }
        }
        if (feeView != null) {
            feeView.setText("手续费:" + new DecimalFormat("0.00").format(fee));
        }
    }

    /** The loan button: the ticked rows with an amount become the loans to confirm, the last first. */
    @Override
    public void onClick(View v) {
        loanProducts.clear();
        for (int i = 0; i < priceItems.size(); i++) {
            Boolean checked = checkStates.get(i);
            Double amount = borrowAmounts.get(i);
            if (checked != null && checked && amount != null && amount > 0) {
                LoanProduct product = new LoanProduct();
                product.setValue(0, stockNames.get(i));
                Double count = pledgeCounts.get(i);
                product.setValue(1, count == null ? "0" : formatLongValue(count.toString()));
                product.setValue(3, formatLongValue(amount.toString()));
                loanProducts.add(product);
            }
        }
        if (loanProducts.isEmpty()) {
            showRetMsgDialog("请选择借款的股票并输入借款金额", null);
            return;
        }
        productPosition = loanProducts.size();
        productQuery.request();
        post(new ConfirmLoanDialogTask(this));
    }

    /** Asks for the loan products. */
    @Override
    public void request() {
        RequestCenter.sendRequest(3105, 21510, getAccountCode(this), "");
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            final ResponseData table = (ResponseData) message;
            post(new Runnable() {
                @Override
                public void run() {
                    if (table.getColumnData(0x0f45) != null) {
                        takeProducts(table);
                    } else {
                        takeStocks(table);
                    }
                }
            });
        } else if (message instanceof CtrlData) {
            final CtrlData price = (CtrlData) message;
            post(new Runnable() {
                @Override
                public void run() {
                    takePrice(price);
                }
            });
        } else if (message instanceof PendingRequest) {
            final String text = ((PendingRequest) message).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    // After a loan's answer the next one still to send is offered.
                    showRetMsgDialog(text, productPosition > 0 ? new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            post(new ConfirmLoanDialogTask(MicroLoanForKY.this));
                        }
                    } : null);
                }
            });
        }
    }

    private void takeProducts(ResponseData table) {
        labels = table.getColumnData(0x0911);
        rates = table.getColumnData(0x0f45);
        amounts = table.getColumnData(2200);
        periods = table.getColumnData(2724);
        fundUses = table.getColumnData(0x0a22);
        priceIndexes = table.getColumnData(2746);
        List<String> uses = new ArrayList<String>();
        List<Integer> firsts = new ArrayList<Integer>();
        for (int i = 0; fundUses != null && i < fundUses.length; i++) {
            if (!uses.contains(fundUses[i])) {
                uses.add(fundUses[i]);
                firsts.add(i);
            }
        }
        fundUseFirstIndexes = new int[firsts.size()];
        for (int i = 0; i < firsts.size(); i++) {
            fundUseFirstIndexes[i] = firsts.get(i);
        }
        if (fundUseSpinner != null) {
            fundUseSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, uses));
        }
        if (cycleSpinner != null && labels != null) {
            cycleSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, labels));
        }
        RequestCenter.sendRequest(3106, 21511, getAccountCode(this), "");
    }

    private void takeStocks(ResponseData table) {
        String[] names = table.getColumnData(2103);
        String[] codes = table.getColumnData(2102);
        String[] shares = table.getColumnData(2121);
        priceItems.clear();
        stockNames.clear();
        pledgeableShares.clear();
        priceCache.clear();
        marginRates.clear();
        availableAmounts.clear();
        for (int i = 0; codes != null && i < codes.length; i++) {
            priceItems.put(i, codes[i]);
            stockNames.put(i, names == null ? codes[i] : names[i]);
            pledgeableShares.put(i, shares == null ? "0" : shares[i]);
        }
        resetPage();
    }

    /** A stock's price and margin ("50%" or 0.5): the row's available amount, then its values. */
    private void takePrice(CtrlData reply) {
        String code = reply.getString(36676);
        double price;
        double margin;
        try {
            price = Double.parseDouble(reply.getString(36784));
        } catch (NumberFormatException | NullPointerException e) {
            price = 0;
        }
        String marginText = reply.getString(36785);
        try {
            margin = marginText.endsWith("%")
                    ? Double.parseDouble(marginText.substring(0, marginText.length() - 1)) / 100
                    : Double.parseDouble(marginText);
        } catch (NumberFormatException | NullPointerException e) {
            margin = 0;
        }
        for (int i = 0; i < priceItems.size(); i++) {
            if (priceItems.get(i).equals(code)) {
                priceCache.put(i, price);
                marginRates.put(i, margin);
                double shares;
                try {
                    shares = Double.parseDouble(pledgeableShares.get(i));
                } catch (NumberFormatException e) {
                    shares = 0;
                }
                availableAmounts.put(i, BigDecimal.valueOf(shares * price * margin)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                (countMode ? countUpdater : amountUpdater).refresh(i);
            }
        }
        adjustMaxLoanMoney();
        setMiddleView();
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
        InstanceRegistry.unregister(stockQuery);
        InstanceRegistry.unregister(productQuery);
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

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
}
