/*
 * Lets the user choose a fund from their holdings and change its dividend mode. request() loads
 * the holdings page, or shows a login prompt when no user is logged in. ResponseData rows become
 * FenHongItem objects for the list, plus parallel name and code arrays for the picker dialog.
 * CtrlData supplies the current mode and the selectable options. All UI changes pass through
 * ReceiveHandler. Choosing a fund, by list row or by dialog, fills the form, and the confirm
 * button sends the fund code, name and chosen option index. A PendingRequest is shown as a dialog,
 * and code 3004 also clears the form.
 */
package com.evtanix.android.weituo.component.kfsjj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.FhszDataTitleTask;
import com.evtanix.optimize.FhszShowDialogTask;
import com.evtanix.optimize.FhszRetMsgConfirmListener;
import com.evtanix.optimize.FhszFundNameDialogTask;
import com.evtanix.optimize.FhszFenHongDialogTask;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分红设置界面
 */
public class KFSJJfhsz extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        KFSJJList.ColumnSelectListener, ComponentLifecycle, DataReceiver
{
    /**
     * The list registers this view as its row-select listener only while the page is in the
     * foreground.
     */
    private KFSJJList preList;

    /**
     * 基金名称
     */
    private Button fundNameButton;

    /**
     * 基金代码
     */
    private TextView fundCodeView;

    /**
     * 当前分红方式
     */
    private TextView currentSettingView;

    /**
     * 分红方式
     */
    private Button fenhongButton;

    /**
     *提交设置按钮
     */
    private Button confirmButton;

    /**
     * Created in initViews; receive and sendLoginRequest both post to it, so inflation has to
     * finish before either is used.
     */
    private ReceiveHandler handler;

    private int instanceId;

    /**
     *定义页画ID
     */
    public static final int FENGHONG_PAGE_ID = 2034;

    /**
     *定义页画ID 查询
     */
    public static final int CICANG_PAGE_ID = 2027;

    /**
     *frameid
     */
    public static final int FRAME_ID = 2604;

    /**
     *更新主页面
     */
    public final static int UPDATE_TABLE_DATA = 1;

    /**
     * 更新控件内容
     */
    public final static int UPDATE_CTRL_DATA = 2;

    /**
     * Handled by showing the login_first toast for 4000.
     */
    public final static int HANDLER_LOGIN_FIRST = 3;
    /**
     * 清空数据
     */
    public final static int CLEAR_DATA = 4;

    /**
     * 提示信息
     */
    private String msgContent;

    /**
     * Compared with the kfsjj_text_data_title string to choose between the title task and a plain
     * dialog.
     */
    private String msgTitle;

    /**
     * Code of the last PendingRequest, exposed through getMsgCode.
     */
    private int msgCode;

    /**
     * 基金名称
     */
    private String[] fundNames;

    /**
     * 基金代码
     */
    private String[] fundCodes;

    /**
     * 分红方式
     */
    private String[] fenhongOptions;

    /**
     * 基金名称控制
     */
    private ChoiceClickListener fundNameListener;

    /**
     * 分红方式控制
     */
    private ChoiceClickListener fenhongListener;

    /**
     * 列ID：基金名称、基金代码、分红方式、分红内容
     */
    private final int[] columnIds = new int[] { 2607, 2606, 2616, 2633 };

    // 样式
    private int tableStyle = 2;

    /**
     * 分红item
     */
    private List<FenHongItem> fenhongItems = null;

    /**
     * Index of the chosen dividend option, sent as ctrlvalue_2 on confirm. It is set by
     * updateCtrlData's default and by the option dialog.
     */
    private int fenhongIndex = 0;

    /**
     * Null means no fund is chosen. Confirm then only shows a toast, and CLEAR_DATA puts it back
     * to null.
     */
    private FenHongItem currentFundItem;

    /**
     * 被选中的基金
     */
    private int selectedFundIndex = 0;

    /**
     * 分红方式选择
     */
    private int fenhongChoice = 0;

    public static int getMsgCode(KFSJJfhsz jfhsz)
    {
        return jfhsz.msgCode;
    }

    public static String getMsgContent(KFSJJfhsz jfhsz)
    {
        return jfhsz.msgContent;
    }

