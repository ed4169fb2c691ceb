/*
 * Drives a stock-pledge loan page: it queries the product list, then a table of stock rows, then
 * per-stock prices and fees, and finally submits each checked row as its own request. The path is
 * request(), then receive() with a ResponseData of products (column 0x0f45 present), then
 * UiHandler case 2 and handleTableDataReply, which fills the spinners and asks for the stock
 * table; that second ResponseData builds one row per stock. CtrlData price replies go through
 * handleCtrlStruct, which recomputes pledge counts and the borrowable total and schedules a fee
 * query on FeeRequester, whose CtrlData replies feed handleFeeResponse and the fee totals. All
 * per-row state lives in maps and lists keyed by the same row index 0..n-1, refilled together by
 * handleTableDataReply, and view updates from the reply paths go through uiHandler message codes 1
 * to 7. onClick builds the batch in selectedLoans, and each ErrorMessage reply then sends the next
 * row while remainingSelections counts down.
 */
package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.weituo.component.bjhg.RePurchaseList;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.MoneyTextWatcher;
import com.evtanix.optimize.CycleSelectListener;
import com.evtanix.optimize.ShowDialogTask;
import com.evtanix.optimize.MicroLoanAmountRefresher;
import com.evtanix.optimize.MicroLoanQueryTask;
import com.evtanix.optimize.LoanAmountClickListener;
import com.evtanix.optimize.ProductCheckListener;
import com.evtanix.optimize.UserManager;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.BaseRequester;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.CryptoFactory;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.CurveThreadPool;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.optimize.ManagerException;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the page view and as the DataReceiver for its own requests: every
 * RequestCenter.send here passes instanceId() from this object. FeeRequester is the one exception,
 * with its own id and receive.
 */
