/*
 * A margin-trading collateral transfer page that combines an entry form with a holdings table for
 * either an ordinary account (type 1) or a credit account (type 2). request() asks for the
 * holdings list, and receive() turns every reply into a Message for MessageHandler. The handler
 * fills the table (setTableStruct), fills the form from control values (updateStockInfo), or shows
 * prompts and confirmations (handleErrorMessage). A row click stores the row's code and, for
 * ordinary accounts, seatCode; it then clears the form through CLEAR_DATA, and the query button
 * submits the form as a key=value text body. The table model, seatCode and gdzhNames are shared
 * between the handler paths and the click handlers, so the table has to be loaded before the
 * transferable amount can be matched.
 */
package com.evtanix.android.weituo.component.rzrq;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.component.kfsjj.KFSJJList;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.TradeWidget;
import com.evtanix.optimize.StockCodeTextWatcher;
import com.evtanix.optimize.GdzhDialogRunnable;
import com.evtanix.optimize.TableStructRunnable;
import com.evtanix.optimize.TextMessageRunnable;
import com.evtanix.optimize.ConfirmDialogRunnable;
import com.evtanix.optimize.FocusRunnable;
import com.evtanix.optimize.UserManager;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestOption;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * Combines the draggable-column table inherited from the superclass with the transfer form;
 * accountType picks both the list request and the submit function used.
 */