    /**
     * Not a plain getter: it queries the registry again and updates the instanceId field as a side
     * effect.
     */
    public static int getInstanceIdFor(KFSJJfhsz jfhsz)
    {
        return jfhsz.getInstanceId();
    }

    public static String[] getFundNames(KFSJJfhsz jfhsz)
    {
        return jfhsz.fundNames;
    }

    public static int getSelectedFundIndex(KFSJJfhsz jfhsz)
    {
        return jfhsz.selectedFundIndex;
    }

    public static ChoiceClickListener getFundNameListener(KFSJJfhsz jfhsz)
    {
        return jfhsz.fundNameListener;
    }

    public static String[] getFenhongOptions(KFSJJfhsz jfhsz)
    {
        return jfhsz.fenhongOptions;
    }

    public static int getFenhongChoice(KFSJJfhsz jfhsz)
    {
        return jfhsz.fenhongChoice;
    }

    public static ChoiceClickListener getFenhongListener(KFSJJfhsz jfhsz)
    {
        return jfhsz.fenhongListener;
    }

    public KFSJJfhsz(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public KFSJJfhsz(Context context)
    {
        super(context);
    }

    @Override
    public void onFinishInflate()
    {
        // The child views are looked up here because they only exist once the layout has been
        // inflated.
        initViews();
        super.onFinishInflate();
    }

    private void initViews()
    {
        handler = new ReceiveHandler();

        preList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        preList.setTableStyle(1000, tableStyle);

        fundNameButton = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameButton.setOnClickListener(this);
        fenhongButton = (Button) findViewById(R.id.new_fenhong_content_tv);
        fenhongButton.setOnClickListener(this);

        fundCodeView = (TextView) findViewById(R.id.fund_code_value_tv);
        currentSettingView = (TextView) findViewById(R.id.current_setting_value_tv);

        // 确认按钮
        confirmButton = (Button) findViewById(R.id.bth_confirm);
        confirmButton.setOnClickListener(this);

        // 基金监听
        fundNameListener = new ChoiceClickListener(0, 1);
        // 分红监听
        fenhongListener = new ChoiceClickListener(0, 2);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        switch (viewId)
        {
            case R.id.bth_confirm:
            {
                if (currentFundItem != null)
                {
                    // Builds a three-control request from the fund code, the fund name and the
                    // option index. For example, with fenhongIndex 1 the text ends with
                    // ctrlvalue_2=1.
                    StringBuffer requestText = new StringBuffer(
                            "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=");
                    requestText.append(currentFundItem.fundCode).append("\nctrlid_1=36686\nctrlvalue_1=");
                    requestText.append(currentFundItem.fundName).append("\nctrlid_2=36693\nctrlvalue_2=");
                    requestText.append(this.fenhongIndex);
                    // Refreshes instanceId just before sending, so a re-registered view uses its
                    // current id.
                    getInstanceId();

                    RequestSender.requestUpdate(FRAME_ID, FENGHONG_PAGE_ID, instanceId, requestText.toString());
                }
                else
                {
                    Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_LONG).show();
                }
            }
                break;
            case R.id.fund_name_content_tv:
            {
                showFundNameDialog();
            }
                break;
            case R.id.new_fenhong_content_tv:
            {
                showFenHongDialog();
            }
                break;
        }
    }

