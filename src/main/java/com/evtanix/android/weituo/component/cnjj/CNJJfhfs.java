/*
 * Screen for choosing a held fund and a new dividend option, then submitting them. request()
 * either sends the user to login page 2602 or queries the holdings page. Replies reach receive(),
 * which passes table and control data to MessageHandler and shows notices through posted dialog
 * tasks. Holdings fill the table and the parallel fundNames and fundCodes arrays. Picking a fund
 * in the dialog or the table sets selectedFund; the dialog path also sends the fund code to
 * FENGHONG_PAGE_ID, whose control data fills the option list. The confirm button sends the code,
 * the name and the chosen option index to page 20614.
 */
package com.evtanix.android.weituo.component.cnjj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.component.kfsjj.KFSJJList;
import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.FhfsDataTitleTask;
import com.evtanix.optimize.FhfsFenHongDialogTask;
import com.evtanix.optimize.FhfsFundNameDialogTask;
import com.evtanix.optimize.FhfsRetMsgConfirmListener;
import com.evtanix.optimize.FhfsShowDialogTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class CNJJfhfs extends KFSJJfhsz implements View.OnClickListener,View.OnFocusChangeListener,KFSJJList.ColumnSelectListener,ComponentLifecycle,DataReceiver {
    /**
     * Frame and page ids passed to RequestSender: holdings are queried through CICANG_PAGE_ID and
     * a fund's options through FENGHONG_PAGE_ID.
     */
    public static int FRAME_ID = 3844; //frame id
    public static int FENGHONG_PAGE_ID = 20613; //分红页面id
    public static int CICANG_PAGE_ID = 20612;//次仓基金页面id
    
    /**
     * what codes for MessageHandler; receive and sendLoginRequest post them so each UI change runs
     * on the handler's thread.
     */
    public final static int UPDATE_TABLE_DATA = 1;
    public final static int UPDATE_CTRL_DATA = 2;
    public final static int HANDLER_LOGIN_FIRST = 3;
    public final static int CLEAR_DATA = 4;
  
    /**
     * Created in initUI, so receive and request must not run before onFinishInflate, while this is
     * still null.
     */
    private MessageHandler handler;
    /**
     * Holds the last value found by getInstanceId, or -1 when the registry lookup failed. Requests
     * read this field, so it is refreshed just before each send.
     */
    private int instanceId;
    
    /**
     * Filled from the latest PendingRequest and exposed through the static accessors below.
     */
    private String dialogMessage;
    private String dialogTitle;
    private int retCode;
    private KFSJJList preList;
    
    private int tableStyle = 2;//表格样式
    /**
     * Column ids read from the table reply. Their order sets the column index in
     * handleFenhongData's matrix, but fields are matched by id, not by position.
     */
    private final int[] columnIds2 = {
            2102, //基金代码
            2103, //基金名称
            2616, //分红方式
            2633, //当前分红设置
            };
    /**
     * fenHongModels, fundNames and fundCodes are rebuilt together on each reply, so index i in
     * each refers to the same holdings row.
     */
    private List<FenHongItem> fenHongModels = null;//分红数据
    private Button fundNameButton;//基金名称
    private Button fenHongButton;//分红方式
    private TextView fundCodeView;//基金代码
    private TextView currentSettingView;//当前分红设置
    private Button confirmButton;//确认按钮
    private FenHongItem selectedFund;//选中的基金
    private String[] fundNames;//基金名字
    private String[] fundCodes;//基金代码
    private String[] fenHongItems;//分红选项
    /**
     * Index into fenHongItems; confirm sends this index, not the option text.
     */
    private int selectedFenHong = 0;//选中的分红
    
    /**
     * Row of the chosen fund in fenHongModels; reset to 0 on CLEAR_DATA.
     */
    private int selectedIndex=0;//表格行索引
    private int pendingFenHong = 0;
    private SelectionListener fundNameListener;//基金名称选择监听
    private SelectionListener fenHongListener;//分红监听

    /**
     * Static accessors that let other classes given this view read its private selection and
     * dialog state.
     */
    public static int getRetCode(CNJJfhfs view) {
        return view.retCode;
    }

    public static String getDialogMessage(CNJJfhfs view) {
        return view.dialogMessage;
    }

    public static int fetchInstanceId(CNJJfhfs view) {
        return view.getInstanceId();
    }

    public static String[] getFundNames(CNJJfhfs view) {
        return view.fundNames;
    }

    public static int getSelectedIndex(CNJJfhfs view) {
        return view.selectedIndex;
    }

    public static SelectionListener getFundNameListener(CNJJfhfs view) {
        return view.fundNameListener;
    }

    public static String[] getFenHongItems(CNJJfhfs view) {
        return view.fenHongItems;
    }

    public static int getPendingFenHong(CNJJfhfs view) {
        return view.pendingFenHong;
    }

    public static SelectionListener getFenHongListener(CNJJfhfs view) {
        return view.fenHongListener;
    }
   
    public CNJJfhfs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNJJfhfs(Context context) {
        super(context);
    }
    
    /**
     * initUI runs before the superclass's onFinishInflate, so the handler, list and buttons exist
     * before it runs.
     */
    @Override
    public void onFinishInflate() {
        initUI();
        super.onFinishInflate();
    }
    /**
     * 初始化ui
     */
    private void initUI() {
    	handler = new MessageHandler();
        preList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        preList.setTableStyle(1000,tableStyle);
        
        fundNameButton = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameButton.setOnClickListener(this);
        
        fenHongButton = (Button) findViewById(R.id.new_fenhong_content_tv);
        fenHongButton.setOnClickListener(this);
        
        fundCodeView = (TextView) findViewById(R.id.fund_code_value_tv);
        currentSettingView = (TextView) findViewById(R.id.current_setting_value_tv);
        confirmButton = (Button) findViewById(R.id.bth_confirm);
        confirmButton.setOnClickListener(this);
        // Both listeners start with option 0 selected; kind 1 serves the fund-name dialog and kind
        // 2 the dividend-option dialog.
        fundNameListener = new SelectionListener(0, 1);
        fenHongListener = new SelectionListener(0, 2);
       
    }
    
    /**
     * 单击监听事件
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The body is newline-separated key=value text: reqctrl, ctrlcount=3, then the code, name
        // and option index under ctrlid 36676, 36686 and 36693. With option index 1 the last line
        // is ctrlvalue_2=1, with no trailing newline. getInstanceId's return value is ignored
        // because the call refreshes the instanceId field that the send reads.
        if((vid) == R.id.bth_confirm){//确认按钮
            if(selectedFund != null){
                StringBuffer content = new StringBuffer();
                content.append("reqctrl=2026\n");
                content.append("ctrlcount=3\n");
                content.append("ctrlid_0=36676\n");
                content.append("ctrlvalue_0=").append(selectedFund.fundCode).append("\n");
                content.append("ctrlid_1=36686\n");
                content.append("ctrlvalue_1=").append(selectedFund.fundName).append("\n");
                content.append("ctrlid_2=36693\n");
                content.append("ctrlvalue_2=").append(selectedFenHong);
                getInstanceId();
                RequestSender.sendCtrlRequest(FRAME_ID, 20614, instanceId,content.toString());
                
            }else{
                Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_LONG).show();
            }
        }else if((vid) == R.id.fund_name_content_tv){//选择基金名称
            this.showFundNameDialog();
        }else if((vid) == R.id.new_fenhong_content_tv){
            this.showFenHongDialog();
        }
        
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Paired with onForeground, so the list holds this view as a listener only while it is in the
     * foreground.
     */
    @Override
    public void onBackground() {
        this.preList.removeItemClickStockSelectListner(this);
    }

    @Override
    public void onForeground() {
        this.preList.addItemClickStockSelectListner(this);
    }

    /**
     * Drops this view from InstanceRegistry, the same registry getInstanceId searches.
     */
    @Override
    public void onRemove() {
    	InstanceRegistry.removeInstance(this);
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
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
      
    }

    
    /**
     * Widget updates go through handler and dialogs through post, so they run on the UI thread
     * whichever thread delivers the message. A PendingRequest whose title matches the data-title
     * string gets its own task; any other is shown as a plain dialog. Id 3004 also clears the
     * current selection after the dialog is queued.
     */
    @Override
    public void receive(DataMessage message) {
        if (message instanceof PendingRequest) {
            PendingRequest msg = (PendingRequest) message;
            dialogMessage = msg.getContent();
            dialogTitle = msg.getTitle();
            retCode = msg.getId();
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(dialogTitle)) { 
                post(new FhfsDataTitleTask(this));
            } else{
                //否则直接弹出对话框
                showDialog(dialogTitle, dialogMessage, getContext());
            }
            if (3004 == msg.getId()) {
                Message mtmp = new Message();
                mtmp.what = CLEAR_DATA;
                handler.sendMessage(mtmp);
            }
        } else if (message instanceof ResponseData) {
            ResponseData msg = (ResponseData) message;
            Message mtmp = new Message();
            mtmp.what = UPDATE_TABLE_DATA;
            mtmp.obj = msg;
            handler.sendMessage(mtmp);
        } else if (message instanceof CtrlData) {
        	CtrlData msg = (CtrlData) message;
            Message mtmp = new Message();
            mtmp.what = UPDATE_CTRL_DATA;
            mtmp.obj = msg;
            handler.sendMessage(mtmp);
        }
    }
    
    /**
     * 现实对话框
     * @param title 消息对话框标题
     * @param message 消息内容
     * @param context 上下文
     */
    @Override
    public void showDialog(final String title, final String message, final Context context) {
        // Posts rather than showing directly so the dialog is built on the UI thread.
        post(new FhfsShowDialogTask(this, title, message));
    }
    
    /**
     * 弹出返回消息对话框
     * @param retCode 返回码
     * @param message 消息内容
     */
    @Override
    public void showRetMsgDialog(int retCode, String message) {
        // Builds and shows the dialog at once, so callers must already be on the UI thread; the OK
        // listener receives this view.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.revise_notice)).setMessage(message)//显示消息
                .setPositiveButton("确定", new FhfsRetMsgConfirmListener(this)).create().show();//显示对话框
        
    }
    
    /**
     * 弹出对话框，显示可分红基金名称
     */
    @Override
    public void showFundNameDialog() {
         // The fund dialog needs at least one name, and names exist only after a holdings reply
         // with rows.
         if(null != fundNames && fundNames.length != 0){
              post(new FhfsFundNameDialogTask(this)); 
         }else{
             Toast.makeText(getContext(), "无持仓基金", 3000).show();
         }
    }
    
    /**
     * 弹出对话框，显示分红选项
     */
    @Override
    public void showFenHongDialog() {
        // Does nothing until updateCtrlData has loaded dividend options.
        if(fenHongItems != null){
            post(new FhfsFenHongDialogTask(this));
        }  
    }
    
    /***
     * 查持仓请求
     */
    @Override
    public void request() {
        // If not logged in, the user gets a toast and a jump to page 2602 instead of a request. If
        // logged in, the holdings query goes out with an empty body, and its table reply reaches
        // handleFenhongData.
        boolean isLogin = SessionManager.getInstance().getUserInfo().isLoggedIn();
        if (!isLogin) {
            sendLoginRequest();
        } else {
            getInstanceId();
            RequestSender.sendRequest(FRAME_ID, CICANG_PAGE_ID, instanceId, "");
        }
       
    }
    
    @Override
    public void requestHelp(DataMessage message) {
       
    }

    @Override
    /**
     * 选择分红项的回调方法
     */
    public void notifySelectColumn(int index) {
        // index must be a valid row of fenHongModels, which stays null until the first holdings
        // reply. Unlike the fund dialog, this path sends no options request, so the shown setting
        // is the table's detail column.
        selectedIndex = index;
        selectedFund = fenHongModels.get(index);
        fundCodeView.setText(selectedFund.getFundCode());
        currentSettingView.setText(selectedFund.getFenhongDetail());
        fundNameButton.setText(selectedFund.fundName);
    }
    
    /**
     * 获取instanceId
     */
    private int getInstanceId() {
        // A RequestException is logged and leaves -1, which is still stored and sent with the next
        // request.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.findInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        this.instanceId = instanceId;
        return instanceId;
    }

    /***
     * 提示先登录并跳转到页面2602
     */
    private void sendLoginRequest() {
        // The toast goes through handler; the action to page 2602 has addToStack set to false.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        
        RequestMessage message = new RequestMessage(0, 2602);
        message.setAddToStack(false);
        RequestSender.sendAction(message);
    }
    
    /**
     * 在主线程处理界面更新消息
     */
    class MessageHandler extends Handler {
        /**
         * Built with the default constructor in initUI, so messages are handled on the looper of
         * the thread that ran initUI.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    handleFenhongData((ResponseData)msg.obj);
                    break;
                case UPDATE_CTRL_DATA:
                    updateCtrlData((CtrlData)msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    // 请先登录
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                // Resets only the fund choice; the loaded options and the chosen option index
                // stay.
                case CLEAR_DATA:
                    fundCodeView.setText("");
                    currentSettingView.setText("");
                    fundNameButton.setText("请选择基金");
                    selectedIndex = 0;
                    selectedFund = null;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 处理可分红基金数据
     * @param responseData
     */
    private void handleFenhongData(ResponseData responseData) {
        // First copies the reply into a rowCount-by-4 matrix. An empty string becomes "--", and a
        // column missing from the reply leaves nulls. For example, a code column of ["A1", ""]
        // gives "A1" and "--". Each returned column must hold at least rowCount entries.
        int rowCount = responseData.getRowCount();
        String[][] dataModels = new String[rowCount][columnIds2.length];
        for(int i = 0; i < columnIds2.length; i++){
            String[] mCol2 = responseData.getColumnData(columnIds2[i]);//获取不同列数据
            if(null != mCol2){
                for(int m = 0; m < rowCount; m++){
                    if(("").equals(mCol2[m])){
                        dataModels[m][i] = "--";
                    }else{//数据解析
                        dataModels[m][i] = mCol2[m];
                    }
                }
            }
        }
        
        if(null == fenHongModels){
            fenHongModels = new ArrayList<FenHongItem>();
        }
        // The arrays are reused when the row count is unchanged and reallocated otherwise; the
        // loop below overwrites every slot either way.
        if(null == fundNames || fundNames.length != rowCount){
            fundNames = new String[rowCount];
        }
        if(null == fundCodes || fundCodes.length != rowCount){
            fundCodes = new String[rowCount];
        }
        fenHongModels.clear();
        for(int i = 0; i < rowCount; i++){
            FenHongItem model = new FenHongItem();
            for(int m = 0; m < columnIds2.length; m++){
                if(2103 == columnIds2[m]){
                    model.setFundName(dataModels[i][m]);
                    fundNames[i] = dataModels[i][m];
                }else if(2102 == columnIds2[m]){
                    model.setFundCode(dataModels[i][m]);
                    fundCodes[i] = dataModels[i][m];
                }else if(2616 == columnIds2[m]){
                    model.setFenhongMode(dataModels[i][m]);
                }else if(2633 == columnIds2[m]){
                    model.setFenhongDetail(dataModels[i][m]);
                }
            }
            fenHongModels.add(model);
        }
        
        // With 0 rows the models are cleared and the table is emptied, but the button text is
        // left as it was.
        if(null != fenHongModels){
            preList.setFenHongDataModel(fenHongModels);
        }
        // The button shows the still-selected fund's name, or the prompt when no fund is chosen.
        if(null != fundNames && fundNames.length != 0){
            if(null != selectedFund){
                fundNameButton.setText(selectedFund.fundName);
            }else{
                fundNameButton.setText("请选择基金");
            }
        }
    }

    /**
     * Handles clicks in both choice dialogs, with kind choosing the behavior. which is the tapped
     * index when 0 or above, and -2 is DialogInterface.BUTTON_NEGATIVE.
     */
    public class SelectionListener implements DialogInterface.OnClickListener{

    	private int selected = -1;
        private int kind=1;
        public SelectionListener(int selected, int kind) {
    		this.selected = selected;
            this.kind=kind;
    	}
    	
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                selected = which;
                switch (kind) {
                case 1:
                    // A row is accepted only when its entry in fundCodes matches the model at the
                    // same index, which holds while both come from one holdings reply. The code is
                    // then sent to FENGHONG_PAGE_ID, and control data replies are applied by
                    // updateCtrlData.
                    if(null == fundCodes || fenHongModels == null || fenHongModels.size() == 0){
                        break;
                    }
                    selectedIndex = selected;
                    String fCode = fundCodes[selectedIndex];
                    FenHongItem tempItem = fenHongModels.get(selectedIndex);
                    if(null != fCode && null != tempItem && fCode.equals(tempItem.fundCode)){
                        fundNameButton.setText(tempItem.fundName);
                        fundCodeView.setText(fCode);
                        currentSettingView.setText(tempItem.getFenhongDetail());
                        selectedFund = tempItem;
                        String param = "ctrlcount=1\n" +
                        "ctrlid_0=36676\n" + 
                        "ctrlvalue_0=" + fCode;
                        RequestSender.sendCtrlRequest(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(),param);
                    }
                    break;
                case 2:
                    // The tapped index is kept both as the value sent on confirm and as
                    // pendingFenHong for the accessor.
                    selectedFenHong = selected;
                    pendingFenHong = selected;
                    fenHongButton.setText(fenHongItems[selectedFenHong]);
                    break;
                }
                dialog.dismiss();
            } else if (-2 == which) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
                switch (kind) {
                case 1:
                    selected =  selectedIndex;
                    break;
                case 2:
                    selected = 2;
                    break;
                }
            }
        }
    }
    /**
     * 更新控件数据
     * @param ctrlData 控件数据
     */
    private void updateCtrlData(CtrlData ctrlData) {
        if(null != ctrlData){
            // The options arrive as newline-separated text under 36693. Trimming first drops a
            // trailing newline, so "A\nB\n" gives ["A","B"] with no empty last entry. The button
            // shows the first option, and selectedFenHong is reset to match it.
            String fenHongSettingItems = ctrlData.getCtrlValue(36693);
            if(null != fenHongSettingItems && !("").equals(fenHongSettingItems)){//分红选项数据
                fenHongSettingItems = fenHongSettingItems.trim();
                fenHongItems = fenHongSettingItems.split("\n");
                fenHongButton.setText(fenHongItems[0]);
                selectedFenHong = 0;
                pendingFenHong = 0;
            }
            // Control 36711 holds the fund's current setting; a missing or empty value leaves the
            // shown text unchanged.
            String currentFenHongSetting = ctrlData.getCtrlValue(36711);
            if(null != currentFenHongSetting && !("").equals(currentFenHongSetting)){//当前分红数据
                currentFenHongSetting = currentFenHongSetting.trim();
                currentSettingView.setText(currentFenHongSetting);
            }
        }
    }

    @Override
    public void requestNextPage(int flag) {
    
    }

    @Override
    public void notifyDialogClick(boolean isBtnOkClick, int id) {
       
    }
   
}
