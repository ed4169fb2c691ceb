/*
 * Shows a pull-to-refresh list of finance products in which each row has a name, code, level, a
 * colored rise value and a buy button, and turns purchase and subscription actions into request
 * messages. The base class pages through ApiConfig.PRODUCT_LIST_URL using getHttpRequest.
 * parseData turns each response into a ListResult carrying either products with a total count or
 * an error code with a message. The static helpers subscribeFor and purchaseFor let other classes
 * start those actions on a given list. Both actions look up a page id by product type, and
 * purchase checks login first, showing a sign-in dialog when the user is logged out. receive maps
 * error codes from a PendingRequest to runnables posted to the UI thread.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.android.view.PullToRefreshListViewBase;
import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.BuyClickListener;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DateFormatUtil;
import com.evtanix.optimize.DialogCancelListener;
import com.evtanix.optimize.ErrorRunnable;
import com.evtanix.optimize.FinanceProduct;
import com.evtanix.optimize.HttpRequest;
import com.evtanix.optimize.ItemClickListener;
import com.evtanix.optimize.JsonListParser;
import com.evtanix.optimize.LoginRunnable;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ProductType;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ShowDialogTask;
import com.evtanix.optimize.SignInDialogListener;
import com.evtanix.optimize.ToastRunnable;
import com.evtanix.optimize.ViewHolder;
import com.evtanix.plat.android.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of chosen finance products.
 */