    class ReceiveHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The casts rely on receive pairing each code with the matching object type.
            switch (msg.what)
            {
                case UPDATE_TABLE_DATA:
                {
                    handleFenhongData((ResponseData) msg.obj);
                }
                    break;
                case UPDATE_CTRL_DATA:
                {
                    updateCtrlData((CtrlData) msg.obj);
                }
                    break;
                case HANDLER_LOGIN_FIRST:
                {
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                }
                    break;
                case CLEAR_DATA:
                {
                    // Resets only the form fields; the holdings list, fund arrays and dividend
                    // options are kept.
                    fundCodeView.setText("");
                    currentSettingView.setText("");
                    fundNameButton.setText("请选择基金");
                    fenhongButton.setText("");

                    selectedFundIndex = 0;
                    currentFundItem = null;
                }
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public int OnNotifyProcess(String str)
    {
        return 0;
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onBackground()
    {
        // Stops row clicks reaching this view while it is in the background; onForeground
        // registers it again.
        preList.removeItemClickStockSelectListner(this);
    }

    @Override
    public void onForeground()
    {
        preList.addItemClickStockSelectListner(this);
    }

    @Override
    public void onPageFinishInflate()
    {
    }

    @Override
    public void onRemove()
    {
        InstanceRegistry.remove(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
    {
    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void requestHelp(DataMessage dataMessage)
    {
    }

    @Override
    public void requestNextPage(int currentItem)
    {
    }

    @Override
    public void receive(DataMessage message)
    {
        if (message instanceof PendingRequest)
        {
            PendingRequest pr = (PendingRequest) message;
            msgContent = pr.getContent();
            msgTitle = pr.getTitle();
            msgCode = pr.getCode();

            // A title message gets its dedicated task, and any other title becomes a general
            // dialog. Code 3004 is checked separately, so it both shows a dialog and clears the
            // form.
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(msgTitle))
            {
                post(new FhszDataTitleTask(this));
            }
            else
            {
                showDialog(msgTitle, msgContent, getContext());
            }
            if (3004 == ((PendingRequest) message).getCode())
            {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        }
        else if (message instanceof ResponseData)
        {
            ResponseData response = (ResponseData) message;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        }
        else if (message instanceof CtrlData)
        {
            CtrlData response = (CtrlData) message;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts to the view's queue, so the dialog is built on the UI thread whatever thread called
     * this.
     */
    public void showDialog(String tilte, String text, Context context)
    {
        post(new FhszShowDialogTask(this, tilte, text));
    }

    /**
     * Builds and shows the alert directly, so it must be called on the UI thread; the confirm
     * button is handled by FhszRetMsgConfirmListener.
     */
    public void showRetMsgDialog(int typeCode, String retMsg)
    {
        // 返回错误信息
        new AlertDialog.Builder(getContext()).setTitle(
                getResources().getString(R.string.revise_notice)).setMessage(
                retMsg).setPositiveButton(
                "确定", new FhszRetMsgConfirmListener(this)).create().show();
    }

    public void showFundNameDialog()
    {
        // fundNames is only filled by handleFenhongData, so before the holdings arrive this shows
        // the no-holdings toast.
        if (fundNames == null || fundNames.length == 0)
        {
            Toast.makeText(getContext(), "无持仓基金", 3000).show();
        }
        else
        {
            post(new FhszFundNameDialogTask(this));
        }
    }

    public void showFenHongDialog()
    {
        // Does nothing until updateCtrlData has supplied options.
        if (fenhongOptions != null)
        {
            post(new FhszFenHongDialogTask(this));
        }
    }

    @Override
    public void request()
    {
        if (!SessionManager.getInstance().getUserInfo().isLoggedIn())
        {
            sendLoginRequest();
        }
        else
        {
            getInstanceId();

            // The holdings page is requested with an empty parameter string.
            RequestSender.request(FRAME_ID, CICANG_PAGE_ID, instanceId, "");
        }
    }

    /**
     * 获取instanceId
     */
    private int getInstanceId()
    {
        // Stores and returns -1 when the registry lookup throws.
        int instanceId = -1;

        try
        {
            instanceId = InstanceRegistry.getId(this);
        }
        catch (RequestException e)
        {
            e.printStackTrace();
        }

        this.instanceId = instanceId;
        return instanceId;
    }

    /**
     * 发送登录请求
     */
    private void sendLoginRequest()
    {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        // Fire-and-forget login request with no callback expected.
        RequestMessage loginRequest = new RequestMessage(0, 2602);
        loginRequest.setNeedCallback(false);
        RequestSender.send(loginRequest);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    }

    @Override
    public void notifySelectColumn(int row)
    {
        // The row index is used against fenhongItems, which holds rows in the same order as the
        // model given to preList. Unlike the dialog path, this sends no request.
        selectedFundIndex = row;
        // 选中某一行
        currentFundItem = fenhongItems.get(row);
        fundCodeView.setText(currentFundItem.getFundCode());
        currentSettingView.setText(currentFundItem.getFenhongDetail());
        fundNameButton.setText(currentFundItem.fundName);
    }

    @Override
    public void notifyDialogClick(boolean isConfirm, int msgCode)
    {
    }

    private void handleFenhongData(ResponseData msgResponse)
    {
        // 行数
        int rowCount = msgResponse.getRowCount();
        // Rows x four columns. A missing column stays null, and an empty cell becomes "--". For
        // example, a blank mode cell in row 0 reads "--".
        String[][] data = new String[rowCount][columnIds.length];

        for (int column = 0; column < columnIds.length; column++)
        {
            int cid = columnIds[column];
            String[] tmpCol = msgResponse.getColumnData(cid);

            if (tmpCol != null)
            {
                for (int row = 0; row < rowCount; row++)
                {
                    if ("".equals(tmpCol[row]))
                    {
                        data[row][column] = "--";
                    }
                    else
                    {
                        data[row][column] = tmpCol[row];
                    }
                }
            }
        }
        if (fenhongItems == null)
        {
            fenhongItems = new ArrayList<FenHongItem>();
        }

        // Both arrays are reallocated only when the row count changes; otherwise they are reused
        // and overwritten row by row.
        if (fundNames == null || fundNames.length != rowCount)
        {
            fundNames = new String[rowCount];
        }

        if (fundCodes == null || fundCodes.length != rowCount)
        {
            fundCodes = new String[rowCount];
        }

        // 排列好
        fenhongItems.clear();
        // Each cell is mapped to an item field by its column id, so the order of columnIds does
        // not affect the result.
        for (int i = 0; i < rowCount; i++)
        {
            FenHongItem item = new FenHongItem();
            for (int j = 0; j < columnIds.length; j++)
            {
                if (2607 == columnIds[j])
                {
                    item.setFundName(data[i][j]);
                    fundNames[i] = data[i][j];
                }
                else if (2606 == columnIds[j])
                {
                    item.setFundCode(data[i][j]);
                    fundCodes[i] = data[i][j];
                }
                else if (2616 == columnIds[j])
                {
                    item.setFenhongMode(data[i][j]);
                }
                else if (2633 == columnIds[j])
                {
                    item.setFenhongDetail(data[i][j]);
                }
            }
            fenhongItems.add(item);
        }

        // An empty response clears the list, so its rows always match fenhongItems.
        if (fenhongItems != null)
        {
            preList.setFenHongDataModel(fenhongItems);
        }

        // Keeps the button label matched to the current selection after a reload; with no holdings
        // the label is left unchanged.
        if (fundNames != null && fundNames.length != 0)
        {
            if (currentFundItem != null)
            {
                fundNameButton.setText(currentFundItem.fundName);
            }
            else
            {
                fundNameButton.setText("请选择基金");
            }
        }
    }

    private void updateCtrlData(CtrlData msgContent)
    {
        // The current mode is written to its view before the options are read, because
        // findDefaultIndex reads that view's text.
        if (msgContent != null)
        {
            // 当前分红方式
            String curFenHongSetting = msgContent.getCtrlValue(36711);

            if (curFenHongSetting != null && !"".equals(curFenHongSetting))
            {
                String orignSetting = curFenHongSetting.trim();
                currentSettingView.setText(orignSetting);
            }

            // 可选的分红方式
            String newFenHongSetting = msgContent.getCtrlValue(36693);

            if (newFenHongSetting != null && !"".equals(newFenHongSetting))
            {
                newFenHongSetting = newFenHongSetting.trim();
                fenhongOptions = newFenHongSetting.split("\n");

                // For example, options {A, B} with A as the current mode give index 1, which is
                // then used for the button, the listener, fenhongIndex and fenhongChoice.
                int defaultIndex = findDefaultIndex(fenhongOptions);
                fenhongButton.setText(fenhongOptions[defaultIndex]);
                fenhongListener.selectedIndex = defaultIndex;
                fenhongIndex = defaultIndex;
                fenhongChoice = defaultIndex;
            }
        }
    }

    private int findDefaultIndex(String[] options)
    {
        int result = 0;

        if (fenhongOptions == null)
        {
            return result;
        }

        // Returns 0 when the current setting is empty or when every option equals it; otherwise it
        // returns the first option that differs.
        String orignSetting = currentSettingView.getText().toString();
        if (orignSetting != null && !"".equals(orignSetting))
        {
            // 取第一个与当前分红方式不同的选项
            for (int i = 0; i < options.length; i++)
            {
                if (!orignSetting.equals(options[i]))
                {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Written directly from outside the class (updateCtrlData sets selectedIndex) and read through
     * dialog tasks via the static accessors.
     */
    public class ChoiceClickListener implements DialogInterface.OnClickListener
    {
        private int selectedIndex;

        /**
         * 类型
         */
        private int dialogType;

        public ChoiceClickListener(int index, int type)
        {
            this.selectedIndex = index;
            this.dialogType = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // A non-negative which is a list item; negative values are the dialog's button
            // constants.
            if (which >= 0)
            {
                selectedIndex = which;

                switch (dialogType)
                {
                    case 1:
                    {
                        // Without loaded holdings the selection is recorded only in selectedIndex
                        // and nothing else changes.
                        if (fundCodes == null || fenhongItems == null || fenhongItems.size() == 0)
                        {
                            break;
                        }
                        selectedFundIndex = selectedIndex;
                        String fundCode = fundCodes[getSelectedFundIndex(KFSJJfhsz.this)];
                        FenHongItem item = fenhongItems.get(getSelectedFundIndex(KFSJJfhsz.this));

                        // Acts only when the code array and the item agree. Both are filled from
                        // the same row, so they match unless the arrays changed between calls.
                        if (fundCode != null && item != null && fundCode.equals(item.fundCode))
                        {
                            // 更改当前控件代码
                            fundNameButton.setText(item.fundName);
                            fundCodeView.setText(fundCode);
                            currentSettingView.setText(item.getFenhongDetail());
                            currentFundItem = item;
                            // 请求,立即刷新
                            StringBuffer requestText = new StringBuffer("ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=");
                            requestText.append(fundCode);
                        	RequestSender.requestUpdate(FRAME_ID, FENGHONG_PAGE_ID,
                        					 getInstanceIdFor(KFSJJfhsz.this),
                        					 requestText.toString());
                        }
                    }
                        break;
                    case 2:
                    {
                        fenhongIndex = selectedIndex;
                        fenhongChoice = selectedIndex;
                        fenhongButton.setText(getFenhongOptions(KFSJJfhsz.this)[selectedIndex]);
                    }
                        break;
                }
                // Dismissed only after an item click; the button branch below leaves dismissal to
                // the dialog.
                dialog.dismiss();
            }
            else
            {
                switch (which)
                {
                    // Cancelling resets the stored index: to the current fund for the fund dialog,
                    // and to the fixed value 2 for the option dialog.
                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
                        switch (dialogType)
                        {
                            case 1:
                            {
                                selectedIndex = getSelectedFundIndex(KFSJJfhsz.this);
                            }
                                break;
                            case 2:
                            {
                                selectedIndex = 2;
                            }
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Plain holder filled by handleFenhongData. Its fields are public, and this class reads them
     * directly as well as through the getters.
     */
    public class FenHongItem
    {
        /**
         * 基金代码
         */
        public String fundCode;

        /**
         * 基金名称
         */
        public String fundName;

        /**
         * 分红方式
         */
        public String fenhongMode;

        /**
         * 分红方式内容
         */
        public String fenhongDetail;

        /**
         * @return the fundCode
         */
        public String getFundCode()
        {
            return fundCode;
        }

        /**
         * @param fundCode the fundCode to set
         */
        public void setFundCode(String fundCode)
        {
            this.fundCode = fundCode;
        }

        /**
         * @return the fundName
         */
        public String getFundName()
        {
            return fundName;
        }

        /**
         * @param fundName the fundName to set
         */
        public void setFundName(String fundName)
        {
            this.fundName = fundName;
        }

        /**
         * @return the fenhongMode
         */
        public String getFenhongMode()
        {
            return fenhongMode;
        }

        /**
         * @param fenhongMode the fenhongMode to set
         */
        public void setFenhongMode(String fenhongMode)
        {
            this.fenhongMode = fenhongMode;
        }

        /**
         * @return the fenhongDetail
         */
        public String getFenhongDetail()
        {
            return fenhongDetail;
        }

        /**
         * @param fenhongDetail the fenhongDetail to set
         */
        public void setFenhongDetail(String fenhongDetail)
        {
            this.fenhongDetail = fenhongDetail;
        }
    }
}