public class MicroLoan extends ColumnDragableTableWeiTuo implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, RePurchaseList.Callback,
        ComponentLifecycle, ComponentContainerListener, DataReceiver {

    private Button refreshButton;
    private EditText moneyInput;

    private TextView maxLoanText;
    private TextView interestText;
    private TextView repayText;
    private TextView feeText;
    private TextView feeLabelText;
    private TextView depositFeeText;

    private Spinner cycleSpinner;
    private Spinner fundUseSpinner;
    private ListView productListView;
    private ProductAdapter productAdapter;
    private SelectedLoanAdapter selectedAdapter;

    private String qsId;
    private String accountCode;

    /**
     * Parallel arrays from the product reply, all indexed by the same product position;
     * selectedIndex picks one entry from termList, daysList, rateList and referenceCodes when a
     * loan is priced or submitted. productIds holds display strings built in receive, and
     * fundUseNames is filled by parseData2Map.
     */
    private String[] productLabels;
    private String[] productIds;
    private String[] rateList;
    private String[] termList;
    private String[] daysList;
    private String[] productNames;
    private String[] referenceCodes;
    private String[] fundUseNames;

    /**
     * Column ids walked in order by bindProductRow; its length also sizes ProductColumns.values,
     * so it has to stay at seven entries while ProductColumns maps seven ids. 2103 has to come
     * before 2102, because the 2102 case writes into the view and text that the 2103 case found.
     */
    private int[] columnIds = new int[] {
            2103, 2102, 2121, 2117, 2718, 2124, 2125
    };
    /**
     * Slot numbers of a SelectedLoan as filled by onClick: 0 stock code, 1 pledge count, 2
     * repayment amount, 3 loan amount. Its length sizes SelectedLoan.values.
     */
    private int[] loanColumnIndexes = new int[] {
            0, 1, 2, 3
    };

    /**
     * Paired by position with the five values in createPriceReqText, so adding an id needs a
     * matching value there.
     */
    private static final int[] calcFieldIds = new int[] {
            2102, 36788, 36789, 36790, 36791
    };
    /**
     * Paired by position with the eight values in FeeRequester.buildFeeRequestText; 36790 and
     * 36791 carry different values here than in calcFieldIds.
     */
    private static final int[] feeFieldIds = new int[] {
            36676, 36677, 36678, 36790, 36791, 36686, 36680, 36748
    };

    private List<ProductColumns> productList;
    private List<SelectedLoan> selectedLoans;

    private boolean hasFundUse = true; // 默认参数, 用于判断是否显示融资用途
    /**
     * True only when config microloan_yj_from_query is exactly 10000; then the commission comes
     * from the fee reply's field 36839 and UiHandler case 7 prints it, otherwise that label keeps
     * its placeholder.
     */
    private boolean yjFromQuery;

    /**
     * Config value of KEY_KCBP; at exactly 10000 ProductAdapter.getView seeds a row's price and
     * rate from columns 2124 and 2718 when no price reply has arrived for it.
     */
    private int kcbpMode = 0x0000;

    /**
     * Built during construction, so it posts to the looper of the thread that creates the view.
     * onRemove sets it to null, so the paths that send to it need the page not yet removed.
     */
    private UiHandler uiHandler = new UiHandler();
    /**
     * Sum of the max loan of every checked row; onClick requires the typed total to be strictly
     * below it, and UiHandler cases 5 and 6 print it rounded half up to two decimals.
     */
    private Double maxLoanMoney = 0d;

    /**
     * Position into termList, daysList, rateList and referenceCodes for the chosen product; set
     * only through setSelectedIndex and read when pricing, fee querying and submitting.
     */
    private int selectedIndex = 0;
    /**
     * Batch counter: -1 means no batch; onClick sets it to the number of checked rows, and each
     * ErrorMessage in receive reads and lowers it until it is -1 again. Any validation failure
     * puts it back to -1, so later ErrorMessages send nothing and UiHandler case 1 ignores them.
     * It is read and decremented in receive itself, before the hand-off to uiHandler.
     */
    private volatile int remainingSelections = -1;
    /**
     * Tallies for the batch summary, reset by onClick and updated by UiHandler case 1: error code
     * 3008 counts as a success, any other code as a failure, and each reply's text is appended to
     * resultLog.
     */
    private int successCount = 0;
    private int failCount = 0;
    private String resultLog = "";

    /**
     * Prefix of feeLabelText; applyFeeSeparation may switch it, and UiHandler cases 4 and 5 reuse
     * it so the label keeps the same prefix after each update.
     */
    private String feeLabel = "经手费:";

    /**
     * Sent as field 36751 of each submission and as field 36790 of the fee query.
     */
    public String businessCode = "erb_rzcsjy";

    final static String KEY_KCBP = "microloan_for_kcbp";

    /**
     * 选中记录的标识
     */
    public HashMap<Integer, Boolean> selectedFlags;
    /**
     * 借款金额
     */
    public HashMap<Integer, Double> loanAmounts;
    /**
     * 质押股数
     */
    public HashMap<Integer, Double> pledgeCounts;
    /**
     * These maps, together with interestAmounts, loanProducts and productList, are keyed by row
     * index 0..n-1 of the stock table; loops use size() as the bound and unbox get(i), so the keys
     * must stay contiguous and every map must hold each row. stockCodes gets column 0x837 and
     * stockNames column 0x836; price and fee replies are matched against the 0x836 values.
     */
    HashMap<Integer, String> stockCodes;
    public HashMap<Integer, String> stockNames;
    /**
     * Each row's rate from price-reply field 36785, or from column 2718 when kcbpMode seeds it.
     */
    HashMap<Integer, Double> feeRates;
    HashMap<Integer, Double> marginRates;
    /**
     * 报价
     */
    public HashMap<Integer, Double> unitPrices;
    HashMap<Integer, Double> auxValues;

    /**
     * One entry per row, zeroed by handleTableDataReply and resetPage; handleFeeResponse stores
     * the queried commission here and setMiddleView sums all entries, checked or not.
     */
    public ArrayList<Double> interestAmounts;

    /**
     * Per-row fee holders in row order, each tagged with the row's column 0x836 value so fee
     * replies can be matched by stock code.
     */
    private List<LoanProduct> loanProducts;

    /**
     * Built by parseData2Map: fund-use name to the productIds entries under it, and to those
     * entries' positions in the full product arrays.
     */
    Map<String, String[]> productsByFundUse;
    Map<String, int[]> fundUseIndexMap;

    /**
     * Separate receiver for fee queries; CtrlData arriving there is handled as a fee reply, while
     * CtrlData reaching this class's receive is handled as a price reply.
     */
    private MicroLoan.FeeRequester feeReceiver;
    /**
     * Pattern #.00 prints 12.5 as 12.50 and 0.5 as .50, with no leading zero.
     */
    private DecimalFormat amountFormat;
    /**
     * Calls InstanceRegistry.register on every call and returns the id it gives, or -1 if it
     * throws ManagerException.
     */
    private int instanceId() {
        int i = -1;
        try {
            i = InstanceRegistry.register(this);
        } catch (ManagerException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Constructors only forward to the parent; all views, maps and config flags are set in
     * onFinishInflate, so nothing else here works before inflation completes.
     */
    public MicroLoan(Context context) {
        super(context);
    }

    public MicroLoan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Acts when config microloan_fee_seperate is nonzero: INVISIBLE keeps the deposit-fee label's
     * space in the layout, and the remaining fee label takes the combined prefix.
     * handleFeeResponse reads the same key to choose its fee field. Needs feeLabelText and
     * depositFeeText already found.
     */
    private void applyFeeSeparation() {
        int feeSet = RequestCenter.getConfigInfo().getInt("microloan_fee_seperate", 0);
        if (feeSet != 0) {
            depositFeeText.setVisibility(View.INVISIBLE);
            feeLabel = "费用:";
            feeLabelText.setText(feeLabel);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // qsid from the account query string; the value 55 switches pledge rounding, max-loan
        // hiding and the under-5000 row lock.
        String queryString = UserManager.getInstance().getUiManager().getAccountInfo();
        QueryStringParser parser = new QueryStringParser(queryString);
        qsId = parser.getValue("qsid");

        // Fund-use grouping is on for the default 0 and off for any other value; FeeRequester
        // reads the same key to decide whether to send a fund use.
        int hasFundUseKey = RequestCenter.getConfigInfo().getInt("microloan_has_fund_use", 0);
        if (hasFundUseKey == 0) {
            hasFundUse = true;
        } else {
            hasFundUse = false;
        }

        int yjfromkey = RequestCenter.getConfigInfo().getInt("microloan_yj_from_query", 0);
        if (yjfromkey == 10000) {
            yjFromQuery = true;
        } else {
            yjFromQuery = false;
        }
        kcbpMode = RequestCenter.getConfigInfo().getInt(KEY_KCBP, 0);
        // Starts with no batch, so ErrorMessages received before the first refresh click send
        // nothing.
        remainingSelections = -1;
        refreshButton = (Button) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        feeLabelText = (TextView) findViewById(R.id.loan_title_jsf);
        depositFeeText = (TextView) findViewById(R.id.loan_title_zydjf);
        // Has to follow the two lookups above, since it changes those views.
        applyFeeSeparation();
        maxLoanText = (TextView) findViewById(R.id.loan_title_kjkje); // 可借款金额
        interestText = (TextView) findViewById(R.id.loan_title_yjlx); // 预计利息
        repayText = (TextView) findViewById(R.id.loan_title_hkje); // 还款金额
        feeText = (TextView) findViewById(R.id.loan_title_yj);    // 佣金

        moneyInput = (EditText) findViewById(R.id.loan_edit_money);
        // Not focusable, so the user cannot type into the total; MoneyTextWatcher still reacts to
        // every change of its text.
        moneyInput.setFocusable(false);
        moneyInput.setText("");
        moneyInput.addTextChangedListener(new MoneyTextWatcher(this));

        cycleSpinner = (Spinner) findViewById(R.id.loan_cycle);
        cycleSpinner.setOnItemSelectedListener(new CycleSelectListener(this));
        productListView = (ListView) findViewById(R.id.loan_product_list);
        // Created only when absent, so rows and an adapter already held are kept.
        if (productList == null) {
            productList = new ArrayList<ProductColumns>();
        }
        if (productAdapter == null) {
            productAdapter = new ProductAdapter();
        }
        if (productListView != null) {
            productListView.setAdapter(productAdapter);
            productListView.setOnItemClickListener(this);
        }

        // Fresh, empty per-row stores; rows are added when the stock table reply reaches
        // handleTableDataReply.
        selectedFlags = new HashMap<Integer, Boolean>();
        loanAmounts = new HashMap<Integer, Double>();
        pledgeCounts = new HashMap<Integer, Double>();
        stockCodes = new HashMap<Integer, String>();
        feeRates = new HashMap<Integer, Double>();
        marginRates = new HashMap<Integer, Double>();
        auxValues = new HashMap<Integer, Double>();
        stockNames = new HashMap<Integer, String>();
        unitPrices = new HashMap<Integer, Double>();
        interestAmounts = new ArrayList<Double>();
        loanProducts = new ArrayList<LoanProduct>();
        feeReceiver = new MicroLoan.FeeRequester();

        fundUseSpinner = (Spinner) findViewById(R.id.fund_use_spinner);
        fundUseSpinner.setOnItemSelectedListener(this);

        amountFormat = new DecimalFormat("#.00");
    }

    /**
     * Maps a position in the current fund use's cycle list to the position in the full product
     * arrays; without grouping it returns 0. For example, if the selected fund use holds products
     * at full positions [1, 3], position 1 gives 3.
     */
    public int transferIndex(int index) {
        int result = 0;
        if (fundUseIndexMap == null) {
            result = 0;
        }
        else {
            String fundUse = (String) fundUseSpinner.getSelectedItem();// 获取当前融资用途
            result = fundUseIndexMap.get(fundUse)[index];
        }
        return result;
    }

    /***************************************************************************
     * 一些不会用到的方法 *****
     **************************************************************************/
    @Override
    public void onFocusChange(View v, boolean hasFocus) {}

    @Override
    public void notifySelectStock(int row) {}

    @Override
    public void notifyDialogClick(final boolean isSelectStock, final int row) {}

    @Override
    public void requestHelp(DataMessage data) {}

    /**
     * 按融资用途对产品分组, 建立融资用途到产品及其下标的映射
     */
    public void parseData2Map() {
        // Needs both arrays. productNames is consumed, since every grouped name is overwritten
        // with an empty string, so a second call finds no names.
        if (productIds == null || productNames == null) {
            return;
        }
        productsByFundUse = new HashMap<String, String[]>();
        fundUseIndexMap = new HashMap<String, int[]>();
        List<String> cycles_names = new ArrayList<String>();
        String tmp_name = null;
        List<String> cycles = null;
        List<Integer> index = null;
        boolean find = true;
        int switch_value = RequestCenter.getConfigInfo().getInt(
                "microloan_funuse_productname_islink", 0);
        // Each pass takes the first non-empty name, collects every position with the same name and
        // blanks them; the loop stops after a pass that reaches the last position without having
        // found a name. Example: names [A, B, A] give A to positions [0, 2], B to [1], and the
        // third pass ends it, leaving fundUseNames [A, B].
        while (find) {
            cycles = null;
            index = null;
            tmp_name = null;
            for (int k = 0; k < productNames.length; k++) {
                if (tmp_name == null && cycles == null) {
                    if (k == productNames.length - 1) {
                        find = false;
                    }
                    if (!"".equals(productNames[k])) {
                        tmp_name = productNames[k];
                        cycles_names.add(tmp_name);
                        cycles = new ArrayList<String>();
                        index = new ArrayList<Integer>();
                    }
                    else {
                        continue;
                    }
                }
                if (productNames[k].equals(tmp_name)) {
                    productNames[k] = "";
                    // With the link switch at 10000 every fund use lists all products with all
                    // positions, instead of only the positions carrying its name.
                    if (switch_value == 10000) {
                        for (int i = 0; i < productIds.length; i++) {
                            cycles.add(productIds[i]);

                            index.add(i);
                        }
                    }
                    else {
                        cycles.add(productIds[k]);

                        index.add(k);
                    }
                }
            }
            if (tmp_name != null && cycles != null) {
                productsByFundUse.put(tmp_name,
                        cast2String(cycles.toArray()));
                fundUseIndexMap.put(tmp_name, cast2Int(index.toArray()));
            }
        }
        // Fund-use names in first-seen order, used to fill the fund-use spinner.
        fundUseNames = cast2String(cycles_names.toArray());
    }

    /**
     * Each element has to be a String or the cast throws ClassCastException.
     */
    public String[] cast2String(Object[] objs) {
        String[] str = new String[objs.length];
        for (int k = 0; k < objs.length; k++) {
            str[k] = (String) (objs[k]);
        }
        return str;
    }

    /**
     * Parses each element's text, so the Integer boxes from the index lists come back unchanged;
     * non-numeric text throws NumberFormatException.
     */
    public int[] cast2Int(Object[] objs) {
        int[] str = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            str[k] = Integer.parseInt(objs[k].toString());
        }
        return str;
    }

    /**
     * Three reply kinds: ResponseData for the product list or stock table, ErrorMessage for
     * submission results, and CtrlData for prices. Only parsing and request sending run here; view
     * work is posted to uiHandler.
     */
    @Override
    public void receive(DataMessage response) {
        if (response instanceof ResponseData) {
            ResponseData tableStructMessage = (ResponseData) response;
            // A non-empty column 0x0f45 marks the product reply; the stock table lacks it and goes
            // straight through case 2 to handleTableDataReply.
            if (tableStructMessage.getColumnData(0x0f45) != null
                    && tableStructMessage.getColumnData(0x0f45).length > 0) {
                productLabels = tableStructMessage.getColumnData(0x0911);
                rateList = tableStructMessage.getColumnData(0x0f45);
                termList = tableStructMessage.getColumnData(2200);
                daysList = tableStructMessage.getColumnData(2724);
                productNames = tableStructMessage.getColumnData(0x0a22);
                // When column 0x0a22 is missing, names come from extra data 2950 split on a digit
                // followed by a pipe, dropping the text before the first separator; x1|A2|B gives
                // [A, B].
                if (productNames == null || productNames.length == 0) {
                    if (tableStructMessage.getExtraData(2950) != null) {
                        String[] tmpNames = tableStructMessage.getExtraData(2950).toString().split("[0-9]\\|");
                        productNames = new String[tmpNames.length - 1];
                        for (int k = 1; k < tmpNames.length; k++) {
                            productNames[k - 1] = tmpNames[k];
                        }
                    }
                }

                referenceCodes = tableStructMessage.getColumnData(2746);
                // One display string per product: label, tab, the word 利率 and the rate text, so P1
                // with 3.5% gives P1\t利率3.5%. productLabels sets the count, so rateList needs at
                // least as many entries.
                productIds = new String[productLabels.length];
                for (int k = 0; k < productLabels.length; k++) {
                    productIds[k] = productLabels[k] + "\t" + "利率"
                            + rateList[k];
                }
                // Runs after productIds exists because grouping copies those strings.
                if (hasFundUse)
                    parseData2Map();
            }
            // Both product and stock replies go to case 2, which tells them apart by column 0x0f45
            // again.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = tableStructMessage;
            uiHandler.sendMessage(msg);
        }
        else if (response instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage) response;
            // With two checked rows, the first reply sees 2 and sends row 1, the second sees 1 and
            // sends row 0, and the third sees 0, sends nothing, leaves -1 and makes case 1 show
            // the summary. Every reply seen while the count is 0 or more is tallied.
            int pending = remainingSelections;
            if (pending > -1) {
                remainingSelections = pending - 1;
            }
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = pending;
            msg.obj = errorMessage;
            uiHandler.sendMessage(msg);
            // Each submission reply arrives here as an ErrorMessage. While the count read above is
            // above 0, the next loan goes out from selectedLoans[count - 1], so
            // loans are sent from last to first, one per reply. The count is read and decremented
            // here, and UiHandler case 1 receives the value from before the decrement in arg1.
            if (pending > 0) {
                MicroLoan.SelectedLoan loan = new MicroLoan.SelectedLoan();
                int curIndex = pending - 1;
                loan = selectedLoans.get(curIndex);
                // Submission text: ctrlcount, then ctrlid_n and ctrlvalue_n line pairs. Values are
                // the row's slot 0 mapped through getcodeBystockName, the term, the pledge count
                // from slot 1, the loan amount from slot 3 and the selected fund use.
                StringBuilder sb = new StringBuilder();
                sb.append("ctrlcount=8\n").append("ctrlid_0=36676\n")
                        .append("ctrlvalue_0=")
                        .append(getcodeBystockName(loan.getColumnValue(0)))
                        .append("\n").append("ctrlid_1=36748\n")
                        .append("ctrlvalue_1=").append(termList[selectedIndex])
                        .append("\n").append("ctrlid_2=36719\n")
                        .append("ctrlvalue_2=").append(loan.getColumnValue(1))
                        .append("\n").append("ctrlid_3=36725\n")
                        .append("ctrlvalue_3=").append(loan.getColumnValue(3))
                        .append("\n").append("ctrlid_4=36749\n")
                        .append("ctrlvalue_4=")
                        .append(fundUseSpinner.getSelectedItem() + "\n");
                // Entry 5 is written only when referenceCodes has an entry for selectedIndex.
                if (referenceCodes != null && selectedIndex < referenceCodes.length) {
                    sb.append("ctrlid_5=36750\n")
                            .append("ctrlvalue_5=")
                            .append(referenceCodes[selectedIndex]);
                }
                sb.append("\n").append("ctrlid_6=36751\n")
                        .append("ctrlvalue_6=").append(businessCode)
                        .append("\n").append("ctrlid_7=36752\n")
                        .append("ctrlvalue_7=").append(daysList[selectedIndex]);
                // Sent with this page's id; its reply drives the next step of the countdown above.
                RequestCenter.send(3107, 21512, instanceId(),
                        sb.toString());
            }
        }
        else if (response instanceof CtrlData) {
            CtrlData queryResult = (CtrlData) response;
            handleCtrlStruct(queryResult);
        }
    }

    /**
     * Applies one price reply: the price from 36784 and the rate from 36785 are stored for every
     * row whose stockNames value equals field 36676, then pledge counts, the borrowable total and
     * a fee query follow. A missing or non-numeric price becomes 0.
     */
    public void handleCtrlStruct(CtrlData queryResult) {
        if (queryResult != null) {
            Double price;
            Double margin;
            String code = queryResult.getCtrlContent(36676);
            String price0 = queryResult.getCtrlContent(36784);
            String margin0 = queryResult.getCtrlContent(36785);
            try {
                price = Double.parseDouble(price0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                price = 0.0;
            } catch (NullPointerException e) {
                e.printStackTrace();
                price = 0.0;
            }
            try {
                margin = Double.parseDouble(margin0);
            } catch (NumberFormatException e) {
                // A rate that is not a plain number is read as a percentage, so 50% becomes 0.5; a
                // missing rate is 0.
                e.printStackTrace();
                margin = transformPersent(margin0);
            } catch (NullPointerException e) {
                e.printStackTrace();
                margin = 0.0;
            }
            for (int i = 0; i < stockNames.size(); i++) {
                if (code.equals(stockNames.get(i))) {
                    unitPrices.put(i, price);
                    // A pledge count can only be derived from a nonzero price and rate; otherwise
                    // it is reset to 0 while the rate is still stored.
                    if (unitPrices.get(i) != null
                            && unitPrices.get(i) != 0.0
                            && margin != 0) {
                        feeRates.put(i, margin);
                        setZygsByQsid(i);
                    }
                    else {
                        feeRates.put(i, margin);
                        pledgeCounts.put(i, 0.0);
                    }
                    // Schedules a fee query for this row through feeReceiver after the total is
                    // updated.
                    adjustMaxLoanMoney(i);
                    feeReceiver.scheduleRefresh(i);
                }
            }
            // Case 3 redraws the list so new prices and max loans show.
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Pledge shares needed for the row's loan, loan / (rate × price); the row needs loanAmounts,
     * unitPrices and feeRates entries, since they are unboxed. For qsId 55 the result is rounded
     * up to a whole share: loan 10000, rate 0.5 and price 10 give exactly 2000, while loan 10001
     * gives 2000.2, stored as 2001.
     */
    private void setZygsByQsid(int i) {
        if ("55".equals(qsId)) {
            double num1 = loanAmounts.get(i);
            double num2 = unitPrices.get(i);
            if (num1 % (feeRates.get(i) * num2) == 0) {
                num1 = loanAmounts.get(i);
                num2 = unitPrices.get(i);
                pledgeCounts.put(
                        i,
                        num1
                                / (feeRates.get(i) * num2));
            }
            else {
                num1 = loanAmounts.get(i);
                num2 = unitPrices.get(i);
                pledgeCounts.put(
                        i, (double) (
                                (int) (num1 / (feeRates.get(i) * num2)) + 1));
            }
        }
        else {
            // Other qsId values round up to a multiple of 100 through formatLoanAmount, so 2000.2
            // becomes 2100.
            pledgeCounts.put(
                    i,
                    formatLoanAmount(loanAmounts.get(i) / ( unitPrices.get(i) * feeRates.get(i)) ));
        }
    }

    /**
     * First step of the page: the product query, with an empty body; its reply arrives in receive.
     */
    @Override
    public void request() {
        RequestCenter.send(3105, 21510, instanceId(),  "");
    }

    /**
     * Unchecks rows 0..size-1 without touching amounts, prices or the borrowable total.
     */
    public void resetSelectId() {
        if (selectedFlags != null) {
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.put(i,false);
            }
        }
    }

    /**
     * 数字格式化
     */
    public String formatLongValue(String value) {
        String result = "";
        Double tempVal = 0.0;
        // null gives 0, and text that does not parse is formatted as 0 too. Pattern 0.## keeps at
        // most two decimals with no grouping: 2000.50 gives 2000.5 and 7.126 gives 7.13.
        if (value == null) {
            result = "0";
        }
        else {
            try {
                tempVal = Double.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            result = new DecimalFormat("0.##").format(tempVal);
        }
        return result;
    }

    public String formatLongValue(Double value) {
        String result = "";
        // Same output as the String overload for a number, so 4000.0 gives 4000.
        if (value == null) {
            result = "0";
        }
        else {
            result = new DecimalFormat("0.##").format(value);
        }
        return result;
    }

    /**
     * 把百分比变成数值
     */
    public Double transformPersent(String value) {
        Double res = 0d;

        if (value == null) {
            res = 0d;
        }
        else {
            try {
                // Drops the last character and divides by 100, so 35% gives 0.35; text that still
                // does not parse leaves 0.
                res = Double.parseDouble(value.substring(0, value.length() - 1)) / 100;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**************************************
     *************** 生命周期 ***************
     **************************************/
    @Override
    public void lock()
    {}

    @Override
    public void unlock()
    {}

    @Override
    public void onPageFinishInflate()
    {}

    @Override
    public void parseRuntimeParam(RuntimeParam param) {}

    public int OnNotifyProcess(String framework)
    {
        return 0;
    }

    @Override
    public void onActivity()
    {}

    /**
     * Teardown: unregisters the page, drops pending UI messages, releases every per-row map and
     * releases the fee requester. Later code that reads these fields finds null.
     */
    @Override
    public void onRemove()
    {
        InstanceRegistry.unregister(this); // 注销
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        releaseMap();
        if (feeReceiver != null) {
            feeReceiver.release();
            feeReceiver = null;
        }
    }

    /**
     * 清除Map中的元素
     */
    public void releaseMap() {
        if (selectedFlags != null) {
            selectedFlags.clear();
            selectedFlags = null;
        }
        if (loanAmounts != null) {
            loanAmounts.clear();
            loanAmounts = null;
        }
        if (pledgeCounts != null) {
            pledgeCounts.clear();
            pledgeCounts = null;
        }
        if (stockCodes != null) {
            stockCodes.clear();
            stockCodes = null;
        }
        if (stockNames != null) {
            stockNames.clear();
            stockNames = null;
        }
        if (feeRates != null) {
            feeRates.clear();
            feeRates = null;
        }
        if (marginRates != null) {
            marginRates.clear();
            marginRates = null;
        }
        if (auxValues != null) {
            auxValues.clear();
            auxValues = null;
        }
        if (unitPrices != null) {
            unitPrices.clear();
            unitPrices = null;
        }
        if (loanProducts != null) {
            loanProducts.clear();
            loanProducts = null;
        }
    }

    /**
     * Going to the background only unchecks rows; amounts and prices stay.
     */
    @Override
    public void onBackground() {
        resetSelectId();
    }

    @Override
    public void onForeground() {}

    /**
     * The refresh button builds a new batch from the checked rows and, after validating the typed
     * total, starts the confirmation through showDialog. Any failure shows a dialog and puts
     * remainingSelections back to -1.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh) {
            remainingSelections = 0;
            successCount = 0;
            failCount = 0;
            resultLog = "";
            if (selectedAdapter == null) {
                selectedAdapter = new SelectedLoanAdapter();
            }
            selectedLoans = new ArrayList<SelectedLoan>();
            // The batch is rebuilt row by row before the total is validated, so selectedLoans is
            // replaced even when validation later fails.
            for (int i = 0; i < selectedFlags.size(); i++) {
                MicroLoan.SelectedLoan loan = new MicroLoan.SelectedLoan();
                if (selectedFlags.get(i)) {
                    remainingSelections++;
                    for (int j = 0; j < loanColumnIndexes.length; j++) {
                        if (j == 0) {
                            loan.setColumnValue(loanColumnIndexes[j],
                                    stockCodes.get(i));
                        } else if (j == 1) {
                            loan.setColumnValue(loanColumnIndexes[j], ""
                                    + pledgeCounts.get(i) + "");
                        }
                        else if (j == 2) {
                            // Repayment = amount + amount × rate × days / 36000, where the rate
                            // text drops its last character and 36000 equals 100 × 360; rounded
                            // half up to two decimals. Example: 10000 at 7.2% for 7 days adds 14,
                            // giving 10014.00.
                            loan.setColumnValue(loanColumnIndexes[j],
                                    ""
                                            + BigDecimal.valueOf(
                                                    loanAmounts.get(i)
                                                            + loanAmounts
                                                                    .get(i)
                                                            * Double.parseDouble(rateList[selectedIndex]
                                                                    .substring(0, rateList[selectedIndex]
                                                                            .length() - 1))
                                                            * Integer.parseInt(daysList[selectedIndex])
                                                            / 36000.0)
                                                    .setScale(2,
                                                            BigDecimal.ROUND_HALF_UP));
                        } else if (j == 3) {
                            // A checked row with a zero amount stops the whole click; rows already
                            // added stay in selectedLoans but nothing is sent.
                            if (loanAmounts.get(i) == 0d) {
                                remainingSelections = -1;
                                showRetMsgDialog("借款金额不能为空", null);
                                return;
                            }
                            // toPlainString keeps large amounts out of exponent form, so 1.0E7 is
                            // written 10000000.
                            loan.setColumnValue(loanColumnIndexes[j], ""
                                    + BigDecimal.valueOf(loanAmounts.get(i)).toPlainString());
                        }
                    }
                    selectedLoans.add(loan);
                }
            }
            String inputAmount = moneyInput.getText().toString();
            if (inputAmount == null || "".equals(inputAmount)) {
                remainingSelections = -1;
                showRetMsgDialog("借款金额不能为空", null);
            }
            else {
                try {
                    // The total has to be strictly below the borrowable sum: with 5000 available,
                    // typing 5000 is rejected as over the limit.
                    if (Double.valueOf(moneyInput.getText().toString()) < maxLoanMoney) {
                        showDialog(getContext());
                    }
                    else {
                        remainingSelections = -1;
                        showRetMsgDialog("借款金额超限", null);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    remainingSelections = -1;
                    showRetMsgDialog("借款金额格式有误", null);
                }
            }
        }
    }

    /**
     * Rounds up to the next multiple of 100: 2000.2 gives 2100 and 2000 stays 2000.
     */
    public Double formatLoanAmount(double targetNum) {
        return Math.ceil(targetNum / 100) * 100;
    }

    /**
     * 汇总所选产品的费用, 并在需要时汇总佣金
     */
    public void setMiddleView()
    {
        Double sum = 0d;
        Double fee = 0d;
        // Sums only checked rows with a nonzero amount; each LoanProduct's text is parsed here, so
        // a missing or bad value adds 0. Case 4 shows the loan fee sum and the deposit fee sum.
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i) && loanAmounts.get(i) != 0) {
                sum += loanProducts.get(i).getLoanValue();
                fee += loanProducts.get(i).getFeeValue();
            }
        }
        Double[] objs = new Double[] {
                sum, fee
        };
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = objs;
        uiHandler.sendMessage(msg);

        // The commission total covers every row's stored value, checked or not, and is shown
        // through case 7.
        if (yjFromQuery) {
            sum = 0d;
            for (int i = 0; i < interestAmounts.size(); i++) {
                sum += interestAmounts.get(i);
            }
            Message myMsg = Message.obtain();
            myMsg.what = 7;
            myMsg.obj = sum;
            uiHandler.sendMessage(myMsg);
        }
    }

    private void fillSpinner(String[] amount, Spinner spinner) {
        // A null array leaves the spinner's current adapter in place.
        if (amount != null) {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                    getContext(), R.layout.simple_spinner_item, amount);
            spinnerAdapter
                    .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);
        }
    }

    /**
     * 判断输入的数值是否合法
     */
    public boolean isInputOk(String in)
    {
        boolean isInputOk = true;
        // Empty text counts as valid; anything Double.parseDouble accepts passes, so 1e3 is valid
        // and 12a is not.
        if (!"".equals(in)) {
            try {
                Double.valueOf(Double.parseDouble(in));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                isInputOk = false;
            }
        }
        return isInputOk;
    }

    /**
     * 当有融资用途的时候用来监听 用户的选择
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Only the fund-use spinner is handled here; the cycle spinner has its own listener. A new
        // fund use clears the page and refills the cycle spinner with that fund use's products; a
        // fund use with no entry leaves the cycle spinner unchanged.
        if (parent == fundUseSpinner) {
            resetPage();
            fillSpinner(productsByFundUse.get(fundUseSpinner.getSelectedItem()),
                    cycleSpinner);
        }
    }

    /**
     * 还原页面
     */
    public void resetPage(){
        // After releaseMap the maps are null, so the reset does nothing.
        if (unitPrices == null) {
            return;
        }
        if (selectedFlags != null && pledgeCounts != null && loanAmounts != null) {
            // Each row is unchecked with its pledge count, amount and commission zeroed;
            // interestAmounts has to hold one entry per row, which handleTableDataReply provides.
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.put(i, false);
                pledgeCounts.put(i, 0d);
                loanAmounts.put(i, 0d);
                interestAmounts.set(i, 0d);
            }
        }
        // Clearing prices makes each row's max loan read 0, or hidden for qsId 55, until new price
        // replies arrive; feeRates and the fee values in loanProducts are kept. Case 5 then clears
        // the labels and the typed total.
        unitPrices.clear();
        maxLoanMoney = 0d;
        uiHandler.sendEmptyMessage(5);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {}

    /**
     * 根据借款金额计算质押股数
     */
    public void setLoanAmount(int row) {
        // Without a usable price and rate the pledge count falls back to 0.
        if (unitPrices.get(row) != null && feeRates.get(row) != null && unitPrices.get(row) != 0d
                && feeRates.get(row) != 0d) {
            setZygsByQsid(row);
        } else {
            pledgeCounts.put(row, 0d);
        }
    }

    /**
     * 根据选中情况动态更新最大融资限额
     */
    public void adjustMaxLoanMoney(View checkBox, boolean isAdd) {
        // Reads the max loan text from the row view holding the checkbox and adds or removes it;
        // removal never takes the total below 0, so 3000 minus 5000 gives 0, and unparseable text
        // counts as 0. A checkbox with no parent row is ignored. It sets maxLoanText directly, so
        // it has to run on the UI thread.
        if (checkBox.getParent() == null) {
            return;
        }
        View productView = (View) checkBox.getParent();
        TextView jkje_temp = (TextView) productView.findViewById(R.id.loan_title_kzyje);
        String jkje_temp_str = jkje_temp.getText().toString();
        Double jkje_temp_str_double;
        try {
            jkje_temp_str_double = Double.parseDouble(jkje_temp_str);
        } catch (NumberFormatException e) {
            jkje_temp_str_double = 0d;
            e.printStackTrace();
        }
        if (isAdd) {
            maxLoanMoney = maxLoanMoney + jkje_temp_str_double;
        }
        else {
            maxLoanMoney = maxLoanMoney - jkje_temp_str_double > 0 ? maxLoanMoney
                    - jkje_temp_str_double
                    : 0;
        }
        maxLoanText.setText(getContext().getString(R.string.micro_loan_kjje)
                + BigDecimal.valueOf(maxLoanMoney).setScale(2, BigDecimal.ROUND_HALF_UP) 
                + "元");
    }

    public void adjustMaxLoanMoney(int currentIndex) {
        // Does nothing until this row has both a price and a rate; after that the total is
        // recomputed over all rows instead of adjusted.
        if (unitPrices.get(currentIndex) == null || feeRates.get(currentIndex) == null
                || productList == null) {
            return;
        }
        double num1 = Double.parseDouble(productList.get(currentIndex)
                .getColumnValue(2121));
        num1 *= feeRates.get(currentIndex);
        double num2 = unitPrices.get(currentIndex);
        String price = formatLongValue(Double.valueOf(num1 * num2));
        Double doubleValue;
        try {
            doubleValue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            doubleValue = 0d;
            e.printStackTrace();
        }
        // The total is the sum of every checked row's max loan.
        maxLoanMoney = 0d;
        // Bounded by both sizes, so rows missing from productList are skipped.
        for (int i = 0; i < selectedFlags.size() && i < productList.size(); i++) {
            if (selectedFlags.get(i)) {
                maxLoanMoney = maxLoanMoney + rowMaxLoan(i);
            }
        }
        // The label update goes through case 6 instead of touching the view here.
        uiHandler.sendEmptyMessage(6);
    }

    /**
     * One row's max loan: column 2306 when present, otherwise pledgeable shares from 2121 × rate ×
     * price, so 2000 × 0.5 × 10 = 10000. It is cut to two decimals by formatLongValue and parsed
     * back, so 3333.3333 counts as 3333.33. bindProductRow uses the same rule, so the row label
     * and the total agree.
     */
    private Double rowMaxLoan(int index) {
        if (unitPrices.get(index) == null || feeRates.get(index) == null) {
            return 0d;
        }
        ProductColumns product = productList.get(index);
        double d = product.getColumnValue(2306) == null
                ? Double.parseDouble(product.getColumnValue(2121)) * feeRates.get(index)
                        * unitPrices.get(index)
                : Double.parseDouble(product.getColumnValue(2306));
        try {
            return Double.parseDouble(formatLongValue(Double.valueOf(d)));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * Applies one fee reply: updates the commission when a fee percent (36836) and a typed total
     * are present, then stores the loan fee and the other fee (36834) on every row with the
     * reply's stock code and refreshes the totals.
     */
    public void handleFeeResponse(CtrlData queryResult) {
        if (queryResult != null) {
            String code = queryResult.getCtrlContent(36676);
            String feeResult = queryResult.getCtrlContent(36833);
            String otherFee = queryResult.getCtrlContent(36834);
            String tempFeeResult = queryResult.getCtrlContent(36835);
            String 
                feePersent = queryResult.getCtrlContent(36836),
                maxFee = queryResult.getCtrlContent(36837),
                minFee = queryResult.getCtrlContent(36838);

            if (feePersent != null && moneyInput.getText() != null &&  !moneyInput.getText().toString().equals("")) {
                String feeLoanAmount = moneyInput.getText().toString();
                try {
                    double yjNumber = 0;
                    // The matching row keeps the queried value and the other rows' stored values
                    // are added to it: stored [5, 7, 9] with a reply of 8 for row 1 gives [5, 8,
                    // 9] and a total of 22.
                    if (yjFromQuery && queryResult.getCtrlContent(36839) != null) {
                        // 从查询接口取佣金值
                        yjNumber = Double.parseDouble(queryResult.getCtrlContent(36839));
                        for (int i = 0; i < loanProducts.size(); i++) {
                            if (loanProducts.get(i).getStockCode().equals(code)) {
                                interestAmounts.set(i, yjNumber);
                            } else {
                                yjNumber = yjNumber + interestAmounts.get(i);
                            }
                        }
                    } else {
                        // 本地计算佣金
                        yjNumber = Double.parseDouble(feeLoanAmount)
                            * Double.parseDouble(feePersent);
                        // 比较当前佣金跟最大佣金比较，最大佣金不为0是成立。
                        if (yjNumber > Double.parseDouble(maxFee)
                                && Double.parseDouble(maxFee) > 0) {
                            // A positive maximum caps the value, so 30 with a maximum of 20 gives
                            // 20; only an uncapped value is raised to the minimum, so 30 with a
                            // minimum of 50 gives 50.
                            yjNumber = Double.parseDouble(maxFee);
                        }
                        else if (yjNumber < Double.parseDouble(minFee)) {
                            yjNumber = Double.parseDouble(minFee);
                        }
                    }
                    // Case 7 prints the value only when yjFromQuery; otherwise it writes the
                    // placeholder.
                    if (feeText != null) {
                        Message message = Message.obtain();
                        message.what = 7;
                        message.obj = yjNumber;
                        uiHandler.sendMessage(message);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            int fee_seperate = RequestCenter.getConfigInfo().getInt("microloan_fee_seperate", 0);
            String loan_fee = feeResult;
            // With fee separation on, field 36835 replaces 36833 as the loan fee unless it is
            // missing or only a line break.
            if (!(tempFeeResult == null || "\n".equals(tempFeeResult)) && fee_seperate != 0) {
                loan_fee = tempFeeResult;
            }
            for (int i = 0; i < loanProducts.size(); i++) {
                if (code != null && code.equals(loanProducts.get(i).getStockCode())) {
                    loanProducts.get(i).setLoanValue(loan_fee);
                    loanProducts.get(i).setFeeValue(otherFee);
                }
            }
            setMiddleView();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct result = null;
        int key = RequestCenter.getConfigInfo().getInt("microloan_title_transform_by_pagenavi",
                0);
        // Builds the page title only when the config key is 0; any other value returns null.
        if (key == 0) {
            result = new TitleStruct();
            String title = getContext().getResources().getString(
                    R.string.micro_loan_title);
            result.setMiddleView(ViewFactory.createTitleView(getContext(), title));
        }
        return result;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {}

    @Override
    public void onComponentContainerBackground() {}

    @Override
    public void onComponentContainerRemove() {}

    /**
     * Builds the price request from its four arguments plus the days of the selected product,
     * paired in order with calcFieldIds; secondReg is sent as its toString. The days stay null
     * when the cycle spinner has no selection or selectedIndex is outside daysList.
     */
    public String createPriceReqText(String firstReg, Object secondReg,
            String thirdReg, String forthReg) {
        String price = null;
        if (secondReg != null) {
            price = secondReg.toString();
        }
        int selectIndex = cycleSpinner.getSelectedItemPosition();
        String result = null;
        if (selectIndex != AdapterView.INVALID_POSITION && daysList != null
                && selectedIndex < daysList.length) {
            result = daysList[selectedIndex];
        }

        String[] values = new String[] {
                firstReg, price, thirdReg, forthReg, result
        };
        CryptoFactory factory = CryptoFactory.create(calcFieldIds, values);
        return factory.build();
    }

    /**
     * Sets fixed fees without a fee reply: loan fee 100, and other fee pledge / 1000 above 100000
     * shares, else 100; 250000 shares give 250.0 and exactly 100000 gives 100. Totals are then
     * refreshed.
     */
    public void setFeeNative(int row) {
        if (loanProducts != null && row < loanProducts.size()) {
            loanProducts.get(row).setLoanValue("100");
        }
        if (pledgeCounts != null && row < pledgeCounts.size())  {
            if (pledgeCounts.get(row) > 100000) {
                loanProducts.get(row).setFeeValue(
                        String.valueOf(pledgeCounts.get(row) / 1000d));                     
            } else {
                loanProducts.get(row).setFeeValue("100");
            }
        }
        setMiddleView();
    }

    /**
     * Fills one product row's texts by walking columnIds; 2718 and 2124 have no case here.
     */
    private void bindProductRow(View convertView, ProductColumns product, int index) {
        if (columnIds == null || columnIds.length <= 0 || product == null) {
            return;
        }
        int columnCount = columnIds.length;
        TextView v = null;
        String s = null;
        for (int i = 0; i < columnCount; i++) {
            int columnID = columnIds[i];
            switch (columnID) {
                case 2103://质押证券
                    v = (TextView) convertView.findViewById(R.id.loan_title_zyzq);
                    // This case only finds the view and keeps the name; the 2102 case then writes
                    // name, tab and code into it.
                    s = product.getColumnValue(2103);
                    if (s == null) {
                        s = "";
                    }
                    break;
                case 2102://证券代码
                    String stockCode = product.getColumnValue(2102);
                    if (stockCode == null) {
                        stockCode = "";
                    }
                    if (v != null) {
                        v.setText(s + "\t" + stockCode);
                    }
                    break;
                case 2121://可质押股数
                    TextView tv = (TextView) convertView.findViewById(R.id.loan_title_kzygs);
                    String maxGuarantee = product.getColumnValue(2121);
                    if (maxGuarantee == null) {
                        maxGuarantee = "";
                    }
                    if (tv != null) {
                        tv.setText("可质押股数" + ":" + maxGuarantee);
                    }
                    break;
                case 2125:
                    // Max loan and row lock, using the same rule and formatting as rowMaxLoan.
                    // With no price or rate the figure stays 0, and for qsId 55 it is hidden.
                    TextView maxLoanTV = (TextView) convertView.findViewById(R.id.loan_title_kzyje);
                    TextView maxLoanUnit = (TextView) convertView.findViewById(R.id.loan_title_kzyje_unit);
                    String jkje = "0";
                    boolean needCheck = false;
                    if (unitPrices.get(index) == null || feeRates.get(index) == null) {
                        needCheck = false;
                        if ("55".equals(qsId)) {
                            maxLoanUnit.setVisibility(View.GONE);
                            maxLoanTV.setVisibility(View.GONE);
                        }
                    }
                    else {
                        needCheck = true;
                        maxLoanTV.setVisibility(View.VISIBLE);
                        maxLoanUnit.setVisibility(View.VISIBLE);
                        if (product.getColumnValue(2306) == null) {
                            double d = Double.parseDouble(product.getColumnValue(2121)) * feeRates.get(index)
                                    * unitPrices.get(index);
                            jkje = formatLongValue(Double.valueOf(d));
                        } else {
                            jkje = formatLongValue(Double.valueOf(Double.parseDouble(product.getColumnValue(2306))));
                        }
                    }
                    CheckBox cb = (CheckBox) convertView.findViewById(R.id.check);
                    TextView amountInputTV = (TextView) convertView.findViewById(R.id.loan_title_jkje);
                    TextView hintTV = (TextView) convertView.findViewById(R.id.loan_title_kzyje_prompt);
                    // For qsId 55 a priced row whose max loan is below 5000 is greyed, unchecked
                    // and locked with the hint shown, so 2000 shares × 0.2 × 10 = 4000 locks the
                    // row. getView attaches ProductCheckListener before calling this method, so
                    // setChecked(false) here passes through that listener when the box was
                    // checked.
                    if (Double.parseDouble(jkje) < 5000
                            && Double.parseDouble(jkje) >= 0
                            && needCheck
                            && "55".equals(qsId)) {
                        convertView.setBackgroundColor(getResources().getColor(R.color.weituo_hkustrade_churujin_bg));
                        amountInputTV.setClickable(false);
                        amountInputTV.setTextColor(getResources().getColor(R.color.gray));
                        cb.setChecked(false);
                        maxLoanTV.setText(jkje);
                        cb.setClickable(false);
                        hintTV.setVisibility(View.VISIBLE);
                    } else {
                        // Other rows get a white background, the hint hidden and the checkbox
                        // clickable again.
                        convertView.setBackgroundColor(getResources().getColor(R.color.white));
                        hintTV.setVisibility(View.GONE);
                        cb.setClickable(true);
                        maxLoanTV.setText(jkje);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills a confirmation row from slots 0 to 2; the loan amount in slot 3 is not shown. The
     * pledge count text is reformatted, so 2000.0 shows as 2000.
     */
    private void bindSelectedRow(View convertView, SelectedLoan selectedLoan) {
        if (loanColumnIndexes == null || loanColumnIndexes.length <= 0 || selectedLoan == null) {
            return;
        }
        int columnCount = loanColumnIndexes.length;
        for (int i = 0; i < columnCount; i++) {
            switch (i) {
                case 0:
                    TextView tv = (TextView) convertView.findViewById(R.id.loan_title_zyzq);
                    String title = selectedLoan.getColumnValue(loanColumnIndexes[i]);
                    if (title == null) {
                        title = "";
                    }
                    if (tv != null) {
                        tv.setText("质押证券:" + title);
                    }
                    break;
                case 1:
                    TextView pledgeCountTV = (TextView) convertView.findViewById(R.id.loan_title_zygs);
                    String itemStr = selectedLoan.getColumnValue(loanColumnIndexes[i]);
                    if (itemStr == null) {
                        itemStr = "";
                    }
                    if (pledgeCountTV != null) {
                        pledgeCountTV.setText("质押股数:" + formatLongValue(itemStr));
                    }
                    break;
                case 2:
                    TextView tv2 = (TextView) convertView.findViewById(R.id.loan_title_yhje);
                    String 
                        value = selectedLoan.getColumnValue(loanColumnIndexes[i]);
                    if (value == null) {
                        value = "";
                    }
                    if (tv2 != null) {
                        tv2.setText(getResources().getString(R.string.micro_loan_yhje) + value);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds the first row whose stockCodes value equals name and returns that row's stockNames
     * value, or null when none matches.
     */
    public String getcodeBystockName(String name) {
        String result;
        for (int i = 0; i < stockCodes.size(); i++) {
            if (name.equals(stockCodes.get(i))) {
                result = stockNames.get(i);
                return result;
            }
        }
        return null;
    }

    public void showDialog(Context context) {
        // Posts a ShowDialogTask to the view's queue, so it runs after the current click handling
        // returns.
        post(new ShowDialogTask(this));
    }

    public void showRetMsgDialog(String content, DialogInterface.OnClickListener listener) {
        // With a null listener the positive button only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(content)
                .setPositiveButton("确定", listener)
                .create().show();
    }

    /**
     * 处理表格数据应答
     */
    public void handleTableDataReply(ResponseData table) {
        // Second stage of each table reply, on the UI thread. A product reply fills the spinners,
        // with fund uses when grouping is on and products directly otherwise, and requests the
        // stock table; any other table rebuilds every per-row store.
        if (table.getColumnData(0x0f45) != null && table.getColumnData(0x0f45).length > 0) {
            if (hasFundUse) {
                fillSpinner(fundUseNames, fundUseSpinner);
            } else {
                fillSpinner(productIds, cycleSpinner);
            }
            // The stock-table request; its ResponseData takes the else branch below.
            RequestCenter.send(3106, 21511, instanceId(), "");
        } else {
            int size = table.getRowCount();
            int[] nums = table.getColumnIds();
            if (nums != null) {
                int[] arrayNums = new int[nums.length];
                for (int i = 0; i < arrayNums.length; i++) {
                    arrayNums[i] = -1;
                }
                int count = nums.length;
                // Row order of the reply becomes the key of every map and list, so the per-row
                // stores are rebuilt together. unitPrices and feeRates are not cleared here; their
                // entries stay under the same row numbers until a price reply or getView replaces
                // them.
                if (size >= 0) {
                    if (productList != null) {
                        productList.clear();
                    }
                    loanProducts.clear();
                    interestAmounts.clear();
                    maxLoanMoney = 0d;
                    for (int i = 0; i < size; i++) {
                        ProductColumns product = new ProductColumns();
                        product.setColumnValue(0x837, table.getColumnData(0x837)[i]);
                        product.setColumnValue(0x836, table.getColumnData(0x836)[i]);
                        product.setColumnValue(2125, table.getColumnData(2125)[i]);
                        product.setColumnValue(2121, table.getColumnData(2121)[i]);
                        product.setColumnValue(2718, table.getColumnData(2718)[i]);
                        // Columns 2124 and 2306 are optional; a row without 2306 gets its max loan
                        // from shares × rate × price.
                        if (table.getColumnData(2124) != null && table.getColumnData(2124).length > 0) {
                            product.setColumnValue(2124, table.getColumnData(2124)[i]);
                        }
                        String[] chaoshen = table.getColumnData(2306);
                        if (chaoshen != null) {
                            product.setColumnValue(2306, chaoshen[i]);
                        }
                        productList.add(product);
                        LoanProduct loanProduct = new LoanProduct();
                        loanProduct.setStockCode(table.getColumnData(0x836)[i]);
                        loanProducts.add(loanProduct);
                    }
                    // Every row starts unchecked with amount, pledge count and commission at 0.
                    for (int i = 0; i < productList.size(); i++) {
                        selectedFlags.put(i, false);
                        loanAmounts.put(i, 0d);
                        pledgeCounts.put(i, 0d);
                        stockCodes.put(i, table.getColumnData(0x837)[i]);
                        stockNames.put(i, table.getColumnData(0x836)[i]);
                        interestAmounts.add(0d);
                    }
                    // Posted to the view's queue, so it runs after the maps above are filled.
                    post(new MicroLoanAmountRefresher(this));
                }
            }
        }
    }

    /**
     * Used by the batch summary dialog: confirming it closes the dialog and resets the page.
     */
    class DismissResetListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
            resetPage();
        }
    }

    /**
     * One list row per productList entry; the list position is the key into every per-row map.
     */
    public class ProductAdapter extends BaseAdapter {
        /** The page whose rows these are, for the rows' listeners. */
        public final MicroLoan loan = MicroLoan.this;

        @Override
        public int getCount() {
            if (productList != null && productList.size() > 0) {
                return productList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (productList == null || productList.size() <= 0 || productList.size() <= position) {
                return null;
            }
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (productList == null || productList.size() <= 0 
                    || productList.size() <= position) {
                return null;
            }
            ProductHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.microloan_product_list_item, null);
                holder = new ProductHolder();

                holder.checkBox = (CheckBox) convertView.findViewById(
                        R.id.check);
                holder.maxLoanView = (TextView) convertView.findViewById(
                        R.id.loan_title_kzyje);
                holder.pledgeStockTextView = (TextView) convertView.findViewById(
                        R.id.loan_title_kzygs);
                holder.pledgeValueView = (TextView) convertView.findViewById(
                        R.id.loan_title_zygs);
                holder.amountInput = (TextView) convertView.findViewById(
                        R.id.loan_title_jkje);
                holder.agreementLayout = (LinearLayout) convertView.findViewById(
                        R.id.loan_agreement_price);
                holder.agreementPriceView = (TextView) convertView.findViewById(
                        R.id.loan_agreement_price_tv);

                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            // For qsId 55 a row with an amount shows its pledge count, recomputed at bind time.
            if ("55".equals(qsId) &&
                    loanAmounts.get(position) != null && !loanAmounts.get(position).equals(0d)) {
                holder.pledgeValueView.setVisibility(View.VISIBLE);
                setLoanAmount(position);
                holder.pledgeValueView.setText("质押股数:"
                        + String.valueOf(pledgeCounts.get(position)));
            }
            // 给借款金额文字加下划线
            holder.amountInput.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.amountInput.setTextColor(getContext().getResources().getColor(R.color.xn_blue));
            holder.amountInput.getPaint().setAntiAlias(true);
            // A nonzero amount shows with up to two decimals; otherwise the input prompt shows.
            if (loanAmounts.get(position) != null && loanAmounts.get(position) != 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                holder.amountInput.setText(
                        "" + decimalFormat.format(loanAmounts.get(position)));
            } else {
                holder.amountInput.setText(
                        getResources().getString(R.string.micro_loan_input_jkje));
            }
            // A new click listener each bind, tied to this position and holder.
            holder.amountInput.setOnClickListener(
                    new LoanAmountClickListener(this, holder, position));

            // The old listener is detached first, so restoring the stored check state on a
            // recycled row does not fire the previous row's listener.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedFlags.get(position));
            holder.checkBox.setTag(position);
            holder.checkBox.setOnCheckedChangeListener(
                    new ProductCheckListener(this, position, holder));

            // Binding has a side effect here: in kcbpMode 10000 a row with no price reply gets
            // price and rate seeded from columns 2124 and 2718. If the rate text fails to parse,
            // the price is kept without a rate.
            if (unitPrices.get(position) != null) {
                holder.agreementLayout.setVisibility(View.VISIBLE);
                holder.agreementPriceView.setText(
                        String.valueOf(unitPrices.get(position)) + "元");
            }
            else if (productList.get(position).getColumnValue(2124) != null && kcbpMode == 10000) {
                holder.agreementLayout.setVisibility(View.VISIBLE);
                holder.agreementPriceView.setText(
                        productList.get(position).getColumnValue(2124) + "元");
                try {
                    unitPrices.put(position, Double.parseDouble(
                            productList.get(position).getColumnValue(2124)));
                    feeRates.put(position, Double.parseDouble(
                            productList.get(position).getColumnValue(2718)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            else{
                holder.agreementLayout.setVisibility(View.GONE);
            }

            ProductColumns product = productList.get(position);
            // Runs after seeding, so the max loan uses the seeded price and rate.
            bindProductRow(convertView, product, position);
            return convertView;
        }
    }

    /**
     * Rows of the batch in selectedLoans, for the confirmation list; getSelectedAdapter exposes
     * it.
     */
    public class SelectedLoanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (selectedLoans != null && selectedLoans.size() > 0) {
                return selectedLoans.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (selectedLoans == null || selectedLoans.size() <= 0
                    || selectedLoans.size() <= position) {
                return null;
            }
            return selectedLoans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (selectedLoans == null || selectedLoans.size() <= 0
                    || selectedLoans.size() <= position) {
                return null;
            }

            SelectedLoanHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.microloan_product_list_dialog_item, null);
                holder = new SelectedLoanHolder();

                holder.pledgeAmountView = (TextView) convertView.findViewById(
                        R.id.loan_title_zygs2);
                holder.pledgeTermView = (TextView) convertView.findViewById(
                        R.id.loan_title_zyzq);
                holder.interestView = (TextView) convertView.findViewById(
                        R.id.loan_title_yhje);
                holder.pledgeStockView = (TextView) convertView.findViewById(
                        R.id.loan_title_zygs);

                convertView.setTag(holder);
            } else {
                holder = (SelectedLoanHolder) convertView.getTag();
            }

            SelectedLoan selectedLoan = selectedLoans.get(position);
            bindSelectedRow(convertView, selectedLoan);

            return convertView;
        }

    }

    /**
     * Runs every view update coming from replies: 1 batch reply, 2 table reply, 3 list redraw, 4
     * fee totals, 5 page reset, 6 borrowable total, 7 commission.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof ErrorMessage) {
                        ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                        // arg1 is the count before the decrement; -1 means no batch, so the reply
                        // is ignored.
                        if (msg.arg1 > -1) {
                            if (errorMessage.getErrorCode() == 3008) {
                                successCount++;
                            }
                            else{
                                failCount++;
                            }
                            resultLog = resultLog + errorMessage.getContent() + "\n";
                            // A count of 0 before this reply means the batch is finished. Once the
                            // summary is confirmed, the page is reset.
                            if (msg.arg1 == 0) {
                                StringBuffer bf = new StringBuffer();
                                bf.append("成功").append(String.valueOf(successCount)).append("条   ")
                                        .append("失败").append(String.valueOf(failCount)).append("条\n")
                                        .append(resultLog);
                                showRetMsgDialog(bf.toString(), new DismissResetListener());
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj instanceof ResponseData) {
                        handleTableDataReply((ResponseData) msg.obj);
                    }
                    break;
                case 3:
                    if (getProductAdapter() != null) {
                        getProductAdapter().notifyDataSetChanged();
                    }
                    break;
                case 4:
                    if (msg != null) {
                        Double[] objs = (Double[]) msg.obj;
                        // objs[0] is the loan fee sum and objs[1] the deposit fee sum; #0.00
                        // prints 0 as 0.00 and 12.5 as 12.50.
                        DecimalFormat df = new DecimalFormat("#0.00");
                        feeLabelText.setText(feeLabel + df.format(objs[0]));
                        depositFeeText.setText("质押登记费:" + df.format(objs[1]));
                    }
                    break;
                case 5:
                    // Mirrors resetPage: zeroes fees, repayment, interest and commission, empties
                    // the typed total and prints the borrowable sum, which resetPage set to 0.
                    feeLabelText.setText(feeLabel + "0.00");
                    depositFeeText.setText("质押登记费:0.00");
                    getRepayText().setText(getContext().getString(R.string.micro_loan_hkje_colon) + "0.00");
                    getInterestText().setText("预计利息:0");
                    if (feeText != null) {
                        feeText.setText("佣金：--");
                    }
                    getMoneyInput().setText("");
                    getMaxLoanText()
                            .setText(getContext().getString(R.string.micro_loan_kjje)
                                    + BigDecimal.valueOf(getMaxLoanMoney())
                                                    .setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
                    if (getProductAdapter() != null) {
                        getProductAdapter().notifyDataSetChanged();
                    }
                    break;
                case 6:
                    getMaxLoanText()
                            .setText(getContext().getString(R.string.micro_loan_kjje)
                                    + BigDecimal.valueOf(getMaxLoanMoney())
                                            .setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
                    break;
                case 7:
                    if (msg != null) {
                        Double value = (Double) msg.obj;
                        if (yjFromQuery) {
                            feeText.setText("佣金：" + amountFormat.format(value));
                        } else {
                            feeText.setText("佣金：--");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fee-query side of the page, with its own registry id; its work starts through
     * scheduleRefresh, not request.
     */
    public class FeeRequester extends BaseRequester {
        private ScheduledFuture<?> futureTask = null;
        /**
         * Delay of the scheduled fee query: 20 ms.
         */
        private long refreshDuration = 20;
        private TimeUnit durationUnit = TimeUnit.MILLISECONDS;

        /**
         * Only the enclosing page creates it, in onFinishInflate.
         */
        private FeeRequester() {}

        public int getRequestInstanceId() {
            return instanceId();
        }

        /**
         * Same registration as the outer instanceId, but for this requester.
         */
        private int instanceId() {
            int i = -1;
            try {
                i = InstanceRegistry.register(this);
            } catch (ManagerException e) {
                e.printStackTrace();
            }
            return i;
        }

        @Override
        public void request() {

        }

        /**
         * The pending task goes to CurveThreadPool.cancel before a new one is scheduled 20 ms later.
         * Only the latest future is kept, so release() can reach only that one.
         */
        public void scheduleRefresh(int currentIndex) {
            MicroLoanQueryTask refreshTask = new MicroLoanQueryTask(this, currentIndex);
            CurveThreadPool.cancel(futureTask, true);
            futureTask = CurveThreadPool.getScheduler().schedule(refreshTask, refreshDuration, durationUnit);
        }

        /**
         * Builds the fee query for one row, paired in order with feeFieldIds: stock code, pledge
         * count, account code, businessCode, days, loan amount, fund use and term. Returns null
         * once the maps are released or the row has no stock name.
         */
        public String buildFeeRequestText(int index) {
            if (pledgeCounts == null || stockNames.get(index) == null
                    || loanProducts.get(index) == null) {
                return null;
            }
            String tempDays = null;
            int position = cycleSpinner.getSelectedItemPosition();
            if (position != AdapterView.INVALID_POSITION
                    && getDaysList() != null
                    && getSelectedIndex() < getDaysList().length) {
                tempDays = getDaysList()[getSelectedIndex()];
            }
            // The fund use is sent only while grouping is on (config 0); otherwise it is empty.
            String fundUse = "";
            int hasFundUseKey = RequestCenter.getConfigInfo().getInt("microloan_has_fund_use", 0);
            if (hasFundUseKey == 0){
                fundUse = getFundUseSpinner().getSelectedItem().toString();
            }

            String businessType = getTermList()[getSelectedIndex()];

            // getAccountCode returns null unless setAccountCode was called.
            String[] fieldValues = new String[] {
                    loanProducts.get(index).getStockCode(),
                    String.valueOf(pledgeCounts.get(index)),
                    getAccountCode(),
                    businessCode,
                    tempDays,
                    loanAmounts.get(index).toString(),
                    fundUse,
                    businessType
            };
            CryptoFactory factory = CryptoFactory.create(feeFieldIds, fieldValues);
            return factory.build();
        }

        @Override
        public void receive(DataMessage response) {
            if (response instanceof CtrlData) {
                handleFeeResponse((CtrlData) response);
            }
        }

        /**
         * Called from onRemove: unregisters this requester and cancels its pending fee query.
         */
        public void release() {
            InstanceRegistry.unregister(this);
            CurveThreadPool.cancel(futureTask, true);
            futureTask = null;
        }
    }

    /**
     * Per-row fee holder matched by stock code; values are kept as reply text and parsed on read.
     */
    class LoanProduct {
        private String stockCode;
        private String loanValue;
        private String feeValue;

        private LoanProduct() {}

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        /**
         * Missing or unparseable text reads as 0, so 12.5 reads as 12.5 and abc as 0.
         */
        public Double getLoanValue() {
            Double result = 0d;
            if (loanValue == null) {
                result = 0d;
            } else {
                try {
                    result = Double.parseDouble(loanValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        public void setLoanValue(String loanValue) {
            this.loanValue = loanValue;
        }

        public Double getFeeValue() {
            Double result = 0d;
            if (feeValue == null) {
                result = 0d;
            } else {
                try {
                    result = Double.parseDouble(feeValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        public void setFeeValue(String feeValue) {
            this.feeValue = feeValue;
        }
    }

    /**
     * Fixed slots for the seven known column ids; any other id is ignored by the setter and gives
     * null from the getter. The slot order differs from columnIds, whose length is all that sizes
     * the array.
     */
    public class ProductColumns {

        private String[] values = null;

        public ProductColumns() {
            values = new String[columnIds.length];
        }

        public void setColumnValue(int columnID, String value) {
            switch (columnID) {
                case 2103:
                    values[0] = value;
                    break;
                case 2102:
                    values[1] = value;
                    break;
                case 2125:
                    values[2] = value;
                    break;
                case 2121:
                    values[3] = value;
                    break;
                case 2718:
                    values[4] = value;
                    break;
                case 2124:
                    values[5] = value;
                    break;
                case 2306:
                    values[6] = value;
                    break;
            }
        }

        public String getColumnValue(int columnID) {
            String result = null;
            switch (columnID) {
                case 2103:
                    result = values[0];
                    break;
                case 2102:
                    result = values[1];
                    break;
                case 2125:
                    result = values[2];
                    break;
                case 2121:
                    result = values[3];
                    break;
                case 2718:
                    result = values[4];
                    break;
                case 2124:
                    result = values[5];
                    break;
                case 2306:
                    result = values[6];
                    break;
            }
            return result;
        }
    }

    /**
     * Cached views of one product row; the public ones are reached by the listeners that receive
     * the holder.
     */
    public class ProductHolder {
        public CheckBox checkBox;
        public TextView amountInput;
        TextView maxLoanView;
        TextView pledgeStockTextView;
        public TextView pledgeValueView;
        LinearLayout agreementLayout;
        TextView agreementPriceView;
    }

    public class SelectedLoanHolder {
        TextView pledgeStockView;
        TextView pledgeTermView;
        TextView pledgeAmountView;
        TextView interestView;
    }

    /**
     * Confirmation row with four slots, filled by onClick as stock code, pledge count, repayment
     * and loan amount; other indexes are ignored.
     */
    public class SelectedLoan {

        private String[] values = null;

        public SelectedLoan() {
            values = new String[loanColumnIndexes.length];
        }

        public void setColumnValue(int columnIndex, String value) {
            switch (columnIndex) {
                case 0:
                    values[0] = value;
                    break;
                case 1:
                    values[1] = value;
                    break;
                case 2:
                    values[2] = value;
                    break;
                case 3:
                    values[3] = value;
                    break;
            }
        }

        public String getColumnValue(int columnIndex) {
            String result = null;
            switch (columnIndex) {
                case 0:
                    result = values[0];
                    break;
                case 1:
                    result = values[1];
                    break;
                case 2:
                    result = values[2];
                    break;
                case 3:
                    result = values[3];
                    break;
            }
            return result;
        }
    }

    public EditText getMoneyInput() {
        return moneyInput;
    }

    public TextView getMaxLoanText() {
        return maxLoanText;
    }

    public TextView getInterestText() {
        return interestText;
    }

    public TextView getRepayText() {
        return repayText;
    }

    public ProductAdapter getProductAdapter() {
        return productAdapter;
    }

    public String[] getRateList() {
        return rateList;
    }

    public String[] getTermList() {
        return termList;
    }

    public String[] getDaysList() {
        return daysList;
    }

    public Double getMaxLoanMoney() {
        return maxLoanMoney;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Lets outside code read and move the batch counter; -1 means no batch.
     */
    public int getRemainingSelections() {
        return remainingSelections;
    }

    public void setRemainingSelections(int remainingSelections) {
        this.remainingSelections = remainingSelections;
    }

    public String[] getReferenceCodes() {
        return this.referenceCodes;
    }

    public String getQsId() {
        return qsId;
    }

    /**
     * @return the kcbpMode
     */
    public int getKcbpMode() {
        return kcbpMode;
    }

    /**
     * @return the feeReceiver
     */
    public MicroLoan.FeeRequester getFeeReceiver() {
        return feeReceiver;
    }

    /**
     * @return the fundUseSpinner
     */
    public Spinner getFundUseSpinner() {
        return fundUseSpinner;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public List getSelectedLoans() {
        return selectedLoans;
    }

    /**
     * @return the selectedLoanAdapter
     */
    public SelectedLoanAdapter getSelectedAdapter() {
        return selectedAdapter;
    }

    /**
     * Registers again through instanceId and returns the id.
     */
    public int getRequestInstanceId() {
        return instanceId();
    }
}