public class FinanceChosenProduct
        extends PullToRefreshListViewBase<FinanceProduct>
        implements PullToRefreshBase.OnRefreshListener, DataReceiver {
    //满足最近1月涨幅的type, 0-最近一月涨幅Label，1-预期年化收益Label
    private static final String[] riseLabels = { "近一月涨幅", "预期年化收益" };

    /**
     * Shown in place of a null or empty rise value.
     */
    private static final Spanned emptyText = Html.fromHtml("--");
    /**
     * Static and shared by every instance; initColors fills it on each inflation, index 0 for
     * non-negative values and index 1 for negative ones.
     */
    private static int[] riseColors = new int[2];

    private static String cachedText = "";
    /**
     * Keyed by ProductType code; SparseIntArray.get returns 0 for a missing key, which subscribe
     * treats as no page.
     */
    private static final SparseIntArray buyRequestCodes = new SparseIntArray();
    /**
     * Same keys as buyRequestCodes; purchase uses these ids when the product code does not pass
     * DateFormatUtil.isValid.
     */
    private static final SparseIntArray loginRequestCodes = new SparseIntArray();
    static {
        buyRequestCodes.put(ProductType.JJ.getCode(), 5021);
        buyRequestCodes.put(ProductType.XNLC.getCode(), 5020);
        buyRequestCodes.put(ProductType.XTLC.getCode(), 5022);
        buyRequestCodes.put(ProductType.YHLC.getCode(), 5019);

        loginRequestCodes.put(ProductType.JJ.getCode(), 3201);
        loginRequestCodes.put(ProductType.XNLC.getCode(), 3195);
        loginRequestCodes.put(ProductType.XTLC.getCode(), 3193);
        loginRequestCodes.put(ProductType.YHLC.getCode(), 3106);
    }

    /**
     * Written by startPurchase and read by purchase, so purchase must not run before a product is
     * selected.
     */
    private FinanceProduct selectedProduct;
    /**
     * Created once and reused; useCache and pageNo are rewritten on every getHttpRequest call.
     */
    private HttpRequest httpRequest;

    public static SparseIntArray getLoginRequestCodes() {
        return FinanceChosenProduct.loginRequestCodes;
    }

    public static FinanceProduct getSelectedProduct(
            FinanceChosenProduct financeChooseProduct) {
        return financeChooseProduct.selectedProduct;
    }

    /**
     * Buy for function.
     */
    public static void subscribeFor(FinanceChosenProduct financeChooseProduct, FinanceProduct product) {
        financeChooseProduct.subscribe(product);
    }

    public static void purchaseFor(FinanceChosenProduct financeChooseProduct,
                                   FinanceProduct product) {

        financeChooseProduct.startPurchase(product);
    }


    public FinanceChosenProduct(Context context) {
        super(context);
    }

    public FinanceChosenProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinanceChosenProduct(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initColors();
    }

    /**
     * Also registers this view as its own refresh listener, so pull-to-refresh only works after
     * inflation.
     */
    private void initColors() {
        riseColors[0] = getResources().getColor(R.color.xn_red);
        riseColors[1] = getResources().getColor(R.color.xn_blue);
        setOnRefreshListener(this);
    }

    @Override
    public PullToRefreshListViewBase.ListResult<FinanceProduct> parseData(String content) {
        return parseResponse(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_finance_chosen_product_xinan;
    }

    @Override
    public void convert(ViewHolder viewHolder, FinanceProduct product, int position) {
        // For funds the row shows the recent rise under the first label; every other type,
        // including a null type, shows the expected rate under the second.
        boolean isFund = isFundType(product.getRiseType());

        // set product name
        viewHolder.setText(R.id.product_name, product.getName());

        // set product code
        viewHolder.setText(R.id.product_code, product.getCode());

        // set product level
        viewHolder.setText(R.id.product_level, product.getLevel());

        // set rise label
        viewHolder.setText(R.id.product_rise_label, riseLabel(product.getRiseType()));

        // set recent rise
        viewHolder.setText(R.id.product_rise,
                           formatRise(isFund ? product.getRecentRise() : product.getExpectedRate()));

        // set product recomment
        viewHolder.setText(R.id.product_rec, product.getRecommend());

        // set click listener for item,use for jump to detail page
        viewHolder.getView(R.id.rl_product).setOnClickListener(
                new ItemClickListener(this, position, product));
        // set click listener for buy button ,use for buy
        viewHolder.getView(R.id.btn_shengou).setOnClickListener(new BuyClickListener(this, position, product));
    }

    /**
     * The product is stored first because purchase reads it from the field rather than from a
     * parameter.
     */
    private void startPurchase(FinanceProduct product) {
        selectedProduct = product;
        purchase();
    }

    /**
     * The product id is parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException. A request is sent only when the table has a page id for it and the
     * category is non-empty. Example: an id equal to ProductType.JJ's code gives page 5021, with
     * the category as param key 5.
     */
    private void subscribe(FinanceProduct product) {

        String type =product.getProductId();
        String category = product.getCategory();
        int pageId  = buyRequestCodes.get(Integer.valueOf(type));
        if (product != null && pageId != 0 && category != null && !"".equals(category)) {
            RequestMessage message = new RequestMessage(0, pageId);
            message.addParam(new RequestParam(5, category));
            RequestSender.send(message);
        }

    }

    /**
     * pageNo comes from the base class and is incremented by onRefresh before each reload.
     */
    @Override
    public HttpRequest getHttpRequest() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest(ApiConfig.PRODUCT_LIST_URL);
        }
        httpRequest.useCache = true;
        httpRequest.params.put("pageNo", pageNo + "");
        return httpRequest;
    }

    //true 是最近一月最近一月涨幅，false 是 预期年化收益
    private  static  String riseLabel(ProductType type) {
        return  isFundType(type) ? riseLabels[0]:riseLabels[1];
    }

    /**
     * Example: "-1.2%" starts with "-" and is drawn in riseColors[1]; "3.4%" and "0.00" are drawn
     * in riseColors[0]; null or "" gives "--".
     */
    private  static Spanned formatRise(String rise) {
        return (rise == null || "".equals(rise)) ? emptyText:buildRiseText(rise, !rise.startsWith("-"));
    }

    private  static Spanned buildRiseText(String rise, boolean red) {
        StringBuilder content = new StringBuilder();
        content.append("<font color=\"");
        content.append(red ? riseColors[0]:riseColors[1]);
        content.append("\">");
        if (!TextUtils.isEmpty(rise)) {
            content.append(rise);
        }
        content.append("</font>");
        return Html.fromHtml(content.toString());
    }

    /**
     * 判断该type是否为基金类型
     * @param type
     * @return
     */
    private static boolean isFundType(ProductType type) {
        // A null type counts as not a fund.
        return (type == null) ? false:type.equals(ProductType.JJ);
    }

    /**
     * Steps: the body is split into a map, and totalCount is used only when it is all digits. The
     * "result" entry is then tried as a JSON object. If that fails (for example, it is an array)
     * or it has no "code", optString leaves the code null or empty and the success path runs with
     * code 1 and the parsed products. A non-empty code marks an error and carries the message,
     * with the numeric code set only when it is all digits. Example: {"code":"12","message":"x"}
     * gives code 12 and message "x". A JSONException from the outer parsing returns the result
     * with its defaults.
     */
    private  synchronized PullToRefreshListViewBase.ListResult<FinanceProduct> parseResponse(String content) {
        PullToRefreshListViewBase.ListResult<FinanceProduct> result = new PullToRefreshListViewBase.ListResult<FinanceProduct>();
        try {
            Map<String, String> map = JsonListParser.parseToMap(content);
            String totalCountStr = map.get("totalCount");
            int totalCount = 0;
            if (TextUtils.isDigitsOnly(totalCountStr)) {
                totalCount = Integer.parseInt(totalCountStr);
            }
            String resultStr = map.get("result");
            JSONObject jsonObject = null;
            String code = null;
            String message = null;

            try {
                jsonObject = new JSONObject(resultStr);
                code = jsonObject.optString("code");
                message = jsonObject.optString("message");
            } catch (JSONException ex) {
                // do nothing
            }

            if (!TextUtils.isEmpty(code)) {
                if (TextUtils.isDigitsOnly(code)) {
                    result.setCode(Integer.parseInt(code));
                }
                result.setErrorMessage(message);
            } else {

                result.setTotalCount(totalCount);
                result.setCode(1);
                result.setData(FinanceProduct.parse(resultStr));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logged out: only the login dialog appears and nothing is sent. Logged in: the page id is
     * 2735 when the product code passes DateFormatUtil.isValid, otherwise the table id (0 if the
     * type is missing). XNLC products send a ContractInfo with name, code, category and extra,
     * while others send just the code, both under param key 6.
     */
    private void purchase() {
        SessionManager manager = SessionManager.getInstance();
        DataManager dataManager = manager.getDataManager();
        String type = selectedProduct.getProductId();
        String productCode = selectedProduct.getCode();
        // Looked up before the login check, so a non-numeric product id throws even for a
        // logged-out user.
        int pageId = loginRequestCodes.get(Integer.valueOf(type));
        if (!dataManager.isLoggedIn()) {
            showLoginDialog();
        } else {
            int code = DateFormatUtil.isValid(productCode) ? 2735 : pageId;
            RequestMessage request = new RequestMessage(0, code);
            RequestParam param;
            if (ProductType.matches(ProductType.XNLC, selectedProduct.getProductId())) {
                ContractInfo contractInfo = new ContractInfo(selectedProduct.getName(), productCode, selectedProduct.getCategory());
                contractInfo.extra = selectedProduct.getExtra();
                param = new RequestParam(6, contractInfo);
            } else {
                param = new RequestParam(6, productCode);
            }

            request.addParam(param);
            RequestSender.send(request);
        }
    }

    private void showLoginDialog() {
        Resources rs = getResources();
        // The positive button's SignInDialogListener is given page id 2602.
        showDialog(rs.getString(R.string.notice), rs.getString(R.string.xi_wdlts), rs.getString(R.string.wt_login), 2602);
    }

    private void showDialog(String ts, String s1, String s2, int pageId) {
        SignInDialogListener l = new SignInDialogListener(this, pageId);
        AlertDialog.Builder builder = (new AlertDialog.Builder(getContext())).setTitle(ts).setMessage(s1);
        // A null button text falls back to the standard OK label.
        if (s2 == null) {
            s2 = getResources().getString(R.string.button_ok);
        }

        builder.setPositiveButton(s2, l);
        builder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogCancelListener(this));
        builder.show();
    }

    @Override
    public void receive(DataMessage dataMessage) {
        if (dataMessage instanceof PendingRequest) {
            PendingRequest pendingRequest = (PendingRequest) dataMessage;
            int code = pendingRequest.getErrorCode();
            String type = pendingRequest.getProductId();
            String code1 = pendingRequest.getProductCode();
            if (code == 3058) {
                post(new LoginRunnable(this));
            } else if (code != 3073 && code != 3074) {
                if (code == 3100) {
                    post(new ShowDialogTask(this, code1));
                } else {
                    post(new ToastRunnable(this, type, code1));
                }
            } else {
                post(new ErrorRunnable(this, type, code1, code));
            }
        }

    }


    @Override
    public void request() {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        ++pageNo;
        reloadData();
        isLoadingMore = true;
    }

    private void reloadData() {
        prepareRequest();
        sendRequest();
    }

}
