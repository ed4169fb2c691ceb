/*
 * Collects a user's sign-up for one of four commission packages defined in PackageLevel. On
 * inflation it shows the current user's details, then a ProductFetchTask on ThreadPool fetches
 * each package's rate from ApiConfig.productUrl, writes it into the static PackageLevel rates and
 * signals handler. Clicking a package selects it (the upper three must first pass
 * checkAccountLevel), highlights it and recomputes lowestRate. Submit runs validateSubmit, then a
 * SubmitTask that posts the contract to ApiConfig.contractUrl and hands the result code and
 * message to SubmitResultRunnable on the UI thread. Errors from both tasks go through handler with
 * what 0, and their text is placed in the static message field.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.DzxysHandler;
import com.evtanix.optimize.DzxysCloseClickListener;
import com.evtanix.optimize.DzxysMyJdzClickListener;
import com.evtanix.optimize.DzxysRefreshRunnable;
import com.evtanix.optimize.DzxysDialogMyJdzClickListener;
import com.evtanix.optimize.DzxysDialogCloseClickListener;
import com.evtanix.optimize.SubmitResultRunnable;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.optimize.UserInfo2;
import com.evtanix.optimize.PackageLevel;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.HttpClientUtils;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JDZWyjrDzxysXiNan extends LinearLayout implements OnClickListener, ComponentLifecycle,
        ComponentContainerListener {
    private TextView clientText, fundsText, accountText, tradeNumberText, phoneText, branchText;
    private ImageButton jjButton, jdButton, jzButton, jzunButton;
    private TextView jjRateText, jdRateText, jzRateText, jzunRateText;
    private Button submitButton;
    private EditText verifyEdit;
    private CheckBox agreeCheck;
    private TextView timeText;
    private Button listButton ;
    private DataManager userManager;
    /**
     * Error text written by both background tasks just before they send a message with what 0.
     */
    public static String message = "";
    private UserInfo2 userInfo;
    /**
     * The user's current rate as parsed by updateFeeRates; it stays 0.0 until then, or when
     * parsing fails.
     */
    private double userRate;
    /**
     * New rate sent as xyj on submit: the higher of userRate and the selected package's rate
     * divided by 1000, recomputed after each click that reaches the end of onClick.
     */
    private double lowestRate;
    /**
     * PackageLevel id of the chosen package; it is 0 until a package is clicked, and SubmitTask
     * sends 0 as an empty xfwcp.
     */
    private int selectedLevel = 0;
    /**
     * DzxysHandler is built with this view and receives the what 0 and what 1 messages from both
     * background tasks.
     */
    private Handler handler = new DzxysHandler(this);

    /**
     * Static entries that let other classes run the private updateFeeRates and loadUserInfo.
     */
    public static void callUpdateFeeRates(JDZWyjrDzxysXiNan view) {
        view.updateFeeRates();
    }

    public static void callLoadUserInfo(JDZWyjrDzxysXiNan view) {
        view.loadUserInfo();
    }

    public JDZWyjrDzxysXiNan(Context context) {
        super(context);
    }

    public JDZWyjrDzxysXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Binds every view, wires the four package buttons plus the submit and list buttons to
     * onClick, shows the current date and loads the user. The DataManager is fetched only once.
     */
    private void initViews() {
        submitButton = (Button) findViewById(R.id.jdz_submit);
        clientText = (TextView) findViewById(R.id.jdz_text_kehu);
        fundsText = (TextView) findViewById(R.id.jdz_text_zijin);
        accountText = (TextView) findViewById(R.id.jdz_text_zhjian);
        phoneText = (TextView) findViewById(R.id.jdz_text_shouji);
        tradeNumberText = (TextView) findViewById(R.id.jdz_text_gddh);
        branchText = (TextView) findViewById(R.id.jdz_text_yyb);

        jjButton = (ImageButton) findViewById(R.id.jdz_btn_jj);
        jdButton = (ImageButton) findViewById(R.id.jdz_btn_jd);
        jzButton = (ImageButton) findViewById(R.id.jdz_btn_jz);
        jzunButton = (ImageButton) findViewById(R.id.jdz_btn_jzun);

        jdRateText = (TextView) findViewById(R.id.jdz_text_jd);
        jjRateText = (TextView) findViewById(R.id.jdz_text_jj);
        jzRateText = (TextView) findViewById(R.id.jdz_text_jz);
        jzunRateText = (TextView) findViewById(R.id.jdz_text_jzun);

        verifyEdit = (EditText) findViewById(R.id.jdz_edt_shqing);
        agreeCheck = (CheckBox) findViewById(R.id.jdz_check);
        timeText = (TextView) findViewById(R.id.jdz_text_time);
        listButton = (Button) findViewById(R.id.jdz_cfcpylb) ;

        jjButton.setOnClickListener(this);
        jdButton.setOnClickListener(this);
        jzButton.setOnClickListener(this);
        jzunButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        listButton.setOnClickListener(this);

        timeText.setText(formatDate("yyyy年MM月dd日"));

        if (userManager == null) {
            userManager = SessionManager.getInstance().getDataManager();
        }
        loadUserInfo();
    }

    /**
     * Fills the read-only fields from the current user and only then starts the rate fetch, after
     * the task goes through prepareTask. With no user it shows an error dialog without a list
     * button and fetches nothing.
     */
    private void loadUserInfo() {
        userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            clientText.setText(userInfo.getClientName());
            fundsText.setText(userInfo.getFundAccount());
            accountText.setText(userInfo.getIdNumber());
            branchText.setText(userInfo.getBranchName());
            phoneText.setText(userInfo.getMobile());
            tradeNumberText.setText(userInfo.getPhone());

            ProductFetchTask task = new ProductFetchTask();
            Runnable runnable = UserInfoManager.getInstance().prepareTask(task);
            ThreadPool.getInstance().execute(runnable);
        } else {
            showMsgDialog("获取用户信息失败", false);
        }
    }

    /**
     * Labels show each package rate as stored, in per mille. The free-package text replaces a
     * label when the user's current rate, as a fraction, is at least that rate divided by 1000.
     * For a package rate of 0.3 the threshold is 0.0003, so a current rate of 0.0005 qualifies.
     * userInfo must already be set, since it is dereferenced here.
     */
    private void updateFeeRates() {
        jjRateText.setText("佣金费率: " + PackageLevel.jinjiu.rate + "‰");
        jdRateText.setText("佣金费率: " + PackageLevel.jinding.rate + "‰");
        jzRateText.setText("佣金费率: " + PackageLevel.jinzuan.rate + "‰");
        jzunRateText.setText("佣金费率: " + PackageLevel.jinzun.rate + "‰");
        // Without assets or a current rate, userRate keeps its previous value and no label
        // changes. A current rate that fails to parse leaves userRate at 0.0, so only packages
        // with a rate of zero or below qualify.
        if (userInfo.getAssets() != null && userInfo.getCurrentRate() != null) {
            userRate = 0.0D;
            try {
                userRate = Double.parseDouble(userInfo.getCurrentRate());
            } catch (Exception e) {
            }
            if (userRate >= PackageLevel.jinjiu.rate / 1000) {
                jjRateText.setText("您可免费享受此套餐");
            }

            if (userRate >= PackageLevel.jinding.rate / 1000) {
                jdRateText.setText("您可免费享受此套餐");
            }

            if (userRate >= PackageLevel.jinzuan.rate / 1000) {
                jzRateText.setText("您可免费享受此套餐");
            }

            if (userRate >= PackageLevel.jinzun.rate / 1000) {
                jzunRateText.setText("您可免费享受此套餐");
            }
        }
    }

    /**
     * Builds a new SimpleDateFormat with the default locale on each call; it serves both the
     * on-screen date and the eight-digit djrq parameter.
     */
    private String formatDate(String fmt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
        return dateFormat.format(new Date());
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    /**
     * Invoked when the component need to show on the screen.
     */
    @Override
    public void onForeground() {
        // When the session's push flag is false, sends request 5027 with animation turned off;
        // otherwise it does nothing.
        boolean pushFlag = userManager.getPushFlag();
        if (!pushFlag) {
            RequestMessage requestMsg = new RequestMessage(0, 5027);
            requestMsg.setAnimated(false);
            RequestSender.send(requestMsg);
        }
    }

    @Override
    public void onRemove() {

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Package clicks only set selectedLevel. The upper three return early when
        // checkAccountLevel fails, which leaves the previous selection, highlight and lowestRate
        // untouched. Submit starts a SubmitTask only after validateSubmit passes, and the list
        // button sends request 5025.
        switch (v.getId()) {
        case R.id.backBtn:
            RequestSender.sendBackEvent(new BrowserBackEvent(1));
            break;
        case R.id.jdz_btn_jj:
            selectedLevel = PackageLevel.jinjiu.id;
            break;
        case R.id.jdz_btn_jd:
            if (!checkAccountLevel())
                return;
            selectedLevel = PackageLevel.jinding.id;
            break;
        case R.id.jdz_btn_jz:
            if (!checkAccountLevel())
                return;
            selectedLevel = PackageLevel.jinzuan.id;
            break;
        case R.id.jdz_btn_jzun:
            if (!checkAccountLevel())
                return;
            selectedLevel = PackageLevel.jinzun.id;
            break;
        // 提交
        case R.id.jdz_submit:
            if (validateSubmit()) {
                SubmitTask task = new SubmitTask();
                Runnable runnable = UserInfoManager.getInstance().prepareTask(task);
                ThreadPool.getInstance().execute(runnable);
            }
            break ;
        case R.id.jdz_cfcpylb:
            RequestSender.send(new RequestMessage(0, 5025));
            break ;
        }
        // Every click that gets here, including submit and the list button, redraws the highlight
        // and recomputes lowestRate. Example: userRate 0.0008 with a package rate of 0.5 gives
        // 0.0005, so lowestRate stays 0.0008; with userRate 0.0003 it becomes 0.0005.
        highlightLevel(selectedLevel);
        if (userRate > PackageLevel.rateOf(selectedLevel) / 1000.0) {
            lowestRate = userRate;
        } else {
            lowestRate = PackageLevel.rateOf(selectedLevel) / 1000.0;
        }
    }

    /**
     * Resets all four buttons to the plain border first, then marks only the one whose id equals
     * selectedLevel. With no match, such as 0, all four stay plain.
     */
    private void highlightLevel(int selectedLevel) {
        jjButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
        jdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
        jzButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
        jzunButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
        if (PackageLevel.jinjiu.id == selectedLevel) {
            jjButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
        }
        if (PackageLevel.jinding.id == selectedLevel) {
            jdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
        }
        if (PackageLevel.jinzuan.id == selectedLevel) {
            jzButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
        }
        if (PackageLevel.jinzun.id == selectedLevel) {
            jzunButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
        }
    }

    /**
     * Checks whether the account's assets reach the package threshold.
     */
    private boolean checkAccountLevel() {
        // Assets that are null or not numeric leave max at 0.0. The check passes only when max
        // reaches UserInfoManager.timeoutMillis; otherwise it shows a dialog with the branch phone
        // and no list button.
        boolean isTop = false;
        double max = 0.0D;
        try {
            max = Double.parseDouble(userInfo.getAssets());
        } catch (Exception e) {
        }
        if (max >= UserInfoManager.timeoutMillis) {
            isTop = true;
        } else {
            isTop = false;
            showMsgDialog("尊敬的客户，由于您的账户情况未达到参与本套餐的标准，建议您联系所在营业部(电话:" + userInfo.getBranchPhone() + ")", false);
        }
        return isTop;
    }

    /**
     * validate 提交验证
     */
    private boolean validateSubmit() {
        boolean result = false;

        // Accepts only ids from jinjiu.id to jinzun.id inclusive, so the four package ids must
        // keep that order for all of them to be selectable.
        if ((selectedLevel < PackageLevel.jinjiu.id) || (selectedLevel > PackageLevel.jinzun.id)) {
            showMsgToast("请选择要加入的级别！");
        } else {
            // A missing verifyEdit or agreeCheck skips that check instead of failing it. The typed
            // name is trimmed and must equal getClientName exactly, case included. The first
            // failing check shows its toast and returns false.
            if (verifyEdit != null) {
                String verifyStr = verifyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verifyStr)) {
                    showMsgToast(getResources().getString(R.string.jdz_dzhy_sq));
                    return result;
                } else {
                    if (!userInfo.getClientName().equals(verifyStr)) {
                        showMsgToast(getResources().getString(R.string.jdz_dzhy_sq_name_error));
                        return result;
                    }
                }
            }
            // 判断协议
            if (agreeCheck != null && !agreeCheck.isChecked()) {
                showMsgToast(getResources().getString(R.string.jdz_dzhy_check));
            } else {
                result = true;
            }
        }
        return result;
    }

    public void showMsgToast(String msg) {
        ToastUtil.makeText(getContext(), msg, 4000, 4).show();
    }

    /**
     * 消息确认框
     */
    public void showMsgDialog(String content, boolean hasGoList) {
        // hasGoList adds a positive button labelled from R.string.jdz_wdjdz; the close button is
        // always added.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (hasGoList)
            builder.setPositiveButton(getResources().getString(R.string.jdz_wdjdz),
                    new DzxysDialogMyJdzClickListener(this));
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(content).setNegativeButton(
                getResources().getString(R.string.button_close), new DzxysDialogCloseClickListener(this)).create().show();
    }

    /**
     * 消息确认框
     */
    public void showMsgDialog(String content) {
        // This overload always offers both buttons, using the Dzxys listeners rather than the
        // DzxysDialog ones used by the two-argument form.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(content).setPositiveButton(
                getResources().getString(R.string.jdz_wdjdz), new DzxysMyJdzClickListener(this)).setNegativeButton(
                getResources().getString(R.string.button_close), new DzxysCloseClickListener(this)).create().show();
    }

    /**
     * Queues DzxysRefreshRunnable on this view's message queue, so background code can ask for a
     * refresh that runs on the UI thread.
     */
    public void postRefresh() {
        post(new DzxysRefreshRunnable(this));
    }

    /**
     * 获取产品信息，查询套餐优惠费率
     */
    class ProductFetchTask implements Runnable {
        private ProductFetchTask() {
        }

        /**
         * Runs on a pool thread and requests all four packages at once, with their ids joined by
         * commas: ids 1, 2, 3 and 4 would give "1,2,3,4". Each result entry is matched to a
         * package by its cpmc name, and that entry's yjl is stored as the rate. Entries that match
         * no name are skipped, and a package with no entry keeps its old rate. Because the rates
         * are static, any code reading PackageLevel rates afterwards sees the new values.
         */
        public void run() {
            String id = PackageLevel.jinjiu.id + "," + PackageLevel.jinding.id + "," + PackageLevel.jinzuan.id + ","
                    + PackageLevel.jinzun.id;
            Message msg = new Message();
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            try {
                params.add(new BasicNameValuePair("id", id));
                String responseStr = HttpClientUtils.request(ApiConfig.productUrl, params, 1);
                JSONObject jsonObj = new JSONObject(responseStr);
                JSONArray jsonResLst = jsonObj.getJSONArray("result");
                for (int i = 0; i < jsonResLst.length(); i++) {
                    JSONObject data = jsonResLst.optJSONObject(i);
                    if (PackageLevel.jinjiu.name.equals(data.optString("cpmc"))) {
                        // optDouble yields NaN when yjl is missing or not a number, and NaN makes
                        // the matching >= comparison in updateFeeRates false.
                        PackageLevel.jinjiu.rate = data.optDouble("yjl");
                    }

                    if (PackageLevel.jinding.name.equals(data.optString("cpmc"))) {
                        PackageLevel.jinding.rate = data.optDouble("yjl");
                    }

                    if (PackageLevel.jinzuan.name.equals(data.optString("cpmc"))) {
                        PackageLevel.jinzuan.rate = data.optDouble("yjl");
                    }

                    if (PackageLevel.jinzun.name.equals(data.optString("cpmc"))) {
                        PackageLevel.jinzun.rate = data.optDouble("yjl");
                    }
                }
                // what 1 is sent only after every entry has been processed.
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Any failure, such as a network error, a non-JSON reply or a missing result
                // array, sends what 0 with the request-error text in message.
                msg.what = 0;
                message = "请求产品信息出错";
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交电子合约请求
     */
    public class SubmitTask implements Runnable {
        private SubmitTask() {
        }

        /**
         * Runs on a pool thread and reads selectedLevel, lowestRate and userInfo directly from the
         * view's fields at the moment it runs.
         */
        public void run() {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.clear();
            params.add(new BasicNameValuePair("ywlx", "1"));
            params.add(new BasicNameValuePair("ddly", "3"));
            params.add(new BasicNameValuePair("khh", userInfo.getClientNo()));
            params.add(new BasicNameValuePair("yyb", userInfo.getBranchCode()));
            // 0 becomes an empty string; any other level is sent as its decimal id.
            params.add(new BasicNameValuePair("xfwcp", selectedLevel == 0 ? "" : (selectedLevel + "")));
            params.add(new BasicNameValuePair("djrq", formatDate("yyyyMMdd")));
            params.add(new BasicNameValuePair("yyj", userInfo.getCurrentRate()));
            // String concatenation uses Double.toString, so a lowestRate of 0.0005 is sent as
            // "5.0E-4".
            params.add(new BasicNameValuePair("xyj", lowestRate + ""));
            params.add(ApiConfig.getClientParam());
            try {
                // The reply must hold a result object with an integer code. message is optional
                // and becomes an empty string when absent. Both are handed to
                // SubmitResultRunnable, which is posted to run on the UI thread.
                String responseStr = HttpClientUtils.request(ApiConfig.contractUrl, params, 1);
                JSONObject jObject = new JSONObject(responseStr);
                jObject = jObject.getJSONObject("result");
                final String msg = jObject.optString("message");
                final int optCode = jObject.getInt("code");
                post(new SubmitResultRunnable(JDZWyjrDzxysXiNan.this, optCode, msg));
            } catch (Exception e) {
                // On any failure, releaseTask is called before the submit-error text is reported
                // through handler with what 0.
                UserInfoManager.getInstance().releaseTask();
                Message msg = new Message();
                msg.what = 0;
                message = "提交信息出错！";
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
