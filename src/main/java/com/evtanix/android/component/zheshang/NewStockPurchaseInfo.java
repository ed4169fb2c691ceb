/*
 * Shows the details of one new stock and offers a purchase button handled by
 * PurchaseClickListener. The map arrives through parseRuntimeParam as value type 26, and
 * setStockInfo copies its fields into the TextViews. Those views are found in onPageFinishInflate,
 * which must run before the parameter is applied. Two static getters expose the lower name and
 * code views of an instance.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.PurchaseClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import java.util.Map;

/**
 * 每只新股购买详细信息页面  包括新股名称、日期、价格等
 * 
 *
 */
public class NewStockPurchaseInfo extends LinearLayout implements ComponentLifecycle {
    private TextView newStockNameTv;   //头部股票名称
    private TextView stockNameTv;   //下面股票名称
    private TextView stockCodeTv;   //股票代码
    private TextView purchaseDateTv; //申购日期
    private TextView openDateTv;   //开板日期
    private TextView publicPriceTv;  //发行价格
    private TextView incomeTv;       //发行市盈率
    private TextView totalAmountTv;  //发行数量
    private Button purchaseBtn;  //申购新股按钮

    /**
     * Keys read: STOCKNAME, STOCKCODE, SGDATE, JD, FXJG, FXSYL and FXSL.
     */
    private Map<String, String> stockInfo;

    /**
     * Return the given instance's lower name and code views; both are null until
     * onPageFinishInflate has run.
     */
    public static TextView getStockNameTv(NewStockPurchaseInfo info) {
        return info.stockNameTv;
    }
    public static TextView getStockCodeTv(NewStockPurchaseInfo info) {
        return info.stockCodeTv;
    }

    public NewStockPurchaseInfo(Context context) {
        super(context);
    }
    
    public NewStockPurchaseInfo(Context context, AttributeSet atttrs){
        super(context, atttrs);
    }
    
    /**
     * 将新股信息展示到view中
     */
    public void setStockInfo(){
        // A null or empty map leaves every view unchanged. The name fills both the header and the
        // body view, and any missing key sets null text.
        if(stockInfo != null && stockInfo.size() != 0){
            newStockNameTv.setText(stockInfo.get("STOCKNAME"));
            stockNameTv.setText(stockInfo.get("STOCKNAME"));
            stockCodeTv.setText(stockInfo.get("STOCKCODE"));
            purchaseDateTv.setText(stockInfo.get("SGDATE"));
            openDateTv.setText(stockInfo.get("JD"));
            publicPriceTv.setText(stockInfo.get("FXJG"));
            incomeTv.setText(stockInfo.get("FXSYL"));
            totalAmountTv.setText(stockInfo.get("FXSL"));
        }
    }
    
    /**
     * 初始化视图
     */
    @Override
    public void onPageFinishInflate() {
        newStockNameTv = (TextView) findViewById(R.id.newstock_name_tv);
        stockNameTv = (TextView) findViewById(R.id.stockname_2);
        stockCodeTv = (TextView)findViewById(R.id.stockcode_2);
        purchaseDateTv = (TextView)findViewById(R.id.purchase_date_2);
        openDateTv = (TextView)findViewById(R.id.open_data_2);
        publicPriceTv = (TextView)findViewById(R.id.public_price_2);
        incomeTv = (TextView)findViewById(R.id.income_2);
        totalAmountTv = (TextView)findViewById(R.id.total_amount_2);
        purchaseBtn = (Button)findViewById(R.id.newstock_purchase_btn);
        // The listener receives this instance, which the static getters make readable.
        purchaseBtn.setOnClickListener(new PurchaseClickListener(this));
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 26 is accepted; anything else is ignored. The unchecked cast expects the
        // Map<String, String> that NewStockPurchase.onItemClick sends.
        if (arg0 != null && arg0.getValueType() ==  26){
            stockInfo = (Map<String, String>)arg0.getValue();
            setStockInfo();
        }
    }

    @Override
    public void onActivity() {
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }
    
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
