/*
 * Shows today's subscribable new stocks and the user's available funds, and routes taps to other
 * pages through RequestSender. onPageFinishInflate binds the views, creates the adapter and
 * handler, then starts an HTTP request whose onSuccess result goes through parseJson into
 * stockList. parseJson posts message 0 or 2 to MessageHandler, which binds the list or shows the
 * empty state. The request() reply arrives at receive, which sends fund data (ResponseData)
 * through setFundView as message 1, and sends a PendingRequest to judgePermission to pick page
 * 3418 or 3421. onRemove clears and nulls the handler, so results arriving later are dropped.
 */
package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.DialogOkListener;
import com.evtanix.optimize.ShowDialogTask;
import com.evtanix.optimize.SendRequestTask;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.NewStockRequest;
import com.evtanix.optimize.HttpRequestTask;
import com.evtanix.optimize.RequestListener;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.JsonListParser;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新股申购主页面
 * 
 *
 */
public class NewStockPurchase extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ComponentLifecycle, DataReceiver, RequestListener {
    /**
     * Exists only between onPageFinishInflate and onRemove; every sender checks it for null, so
     * results arriving before inflation or after removal are silently discarded.
     */
    private MessageHandler messageHandler;
    
    private TextView noNewStockTv;
    private TextView queryNewStockTv;
    private TextView fundCanUseTv;
    private TextView yzzzBtn;
    private TextView rzdxBtn;
    
    private HttpRequestTask requestTask;
    private NewStockRequest dataRequest;
    private ListView newStockList;  //今日可申购列表
    private StockAdapter stockAdapter;
    /**
     * Filled by parseJson; the handler binds this same list to the adapter and onItemClick indexes
     * it, so list positions and item clicks stay aligned.
     */
    private List<Map<String, String>> stockList;
    
    public NewStockPurchase(Context context){
        super(context);
    }
    
    public NewStockPurchase(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void receive(DataMessage dm) {
        // Dispatches on the concrete message type; any other DataMessage subtype is ignored.
        if (dm instanceof ResponseData) {
            setFundView((ResponseData) dm);
        } else if (dm instanceof PendingRequest) {
            judgePermission((PendingRequest) dm);
        } 
    }
    
    public void showDialog(String message){
        // Builds a one-button dialog, wires its OK button to DialogOkListener, and shows it
        // through View.post so the show runs on the UI thread.
        Dialog dialog = DialogFactory.createDialog(getContext(), "提示", message, "确定");
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new DialogOkListener(this, dialog));
        post(new ShowDialogTask(this, dialog));   
    }
    