public class RzrqDbpTransaction extends ColumnDragableTableWeiTuo implements ComponentLifecycle,
        DataReceiver, View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener,
        View.OnTouchListener, WeiTuoChicangStockList.SelectStockListener {
    public static final int INVAILD_TEXTID = 0;
    public static final int SUCCESS_TEXTID = 3006;
    public static final int BUY_SUCC = 3004;
    /**
     * These are the `what` codes that MessageHandler switches on; the table reply uses the literal
     * 7, which matches case 7 in the handler.
     */
    public static final int UPDATE_CTRL_DATA = 1;
    public static final int UPDATE_TEXT_DATA = 2;
    public static final int HANDLER_LOGIN_FIRST = 3;
    public static final int CLEAR_DATA = 4;
    public static final int HIDE_TWO_EDITTEXT = 5;
    public static final int SHOW_TWO_EDITTEXT = 6;
    
    private EditText accountEdit,stockCodeEdit,ghslEdit;
    private EditText seatEdit;
    private TextView stockNameView;
    private TextView accountTypeView;
    private TextView chargeAmountView;
    private Button queryButton;
    
    private MessageHandler messageHandler;
    private boolean stockCodeFromMessage = false;
    /**
     * Holds column 2106 of the row last clicked in an ordinary account. It narrows the row match
     * in getDbphcslFromList and is sent with the next submit, which then resets it to null.
     */
    private String seatCode;
    /**
     * Comes from control 2106 split on "__" and is null when that value is absent; it feeds the
     * shareholder-code selector dialog and the GdzhDialogListener index lookup.
     */
    private String[] gdzhNames;
    /**
     * Lines of control 2108; only the first is shown next to accountLabel.
     */
    private String[] accountNames;
    private ArrayList<KFSJJList.ItemModel> modelLinkedList;
    /**
     * Index of the table row whose code matched the entered stock code, or -1 when none matched.
     */
    private int matchedIndex = -1;
    /**
     * Stays -1 if the registry lookup in initViews throws.
     */
    private int instanceId = -1;
    private int accountType = 1;    // 1 普通账户  2 信用账户
    /**
     * Prefix for the account name; updateStockInfo switches it to the credit label only when the
     * is_gzzq config is 1 and accountType is 2.
     */
    private String accountLabel = "普通账户：";
    /**
     * Reset to -1 for every column id each time a table arrives.
     */
    private int[] columnIndexes;

    private GdzhDialogListener gdzhListener;
    /**
     * When true for a credit account, the transferable amount is read from control 36650 instead
     * of from the table.
     */
    private boolean dbphcslFromQuery;
    /**
     * When true for a credit account, the shareholder-code selector replaces the account row, and
     * its text is added to the submit body.
     */
    private boolean accountSelectable;

    private LinearLayout accountLayout;
    private LinearLayout gdzhLayout;
    private TextView gdzhSelectView;//信用账户时，交易股东代码选择
    /**
     * TableModel's constructor copies columnFlags and columnNames as defaults; setTableStruct then
     * overwrites ids and heads with the reply's own values.
     */
    private String[] columnNames = null;
    private int[] columnFlags;

    /**
     * This constructor skips init, so accountType keeps its default of 1.
     */
    public RzrqDbpTransaction(Context context) {
        super(context);
    }
    
    public RzrqDbpTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext(), attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // Reads attribute index 0 of the RzrqTransaction styleable, defaulting to 1 (ordinary
        // account); the TypedArray must be recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RzrqTransaction);
        accountType = a.getInt(0, 1);
        a.recycle();
    }
    
    @Override
    protected void onFinishInflate() {
        // Child views are looked up and wired before the superclass's own finish-inflate handling
        // runs.
        initViews();
        super.onFinishInflate();
    }

    private void initViews() {
        try {
            // The registry id tags outgoing requests; if the lookup fails, the field stays -1.
            instanceId = InstanceRegistry.getId(this);
        } catch (ManagerException e) {
            e.printStackTrace();
        }
        simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();

        listview = (ColumnDragableListView) this.findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExtWeiTuo) this.findViewById(R.id.dragable_listview_header);
        // Header sorting is turned off, and the header reports through the inherited uiHandler.
        header.setSortable(false);
        header.setMhandler(uiHandler);

        stockNameView = (TextView) findViewById(R.id.stockname_tv);
        chargeAmountView = (TextView)findViewById(R.id.tv_charge_amount_content);
        
        stockNameView.setOnClickListener(this);

        accountTypeView = (TextView)findViewById(R.id.btn_ordinary_account);

        queryButton = (Button) findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
        
        ghslEdit = (EditText) findViewById(R.id.ghsl_et);
        ghslEdit.setOnClickListener(this);
        ghslEdit.setOnKeyListener(this);
        ghslEdit.setOnFocusChangeListener(this);

        seatEdit = (EditText) findViewById(R.id.ordinary_seat_et);
        seatEdit.setOnClickListener(this);
        seatEdit.setOnKeyListener(this);
        seatEdit.setOnFocusChangeListener(this);

        accountEdit = (EditText) findViewById(R.id.ordinary_account_et);
        accountEdit.setOnClickListener(this);
        accountEdit.setOnKeyListener(this);
        accountEdit.setOnFocusChangeListener(this);

        stockCodeEdit = (EditText) findViewById(R.id.stockcode_et);
        stockCodeEdit.setOnClickListener(this);
        stockCodeEdit.setOnKeyListener(this);
        stockCodeEdit.setOnFocusChangeListener(this);
        stockCodeEdit.addTextChangedListener(new StockCodeTextWatcher(this));
        
        accountLayout = (LinearLayout)findViewById(R.id.account_lay);
        gdzhLayout = (LinearLayout)findViewById(R.id.gdzh_sel_lay);
        gdzhSelectView = (TextView)findViewById(R.id.sp_gdzhs);
        // The selector may not exist in this layout, so the click listener is only set when the
        // view is found.
        if (gdzhSelectView != null) {
            gdzhSelectView.setOnClickListener( this );
        }
        gdzhListener = new GdzhDialogListener();

        // Must run after the edit fields are found, because each focus cell attaches a TradeWidget
        // to one of them.
        initFocusCells();
        messageHandler = new MessageHandler();
        // Both config flags turn on only for the exact value 10000; any other value leaves them
        // off.
        if(RequestCenter.getConfig().getInt("is_get_dbphcsl_from_query", 0) == 10000){
            dbphcslFromQuery = true;
        }
        if(RequestCenter.getConfig().getInt("rzrq_dbpzc_account_selectable", 0) == 10000){
            accountSelectable = true;
        }else{
            accountSelectable = false;
        }
    }
    //数据接口
    @Override
    public void receive(DataMessage result) {
        // Each known reply type is wrapped in a Message so the view changes happen on
        // messageHandler's thread; any other DataMessage type is ignored.
        if (result instanceof CtrlData){
            CtrlData stockQueryResult = (CtrlData) result;
            Message message = new Message();
            message.what = UPDATE_CTRL_DATA;
            message.obj = stockQueryResult;
            messageHandler.sendMessage(message);
        }
        else if (result instanceof ErrorMessage){
            ErrorMessage errorMessage = (ErrorMessage) result;
            Message message = new Message();
            message.what = UPDATE_TEXT_DATA;
            message.obj = errorMessage;
            messageHandler.sendMessage(message);
        }
        else if( result instanceof ResponseData ){
            ResponseData tableStructMessage = (ResponseData) result;
            Message message = new Message();
            message.what=7;
            message.obj = tableStructMessage;
            messageHandler.sendMessage(message);
        }
    }
    @Override
    public void request() {
        // When no user is logged in, a login prompt and a login request are sent instead of the
        // list query.
        if(!UserManager.getInstance().getCurrentUser().isLoggedIn()){
            sendLoginRequest();
            return;
        }
        // A credit account asks for list 2010. An ordinary account asks for 20110 when
        // wt_rzrq_dbpzr_table is 0 and for 2019 otherwise.
        if(accountType == 2){
            //信用账户直接请求查询数据
            RequestCenter.request(2604, 2010, instanceId, "");
        }else{
            if (RequestCenter.getConfig().getInt("wt_rzrq_dbpzr_table", 0) == 0) {
                RequestCenter.request(2604, 20110, instanceId, "");
            } else {
                RequestCenter.request(2604, 2019, instanceId, "");
            }

        }
    }

    /**
     * Asks the registry again on every call rather than reusing the cached instanceId; it returns
     * -1 if the lookup throws.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (ManagerException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    private void sendLoginRequest() {
        // The toast message is queued first, then request 2602 runs without being pushed onto the
        // page stack.
        Message message = new Message();
        message.what = HANDLER_LOGIN_FIRST;
        messageHandler.sendMessage(message);
        
        RequestPacket request = new RequestPacket(0, 2602);
        request.setPushToStack(false);
        RequestCenter.execute(request);
    }

    private void updateStockInfo(CtrlData stockQueryResult){
        
        // A null result changes nothing, not even the account-view visibility.
        if (stockQueryResult == null) {
            return;
        }
        if (RequestCenter.getConfig().getInt("is_gzzq", 0) == 1) {
            if (accountType == 2) {
                accountLabel = "信用账户:";
            }
        }
        Message message = new Message();
        // A non-empty 2108 value hides the seat and account edits, and an empty or missing one
        // shows them. For example, "A1\nB2" displays accountLabel + "A1" and sends
        // HIDE_TWO_EDITTEXT. split returns at least one element, so any non-empty value leads to
        // HIDE.
        String accountInfo = stockQueryResult.getCtrlValue(2108);
        if (accountInfo != null && !"".equals(accountInfo)) {
            accountNames = accountInfo.trim().split("\n");
            if(accountNames != null && accountNames.length > 0) {
                accountTypeView.setText(accountLabel + accountNames[0]);
                message.what = HIDE_TWO_EDITTEXT;
            }
        } else {
            message.what = SHOW_TWO_EDITTEXT;
        }
        messageHandler.sendMessage(message);
        
        String gdzhInfo = stockQueryResult.getCtrlValue(2106);//交易股东代码
        // This applies only to a credit account with accountSelectable. For example, "X1__X2"
        // makes gdzhNames {"X1","X2"}, shows the selector with "X1" and hides the account row; a
        // missing value does the reverse.
        if(accountType == 2 && accountSelectable){//若信用账户重新绘制账户和股东代码界面
            if(gdzhInfo != null){
                gdzhNames = gdzhInfo.split("__");
                gdzhLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
                gdzhSelectView.setText(gdzhNames[0]);
            }else{
                gdzhNames = null;
                accountLayout.setVisibility(View.VISIBLE);
                gdzhLayout.setVisibility(View.GONE);
            }
        }

        String stockName = stockQueryResult.getCtrlValue(2103);//证券名称
        // An empty or missing name leaves the previous text in place, while the literal text
        // "null" blanks it.
        if (stockName != null && !stockName.equals("")) {
            stockName = stockName.trim();
            if ("null".equals(stockName)) {
                stockNameView.setText("");
            } else {
                stockNameView.setText(stockName);
            }
        }

        // Only the second line of the value is used. For example, "head\n0123" fills the seat
        // field with "0123"; a single-line value leaves the field unchanged.
        String seat = stockQueryResult.getCtrlValue(36640);//席位号
        if (seat != null && !seat.equals("")) {
            String[] seats = seat.split("\n");
            if (seats != null && seats.length > 1) {
                seat = seats[1];
                if ("null".equals(seat)) {
                    seatEdit.setText("");
                } else {
                    seatEdit.setText(seat);
                }
            }
        }

        String account = stockQueryResult.getCtrlValue(36641);//帐号
        if (account != null && !account.equals("")) {
            String[] accounts = account.split("\n");
            if (accounts != null && accounts.length > 1) {
                account = accounts[1];
                if ("null".equals(account)) {
                    accountEdit.setText("");
                } else {
                    accountEdit.setText(account);
                }
            }
        }

        // Credit accounts with dbphcslFromQuery take the second line of 36650 and fall back to the
        // table when it reads "null". A single-line or empty value leaves the amount text
        // unchanged. Every other case reads the amount from the table.
        if(accountType == 2 && dbphcslFromQuery){
            //信用账户单独读取担保品可划出数量，否则从查询列表中解析
            String dbphcsl = stockQueryResult.getCtrlValue(36650);//担保品可划出数量
            if (dbphcsl != null && !dbphcsl.equals("")) {
                String[] dbphcsls = dbphcsl.split("\n");
                if (dbphcsls != null && dbphcsls.length > 1) {
                    dbphcsl = dbphcsls[1];
                    if("null".equals(dbphcsl)){ //取到null后，去查询列表解析
                        getDbphcslFromList();
                    }else {
                        chargeAmountView.setText(dbphcsl);
                    }
                }
            }
        }
        else{
            getDbphcslFromList();
        }
        
    }

    /**
     * Scans the current table model for the first row whose code (2102) equals the entered code.
     * When seatCode is set, that row's 2106 must equal seatCode as well. The matched row's 2121
     * value becomes the shown amount; with no match, "0" is shown.
     */
    private void getDbphcslFromList() {
        matchedIndex = -1;
        //将查询列表中可划股数当做可划出额度显示到界面
        String stockCode = stockCodeEdit.getText().toString();
        if (model != null && model.rows > 0) {
            for (int i = 0; i < model.rows; i++) {
                if (seatCode != null) {
                    if ( model.getValueById(i, 2102) != null && model.getValueById(i,
                            2102).equals(stockCode) && model.getValueById(i, 2106).equals(seatCode) ) {
                        matchedIndex = i;
                        break;
                    }
                } else {
                    if ( model.getValueById(i,2102) != null && model.getValueById(i,2102).equals(stockCode) ){
                        matchedIndex = i;
                        break;
                    }
                }

            }
        }
        if (matchedIndex != -1) {
            String chargeAmount = model.getValueById(matchedIndex, 2121);//可划股数
            // Under is_guojin 10000 the value is truncated to an integer, so "1500.00" becomes
            // "1500". Text that does not parse is shown unchanged.
            if(RequestCenter.getConfig().getInt("is_guojin", 0) == 10000) {
                try {
                    chargeAmount = "" + (int)Double.parseDouble(chargeAmount);
                }catch (Exception e){

                }
            }
            chargeAmountView.setText(chargeAmount);
        } else {
            chargeAmountView.setText("0");
        }
    }

    /**
     * Copies the reply column by column into a rows × columnIds grid of values and colors. A
     * column whose data or color array is null is skipped and keeps null text and color 0. The new
     * model replaces the adapter's model and the field model, which the row-click and amount
     * lookups read, and the table redraw is posted to uiHandler.
     */
    private void setTableStruct(ResponseData tableStructMessage) {

        int row = tableStructMessage.getRowCount();
        int col = tableStructMessage.getColumnCount();
        String[] tableHeads = tableStructMessage.getTableHead();
        int[] columnIds = tableStructMessage.getDataIds();
        if(columnIds != null){
            columnIndexes = new int[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                columnIndexes[i] = -1 ;
            }
            // The grid width follows the number of column ids, while cols keeps the reply's own
            // column count.
            String[][] srcArrays = new String[row][columnIds.length];  // 数据值
            int[][] srcArrays_style = new int[row][columnIds.length]; // 样式值
            if (row >= 0 ){
                if(modelLinkedList == null){
                    modelLinkedList = new ArrayList<KFSJJList.ItemModel>();
                }
                int intAmountFlag = RequestCenter.getConfig().getInt("is_guojin", 0);
                for (int j = 0; j < columnIds.length; j++) {
                    if( j >= columnIds.length ){
                        break;
                    }
                    int columnId = columnIds[j];
                    String[] columnValue = (String[]) tableStructMessage.getData(columnId);
                    int[] columnStyle =  tableStructMessage.getDataColor(columnId);
                    if (columnValue==null||columnStyle==null) {
                        continue;
                    }
                    for (int i = 0; i < row; i++) {
                        if (intAmountFlag == 10000) {
                            // Under is_guojin 10000, columns 2117 and 2121 are cast to int:
                            // "200.0" becomes "200", and a value that fails to parse stays as
                            // text.
                            if ("2117".equals(columnId + "") || "2121".equals(columnId + "")) {
                                try {
                                    srcArrays[i][j] = ""
                                            + (int) Double
                                            .parseDouble(columnValue[i]);
                                } catch (Exception e) {
                                    srcArrays[i][j] = columnValue[i];
                                }
                            } else { // 如果不是可用股数字段
                                srcArrays[i][j] = columnValue[i];
                            }
                        } else {
                            srcArrays[i][j] = columnValue[i];
                        }
                        srcArrays_style[i][j] = columnStyle[i];
                    }
                }

                TableModel tmpModel = new TableModel();
                tmpModel.ids = columnIds;
                tmpModel.rows = row;
                tmpModel.cols = col;
                tmpModel.values = srcArrays;
                tmpModel.colors = srcArrays_style;
                tmpModel.heads = tableHeads;
                // The whole reply is held as a single page starting at row 0.
                tmpModel.totalSize = row;
                tmpModel.startIndex = 0;
               
                simpleListAdapter.setModel(tmpModel);
                model = tmpModel;
                uiHandler.post(new TableStructRunnable(this, tmpModel, tableHeads));
            }
        }
    }

    /**
     * Writes the chosen shareholder code into the selector. Dialog button ids are negative, so
     * only list picks (which ≥ 0) change the text; the dialog is dismissed in either case.
     */
    public class GdzhDialogListener implements DialogInterface.OnClickListener {
        private GdzhDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if( which > -1 ) {
                gdzhSelectView.setText(gdzhNames[which]);
            }
            dialog.dismiss();
        }
    }
    /**
     * Created with the no-argument Handler constructor in initViews, so it runs on the looper of
     * the thread that inflated the view. Every reply and the CLEAR_DATA request pass through it.
     */
    public class MessageHandler extends Handler {
        MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof CtrlData) {
                        CtrlData stockQueryResult = (CtrlData) msg.obj;
                        updateStockInfo(stockQueryResult);
                    }
                    break;
                case UPDATE_TEXT_DATA:
                    ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                    handleErrorMessage(errorMessage);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Resets every form field. If the message carries a String, it becomes the new
                // stock code, which triggers the StockCodeTextWatcher.
                case CLEAR_DATA:
                    stockNameView.setText("证券名称");
                    ghslEdit.setText("");
                    seatEdit.setText("");
                    accountEdit.setText("");
                    accountTypeView.setText("普通账户");
                    chargeAmountView.setText("");

                    if (msg.obj != null && msg.obj instanceof String) {
                        // The flag is set before setText, so it already holds when the text
                        // watcher attached in initViews fires.
                        stockCodeFromMessage = true;
                        stockCodeEdit.setText((String) msg.obj);
                    } else {
                        stockCodeEdit.setText("");
                    }
                    break;
                case HIDE_TWO_EDITTEXT:
                    //当查询返回信息后如果信用账号存在则不显示该布局
                    hideAccountViews();
                    break;
                case SHOW_TWO_EDITTEXT:
                    //当查询返回信息后如果不存在则显示该布局
                    showAccountViews();
                    break;
                case 7:
                    setTableStruct( ( ResponseData )msg.obj );
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }
    
    /**
     * Returns 0 whatever the text.
     */
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Passing null matches no focus cell, so every keyboard widget that is showing gets
        // hidden.
        switchFocus(null);
    }
    
    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        // Removes this page from the registry, so later getInstanceId calls no longer find it
        // there.
        InstanceRegistry.remove(this);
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

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only key-down events are handled, and the superclass's onKeyDown runs first. Back is
        // consumed only when switchFocus actually hid a keyboard; otherwise it passes on. Other
        // keys return the superclass's result.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            boolean keyDownResult = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int index = switchFocus(null);
                if(index!=-1){
                    result = true;
                }
            } else {
                result = keyDownResult;
            }
        }
        return result;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switchFocus(v);
            // A full six-character code is selected, so the next input replaces it.
            if (v==stockCodeEdit&&stockCodeEdit.getText().toString().length()==6) {
                stockCodeEdit.selectAll();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if( v == stockCodeEdit ) {
            stockCodeEdit.requestFocus();
        }
        // Returning false lets the EditText go on with its normal touch handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The seat field is not a focus cell, so clicking it hides all keyboard widgets instead of
        // opening one.
        if (id==R.id.ghsl_et || id==R.id.ordinary_seat_et
                || id==R.id.ordinary_account_et) {
            switchFocus(v);
        }else if(id==R.id.stockname_tv){
            stockCodeEdit.requestFocus();
            String stockCode = stockCodeEdit.getText().toString();
            stockCodeEdit.setSelection(stockCode.length());
            switchFocus(stockCodeEdit);
        }else if(id == R.id.stockcode_et){
            String stockCode = stockCodeEdit.getText().toString();
            stockCodeEdit.setSelection(stockCode.length());
            switchFocus(stockCodeEdit);
        }else if (id==R.id.btn_cx) {
            if (checkInput()) {
                // The button is not a focus cell either, so this hides any open keyboard before
                // submitting.
                switchFocus(v);
                 // Builds a newline-separated body of "ctrlid_n=id" and "ctrlvalue_n=value" pairs
                 // after the reqctrl and ctrlcount lines. For example, code 000001 and quantity
                 // 100 produce "ctrlid_0=2102", "ctrlvalue_0=000001", "ctrlid_1=2111",
                 // "ctrlvalue_1=100", followed by the seat and account pairs.
                 StringBuffer sb = new StringBuffer();
                 sb.append("reqctrl=5113\n");
                 sb.append("ctrlcount="+6+"\n");
                 sb.append("ctrlid_0=2102\nctrlvalue_0=");
                 String stockCode = stockCodeEdit.getText().toString();
                 sb.append(stockCode);
                 sb.append("\nctrlid_1=2111\nctrlvalue_1=");
                 String ghslStr = ghslEdit.getText().toString();
                 sb.append(ghslStr);
                 sb.append("\nctrlid_2=36640\nctrlvalue_2=");
                 String seatStr = seatEdit.getText().toString();
                 sb.append(seatStr);
                 sb.append("\nctrlid_3=36641\nctrlvalue_3=");
                 String accountStr = accountEdit.getText().toString();
                 sb.append(accountStr);
                 // An ordinary account adds pair 4 with seatCode, unless it is null, empty or
                 // "--", and submits 1959. seatCode is cleared, so a second submit without a new
                 // row click leaves it out. A credit account submits 1961, adding pair 5 from the
                 // selector when accountSelectable. Any other accountType submits nothing.
                 if(accountType == 1){
                     if(!"--".equals(seatCode)
                             && seatCode != null
                             && !"".equals(seatCode)){
                         sb.append("\nctrlid_4=2106\nctrlvalue_4=");
                         sb.append(seatCode);
                         seatCode = null;
                     }
                     RequestCenter.submit(2604, 1959,getInstanceId(), sb.toString());
                 }
                 else if(accountType == 2){
                     if(accountSelectable){
                         // 修改为选择之后的交易股东代码
                         sb.append("\nctrlid_5=2158\nctrlvalue_5=");
                         sb.append( gdzhSelectView.getText().toString());
                     }
                     RequestCenter.submit(2604, 1961, getInstanceId(), sb.toString());
                 }
            }
        }else if (id == R.id.sp_gdzhs){
            showGdzhDialog();
        }
    }

    public void showGdzhDialog() {

        // Without shareholder codes no dialog is posted.
        if (gdzhNames == null || gdzhNames.length < 1) {
            return;
        }
        post(new GdzhDialogRunnable(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Only positions inside the model's loaded window count, and the header offset is
        // subtracted to get the data row. The stock code is then passed on through
        // notifySelectStock, which clears the form and fills in that code.
        if (model != null && position >= model.startIndex
                && position < (model.startIndex + model.rows)) {
            int diff = model.getHeaderOffset();
            if (diff > 0) {
                position -= diff;
            }
            String stockCode = model.getValueById(position, 2102);
            String stockName = model.getValueById(position, 2103);
            if(accountType == 1){
                // Only the ordinary-account submit sends seatCode, so it is only captured for that
                // account type.
                seatCode = model.getValueById(position, 2106);
            }
            notifySelectStock(new RequestOption(stockName, stockCode));
        }
    }
    
    @Override
    public void notifySelectStock(RequestOption option) {
        Message message = new Message();
        message.what = CLEAR_DATA;
        // Only the stock code reaches the handler; the stock name is discarded here.
        message.obj = option.stockCode;
        messageHandler.sendMessage(message);
    }
    
    private void handleErrorMessage(ErrorMessage errorMessage) {

        // 3016 opens a confirmation for function 1960 and 3020 one for 1962, each one above the
        // submit id used for the ordinary and the credit account. Every other id is shown as a
        // plain message.
        if (3016 == errorMessage.getId()){
            showConfirmDialog(errorMessage,1960);
        }else if (3020 == errorMessage.getId()){
            showConfirmDialog(errorMessage,1962);
        }else{
            showTextMessage(errorMessage.getId(), errorMessage.getTitle(), errorMessage.getContent());  
        }
    }

    public void showTextMessage(int textId, CharSequence titile, CharSequence message) {
        post(new TextMessageRunnable(this, titile, message, textId));
    }
    public void  showConfirmDialog(ErrorMessage errorMessage,int functionid){
        String title = errorMessage.getTitle();
        String message = errorMessage.getContent();
        // The dialog is skipped only when both the title and the content are null.
        if (title != null || message != null) {
            post(new ConfirmDialogRunnable(this, title, message, functionid));
        }
    }
    /**
     * The stock code is checked before the quantity; the first empty one gets its own prompt, and
     * the method returns false.
     */
    private boolean checkInput() {
        boolean result = false;
        String stockCode = stockCodeEdit.getText().toString();
        String dbphcsl = ghslEdit.getText().toString();
        if(stockCode != null && !"".equals(stockCode)){
            if(dbphcsl != null && !"".equals(dbphcsl)){
                result = true;
            }else {
                showTextMessage(INVAILD_TEXTID,"提示",getResources().getString(R.string.input_ghsl_first));
            }

        }else {
            showTextMessage(INVAILD_TEXTID,"提示",getResources().getString(R.string.stock_input_first));
        }
        return result;
    }

    private void hideAccountViews(){
        seatEdit.setVisibility(View.GONE);
        accountEdit.setVisibility(View.GONE);
    }

    private void showAccountViews(){
        seatEdit.setVisibility(View.VISIBLE);
        accountEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 焦点按顺序切换
     */

    class ColumnCell {
        View view;
        TradeWidget tradeWidget;
        int index;

        private ColumnCell() {
        }
    }
    
    private ArrayList<ColumnCell> focusCells;

    /**
     * 把需要获取焦点的view加入列表中，循环对这些Cell的焦点进行切换和键盘的显示与隐藏
     */
    private void initFocusCells() {
        // Registers three cells: stock code (0), quantity (1) and account (2). The list is cleared
        // first, so calling it again does not duplicate cells. seatEdit is not registered.
        if (focusCells == null)
            focusCells = new ArrayList<ColumnCell>();
        focusCells.clear();

        TradeWidget tradeWidget = new TradeWidget(this.getContext(), 0);
        tradeWidget.attach(stockCodeEdit);
        ColumnCell columnCell = new ColumnCell();
        columnCell.view = stockCodeEdit;
        columnCell.tradeWidget = tradeWidget;
        columnCell.index = 0;
        focusCells.add(columnCell);


        tradeWidget = new TradeWidget(this.getContext(), 1);
        tradeWidget.attach(ghslEdit);
        columnCell = new ColumnCell();
        columnCell.view = ghslEdit;
        columnCell.tradeWidget = tradeWidget;
        columnCell.index = 1;
        focusCells.add(columnCell);


        tradeWidget = new TradeWidget(this.getContext(), 2);
        tradeWidget.attach(accountEdit);
        columnCell = new ColumnCell();
        columnCell.view = accountEdit;
        columnCell.index = 2;
        columnCell.tradeWidget = tradeWidget;
        focusCells.add(columnCell);

    }
    
    /**
     * The cell whose view equals nextFocus is focused through a posted FocusRunnable and gets its
     * keyboard shown, and all other cells' keyboards are hidden. The return value is the index of
     * the last cell actually hidden, or -1 if none was showing. For example, moving from quantity
     * to code hides cell 1 and returns 1.
     */
    private int switchFocus(View nextFocus) {
        int nextFocusIndex = -1;
        if (focusCells != null && focusCells.size() > 0) {
            for (int i = 0; i < focusCells.size(); i++) {
                ColumnCell dataCell = focusCells.get(i);
                if (dataCell == null)
                    continue;
                TradeWidget tradeWidget = dataCell.tradeWidget;
                if (tradeWidget == null) {
                    continue;
                }
                if (dataCell.view == nextFocus) {
                    // 切换到该控件时，显示键盘，设置控件为focus
                    post(new FocusRunnable(this, nextFocus));
                    showKeyboard(tradeWidget);
                    if (Build.VERSION.SDK_INT < 14) {//API 14以下版本对EditText输入类型处理
                        // With TYPE_NULL the system input method does no text editing on this
                        // field. Input then comes from the custom keyboard.
                        if (nextFocus instanceof EditText) {
                            EditText editText = (EditText) nextFocus;
                            editText.setRawInputType(InputType.TYPE_NULL);
                        }
                    }
                } else {
                    if (deactivateWidget(tradeWidget)) {
                        nextFocusIndex = dataCell.index;
                    }
                }
            }
        }
        return nextFocusIndex;
    }

    private void showKeyboard(TradeWidget widget) {
        // show is called only when the widget is not already visible.
        if (!widget.isShowing()) {
            widget.show(true, getContext());
        }
    }

    /**
     * Returns true only if the widget was showing and has been hidden, which switchFocus uses to
     * decide whether Back was consumed.
     */
    private boolean deactivateWidget(TradeWidget widget) {
        boolean flag = false;
        if (widget.isShowing()) {
            widget.hide();
            flag = true;
        }
        return flag;
    }

    /**
     * Model type used for each table reply; its ids and heads start from the page's column fields.
     */
    public class TableModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
        public TableModel() {
            super();
            this.ids = columnFlags;
            this.heads = columnNames;
        }
    }

    // ---- what the extracted tasks and listeners of this page read ----

    /** 1 for the ordinary account (collateral in), 2 for the credit account (collateral out). */
    public static int getAccountType(RzrqDbpTransaction page) {
        return page.accountType;
    }

    /**
     * Looks the id up again rather than returning the cached field.
     */
    public static int getInstanceIdOf(RzrqDbpTransaction page) {
        return page.getInstanceId();
    }

    /**
     * The same handler that receive() posts replies to.
     */
    public static MessageHandler getMessageHandler(RzrqDbpTransaction page) {
        return page.messageHandler;
    }

    /**
     * Null until a credit-account reply with accountSelectable supplies 2106 codes, and reset to
     * null when that value is missing.
     */
    public static String[] getGdzhNames(RzrqDbpTransaction page) {
        return page.gdzhNames;
    }

    public static GdzhDialogListener getGdzhListener(RzrqDbpTransaction page) {
        return page.gdzhListener;
    }

    public static TextView getGdzhSelectView(RzrqDbpTransaction page) {
        return page.gdzhSelectView;
    }
}
