/*
 * Displays a permission-opening status screen. request() asks for data, and receive() hands
 * control replies and pending-request texts to a Handler. The Handler then either fills the view
 * through updateView or shows a notice dialog. updateView reads the risk, knowledge and assets
 * texts plus a three-character readiness flag, marks each ready row with a check image, and
 * enables the open button only when the permission is not yet open and the readiness rules pass.
 * Two config switches, read once in initViews, decide whether the risk-level character counts and
 * which page the risk row opens. Pressing the enabled button sends account type, account number
 * and, in one mode, the risk level to page 3321.
 */
package com.evtanix.android.weituo.component.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.AccountManager;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.NoticeDialogOkListener;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

public class HkStockPermissionOpen extends LinearLayout implements View.OnClickListener,
        ComponentLifecycle, DataReceiver{
    private RelativeLayout knowledgeLay, riskLay;
    private ImageView iAssetsState, iKnowledgeState, iRiskState;
    private TextView tvAssets, tvKnowledge, tvRisk, tvOpenState, tvPermissionTip;
    private Button btnPermissionOpen;
    /**
     * accountType and accountNo are filled by updateView and riskLevel by the same call; all three
     * stay null until the first reply, so handleClick before that shows the error dialog.
     */
    private String accountType;
    private String accountNo;
    private String riskLevel;
    private MessageHandler handler;
    /**
     * True when the config value is 0; only onClick reads it, to send the risk row to page 2642
     * instead of 3422.
     */
    private boolean riskTestSpecial;
    /**
     * True when the config value is 0: the full flag must then be "111" and handleClick sends an
     * empty risk level. When false, only the last two flag characters must be "11" and the risk
     * level text is sent.
     */
    private boolean riskLevelMatter;
    /**
     * Latched to true by any reply whose control 36771 is "1"; after initViews nothing in this
     * class sets it back, so it satisfies the fit checks in every later update.
     */
    private boolean fitFlag;

    public HkStockPermissionOpen(Context context) {
        super(context);
    }

    public HkStockPermissionOpen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        // initViews binds the views and creates the handler; until it has run, receive and
        // handleCtrlData drop messages because handler is null.
        initViews();
    }

    private void initViews() {
        tvAssets = (TextView) findViewById(R.id.tvAssets);
        iAssetsState = (ImageView) findViewById(R.id.iAssetsState);
        tvKnowledge = (TextView) findViewById(R.id.tvKnowledge);
        iKnowledgeState = (ImageView) findViewById(R.id.iKnowledgeState);
        knowledgeLay = (RelativeLayout) findViewById(R.id.knowledgeLay);
        tvRisk = (TextView) findViewById(R.id.tvRisk);
        iRiskState = (ImageView) findViewById(R.id.iRiskState);
        riskLay = (RelativeLayout) findViewById(R.id.riskLay);
        tvOpenState = (TextView) findViewById(R.id.tvOpenState);
        tvPermissionTip = (TextView) findViewById(R.id.tvPermissionTip);
        btnPermissionOpen = (Button) findViewById(R.id.btnPermissionOpen);
        btnPermissionOpen.setOnClickListener(this);
        knowledgeLay.setOnClickListener(this);
        riskLay.setOnClickListener(this);

        // 风险调查是否需要特殊处理
        // 0: 需要特殊处理    1：不需要特殊处理
        if (RequestSender.getConfigManager().getIntValue("ggt_open_risk_test_is_special", 0) == 0) {
            riskTestSpecial = true;
        } else {
            riskTestSpecial = false;
        }

        // 风险等级是否需要判断
        if (RequestSender.getConfigManager().getIntValue("ggt_open_risk_level_is_matter", 0) == 0) {
            riskLevelMatter = true;
        } else {
            riskLevelMatter = false;
        }
        fitFlag = false;
        // The Handler binds to the Looper of the thread running initViews, so updateView and
        // showDialog run there whichever thread calls receive.
        handler = new MessageHandler();
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        // Clearing queued messages and nulling the handler makes the null checks in receive and
        // handleCtrlData drop replies that arrive after removal.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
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
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void receive(DataMessage msg) {
        // CtrlData goes to updateView as what 0, a PendingRequest's content goes to showDialog as
        // what 1, and other message types are ignored.
        if (msg instanceof CtrlData) {
            handleCtrlData((CtrlData) msg);
        } else if (msg instanceof PendingRequest) {
            if(msg != null){
                if(handler != null){
                    Message msgh = Message.obtain();
                    msgh.what = 1;
                    msgh.obj = ((PendingRequest) msg).getContent();
                    handler.sendMessage(msgh);
                }
            }
        }
    }

    @Override
    public void request() {
        RequestSender.sendRequest(2602, 21625, getInstanceId(), null);
    }

    public void handleCtrlData(CtrlData data) {
        if (data != null) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns 0 when InstanceRegistry throws RequestException, after printing the stack trace, so
     * request() then sends with instance id 0.
     */
    public int getInstanceId() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        return instanceid;
    }

    /**
     * 根据标示符改变图片
     *
     * @param flag
     */
    public void transImageByFlag(String flag) {
        if (flag != null) {
            if (flag.length() >= 3) {
                // 风险等级准备图片
                if (flag.charAt(0) == '1') {
                    iRiskState.setImageResource(R.drawable.check_right);
                }
                // 投资知识准备图片
                if (flag.charAt(1) == '1') {
                    iKnowledgeState.setImageResource(R.drawable.check_right);
                }
                // 资产情况准备图片
                if (flag.charAt(2) == '1') {
                    iAssetsState.setImageResource(R.drawable.check_right);
                }
            }
        }
    }

    /**
     * 界面数据展示
     */
    public void updateView(CtrlData data) {
        final String fitFlagKey = "1";
        riskLevel = data.getCtrlContent(36762);
        tvRisk.setText(riskLevel);
        tvAssets.setText(data.getCtrlContent(36764));
        tvKnowledge.setText(data.getCtrlContent(36763));
        String flag = data.getCtrlContent(36767);
        // Drops the first (risk level) character, e.g. "011" becomes "11"; a null or empty flag
        // passes through unchanged.
        String removeRiskLevelFlag = (flag != null && flag.length() > 0) ? flag.substring(1) : flag;
        accountType = data.getCtrlContent(36768);
        // The account number comes from the current account, not from the reply.
        accountNo = AccountManager.getInstance(getContext()).getCurrentAccount().accountId;

        transImageByFlag(flag);

        // Only an exact "1" sets fitFlag; null or any other value keeps its earlier state.
        String temp = data.getCtrlContent(36771);
        if (temp != null) {
            if (temp.equals(fitFlagKey)) {
                fitFlag = true;
            }
        }

        knowledgeLay.setClickable(true);
        riskLay.setClickable(true);

        // When control 36766 is "1" the button is disabled and greyed whatever the flags say; the
        // fit tip then only changes the text.
        if ("1".equals(data.getCtrlContent(36766))) {

            btnPermissionOpen.setEnabled(false);
            btnPermissionOpen.setTextColor(getResources().getColor(R.color.lightblack));
            tvOpenState.setText(getResources().getString(R.string.ggt_permision_opened));


            // With riskLevelMatter true and flag "011", neither flag alternative matches, so the
            // tip shows only if fitFlag is set; with riskLevelMatter false the same flag reduces
            // to "11" and the tip shows.
            if (fitFlag || (riskLevelMatter && "111".equals(flag)) ||
                    (!riskLevelMatter && "11".equals(removeRiskLevelFlag))) {
                tvPermissionTip.setText(getResources().getString(R.string.ggt_permision_open_fit_tip));
            }
        } else {
            knowledgeLay.setClickable(true);
            riskLay.setClickable(true);
            tvOpenState.setText(getResources().getString(R.string.ggt_permision_not_open));
            // Because && binds tighter than ||, the comparison with 未知 guards only the third
            // alternative, so fitFlag or a "111" flag in risk-level mode enables the button
            // regardless. When nothing matches, the button keeps its prior state and tip text.
            if (fitFlag || (riskLevelMatter && "111".equals(flag)) ||
                    (!riskLevelMatter && "11".equals(removeRiskLevelFlag)) && !riskLevel.equals("未知")) {
                btnPermissionOpen.setEnabled(true);
                btnPermissionOpen.setTextColor(Color.WHITE);
                tvPermissionTip.setText(getResources().getString(R.string.ggt_permision_open_fit_tip));
            }
        }
    }

    public void handleClick() {
        // Both account fields must be non-null and non-empty; before any update they are null,
        // which leads to the error dialog.
        if (accountNo != null && !"".equals(accountNo) &&
                accountType != null && !"".equals(accountType)) {
            String str = "";

            if (riskLevelMatter) {
                str = "";
            } else {
                str = riskLevel;
            }

            // With type "A", number "123" and riskLevelMatter true this gives "A:123:" with an
            // empty last field; with it false and risk level "R" it gives "A:123:R".
            String content = accountType + ":" + accountNo + ":" + str;
            RequestMessage msg = new RequestMessage(0, 3321);
            msg.setParam(new RequestParam(26, content));
            RequestSender.sendMessage(msg);
        } else {
            showDialog("帐号信息获取有误");
        }
    }

    public void showDialog(String msg) {
        String title = getContext().getResources().getString(R.string.notice);
        String button = getContext().getResources().getString(R.string.label_ok_key);
        Dialog dialog = DialogFactory.createDialog(getContext(), title, msg, button);
        // A null dialog shows nothing; otherwise the OK button closes it through
        // NoticeDialogOkListener.
        if (dialog != null) {
            View buttonOk = dialog.findViewById(R.id.ok_btn);
            buttonOk.setOnClickListener(new NoticeDialogOkListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The message starts with page id 0. The risk row sets 2642, or 3422 when riskTestSpecial
        // is false, and the knowledge row sets 3422; each adds a type-8 param, 1 for risk and 2
        // for knowledge. Any other view id sends page 0 with no param.
        RequestMessage msg = new RequestMessage(0, 0);
        int id = v.getId();

        if (id == R.id.btnPermissionOpen) {
            handleClick();
        } else {
            if (id == R.id.riskLay) {
                msg.setPageId(2642);
                msg.setParam(new RequestParam(8, Integer.valueOf(1)));
                if (!riskTestSpecial) {
                    msg.setPageId(3422);
                }
            } else if (id == R.id.knowledgeLay) {
                msg.setParam(new RequestParam(8, Integer.valueOf(2)));
                msg.setPageId(3422);
            }
            RequestSender.sendMessage(msg);
        }
    }

    /**
     * Runs on the Looper that created it: what 0 carries CtrlData for updateView, and what 1
     * carries an object whose toString text becomes the dialog message.
     */
    class MessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateView((CtrlData) msg.obj);
                    break;
                case 1:
                    showDialog(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

}