    public void judgePermission(PendingRequest pr) {
        // A null request does nothing.
        if (pr != null) {
            String content = pr.getContent();
            // 返回内容以"|"分隔，第一项为0时跳转3418页面，否则跳转3421页面
            String[] text = BitmapDecoder.split(content, "|");
            // Content must split into exactly two fields: "0|x" goes to 3418 and "1|x" to 3421. A
            // non-numeric first field is caught and leaves the flag false, so it also goes to
            // 3421; any other field count shows the failure dialog.
            if (text != null && text.length == 2) {
                boolean perYz_value1 = false;
                try {
                    perYz_value1 = (Integer.parseInt(text[0]) == 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int yzzzId = perYz_value1 ? 3418 : 3421;
                RequestMessage requestMessage = new RequestMessage(0, yzzzId);
                post(new SendRequestTask(this,requestMessage));
            } else {
                showDialog("查询失败");
            }
        }
    }

    public void setFundView(ResponseData rd) {
        if (rd != null) {
            // Only the first value for id 36625 is shown; a null or empty array leaves the fund
            // view unchanged.
            String[] text = rd.getValues(36625);
            if (text == null || text.length == 0){
                return;
            }
            if(messageHandler != null){
                // Sent as message 1 so the TextView is updated on the handler's thread rather than
                // the caller's.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = text[0];
                messageHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void request() {
        // Tags the request with this view's instance id from getInstanceId; the extra parameter
        // string is a key=value pair.
        RequestSender.sendRequest(2602, 1807, getInstanceId(), "reqctrl=2012");
    }
    
    public int getInstanceId(){
        // Falls back to 0 if the registry throws RequestException.
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
    
    /**
     * 加载完成视图查找
     */
    @Override
    public void onPageFinishInflate() {
        // Views, adapter and handler must all exist before doHttpRequest, because its callback
        // posts to messageHandler and the handler writes to these views.
        noNewStockTv = (TextView) findViewById(R.id.no_new_stock);

        queryNewStockTv = (TextView) findViewById(R.id.query_new_stock);
        queryNewStockTv.setOnClickListener(this);

        fundCanUseTv = (TextView) findViewById(R.id.fund_can_use);

        yzzzBtn = (TextView) findViewById(R.id.yzzz_btn);
        yzzzBtn.setOnClickListener(this);

        rzdxBtn = (TextView) findViewById(R.id.rzdx_btn);
        rzdxBtn.setOnClickListener(this);

        newStockList = (ListView) findViewById(R.id.new_stock_list);
        newStockList.setOnItemClickListener(this);

        // The adapter is not attached here; case 0 of MessageHandler attaches it once data
        // arrives.
        stockAdapter = new StockAdapter();
        messageHandler = new MessageHandler();
        
        doHttpRequest();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        if (messageHandler != null) {
            // Dropping queued messages and nulling the handler stops later parse or fund results
            // from touching views of a removed page.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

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
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // yzzz and query open pages 2621 and 3405. rzdx sends one control (36732 set to 1) as a
        // CRLF-separated key=value body, tagged with this instance id.
        switch(v.getId()){
            case R.id.yzzz_btn:
                RequestSender.sendMessage(new RequestMessage(0, 2621));
                break;
            case R.id.query_new_stock:
                RequestSender.sendMessage(new RequestMessage(0, 3405));
                break;
            case R.id.rzdx_btn:
                RequestSender.sendRequest(2601, 21525, getInstanceId(),
                        "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=1");
                break;
        }
    }
    
    public void doHttpRequest(){
        // The URL comes from a string resource; this view is passed as the RequestListener, so
        // results arrive at onSuccess, onError or onTimeout.
        dataRequest = new NewStockRequest(getResources().getString(R.string.today_newstock_url));
        requestTask = new HttpRequestTask();
        requestTask.execute(dataRequest, this);
    }
    
    public void parseJson(byte[] bytes){
        try{
           // Decodes the body as UTF-8 and parses the "data" field into a list of maps. An
           // encoding or JSON error is only printed and leaves stockList as it was, which is null
           // on a first call and leads to message 2.
           JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
           String data = json.optString("data");
           stockList = JsonListParser.parse(data);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }catch(JSONException e){
            e.printStackTrace();
        }
        if(messageHandler != null){
            Message message = Message.obtain();
            // A null or empty list sends 2 (empty state); otherwise 0 with the list as the
            // payload.
            if(stockList == null || stockList.size() == 0){
                message.what = 2;
            }else{
                message.what = 0;
                message.obj = (Object)stockList;
            }
            messageHandler.sendMessage(message);
        }
    }
    
    @SuppressWarnings("unchecked")
    class MessageHandler extends Handler{
        public void handleMessage(Message message){
            switch(message.what){
                case 0:
                    if(message.obj != null){
                        // The payload is only null-checked; the adapter is fed from the stockList
                        // field.
                        stockAdapter.setData(stockList);
                        newStockList.setAdapter(stockAdapter);
                    }
                    break;
                case 1:
                    if(message.obj != null){
                        fundCanUseTv.setText((String)message.obj);
                    }
                    break;
                case 2:
                    newStockList.setVisibility(View.GONE);
                    // setFlags replaces the paint's whole flag set with just the underline flag
                    // before the link is shown.
                    queryNewStockTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    queryNewStockTv.setVisibility(View.VISIBLE);
                    noNewStockTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void onProgress(String progress) {

    }

    @Override
    public void onSuccess(byte[] bytes, String contype) {
        // A null body is ignored. onError and onTimeout are empty, so a failed request leaves
        // neither the list nor the empty state displayed.
        if(bytes != null){
            parseJson(bytes);
        }
    }

    @Override
    public void onError(Object error, String strError) {

    }

    @Override
    public void onTimeout(Object to, String strTimeout) {

    }
    
    class StockAdapter extends BaseAdapter{
        /**
         * Holds the list given by setData; getCount reports 0 while it is null.
         */
        private List<Map<String, String>> stocks;
        
        public void setData(List<Map<String, String>> list){
            stocks = list;
        }

        @Override
        public int getCount() {
            return (null == stocks) ? 0 : stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return (null == stocks) ? null : stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (null == stocks) ? null : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row layout once, caches both TextViews in a ViewHolder stored as the
            // view's tag, and reuses it for recycled rows.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_newstock_list_for_zheshang, null);
                holder = new ViewHolder();
                holder.stockNameTv = (TextView) convertView.findViewById(R.id.item_stock_name);
                holder.stockIdTv = (TextView) convertView.findViewById(R.id.item_stock_id);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            bindView(position, holder);
            return convertView;
        }
        
        public void bindView(int position, ViewHolder holder){
            // Reads the STOCKNAME and STOCKCODE keys of the parsed map; a missing key sets null
            // text.
            holder.stockNameTv.setText(stocks.get(position).get("STOCKNAME"));
            holder.stockIdTv.setText(stocks.get(position).get("STOCKCODE"));
        }
        
        ViewHolder holder;
    }
    
    class ViewHolder {
        TextView stockNameTv;
        TextView stockIdTv;  
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Opens page 3404 carrying the chosen stock's map as parameter type 26, which
        // NewStockPurchaseInfo.parseRuntimeParam reads back as a Map.
        RequestMessage request = new RequestMessage(0, 3404);
        // 参数类型26，携带所选新股的信息Map
        request.setParam(new RequestParam(26, stockList.get(position)));
        RequestSender.sendMessage(request);
    }
}
