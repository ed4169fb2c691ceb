/*
 * Shows the current user's account details and four service levels, lets the user pick one, and
 * submits an upgrade order over HTTP. After inflation, initViews wires the widgets and
 * loadUserInfo fills in the details, then starts FeeRateTask on ThreadPool. That task writes
 * per-level commission rates into the shared static LevelType fields and signals handler. When
 * refresh is called, it greys out the levels the user already holds and shows each level's rate or
 * a free-of-charge note. Clicks update selectedLevel and submitFeeRate; submit checks the choice,
 * the typed name and the agreement box before SubmitOrderTask posts the order and hands the reply
 * to ResultRunnable on the UI thread.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.CloseDialogAction;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConfirmDialogAction;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.HttpClientUtils;
import com.evtanix.optimize.LevelType;
import com.evtanix.optimize.RefreshRunnable;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResultRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ShowDialogCloseAction;
import com.evtanix.optimize.ShowDialogConfirmAction;
import com.evtanix.optimize.StatusHandler;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.UserInfo2;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JDZWysjXiNan extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ComponentLifecycle,
	ComponentContainerListener {

	private DataManager accountManager;
	private TextView tvClientName, tvFunds, tvAccountCheck, tvPhone, tvMobile, tvBranch;
	private ImageButton btnJinjiu, btnJinding, btnJinzuan, btnJinzun;
	private TextView labelJinjiu, labelJinding, labelJinzuan, labelJinzun;
	private ImageView imageProgress;
	private TextView textAgreement;
	private Button btnProductList;
	private EditText editConfirmName;
	private Button btnSubmit;
	private TextView textTime;
	private CheckBox checkAgree;
	private UserInfo2 userInfo;
	/**
	 * Code of the chosen level; 0 means nothing has been chosen yet, and SubmitOrderTask then
	 * sends an empty new-product value.
	 */
	private int selectedLevel = 0;

	/**
	 * Commission rate as a fraction, set at the end of onClick and read later on the pool thread
	 * by SubmitOrderTask.
	 */
	private double submitFeeRate;
	
	/**
	 * The user's own rate as a fraction, parsed in showFeeRates; it stays 0 until showFeeRates has
	 * run.
	 */
	private double userFeeRate; 
	/**
	 * Background failures send message 0 and FeeRateTask success sends message 1 to this handler.
	 */
	private Handler handler = new StatusHandler(this);
	/**
	 * Static, so it is shared by every instance; it is written just before each message 0 is sent,
	 * so the handler can read the latest error text.
	 */
	public static String statusMessage = "";
	
	public JDZWysjXiNan(Context context) {
		super(context);
	}

	public JDZWysjXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Views are looked up here rather than in the constructors, because findViewById only finds
	 * the children once the layout has been inflated.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		tvClientName = (TextView) findViewById(R.id.jdz_text_kehu);
		tvFunds = (TextView) findViewById(R.id.jdz_text_zijin);
		tvAccountCheck = (TextView) findViewById(R.id.jdz_text_zhjian);
		tvMobile = (TextView) findViewById(R.id.jdz_text_shouji);
		tvPhone = (TextView) findViewById(R.id.jdz_text_gddh);
		tvBranch = (TextView) findViewById(R.id.jdz_text_yyb);
		
		btnJinjiu = (ImageButton) findViewById(R.id.jdz_btn_jj);
		btnJinding = (ImageButton) findViewById(R.id.jdz_btn_jd);
		btnJinzuan = (ImageButton) findViewById(R.id.jdz_btn_jz);
		btnJinzun = (ImageButton) findViewById(R.id.jdz_btn_jzun);
		
		labelJinding = (TextView) findViewById(R.id.jdz_text_jd);
		labelJinjiu = (TextView) findViewById(R.id.jdz_text_jj);
		labelJinzuan = (TextView) findViewById(R.id.jdz_text_jz);
		labelJinzun = (TextView) findViewById(R.id.jdz_text_jzun);

		btnSubmit = (Button) findViewById(R.id.jdz_submit);
		btnProductList = (Button) findViewById(R.id.jdz_cfcpylb);
		editConfirmName = (EditText) findViewById(R.id.jdz_edt_shqing);
		textTime = (TextView) findViewById(R.id.jdz_text_time);
		checkAgree = (CheckBox) findViewById(R.id.jdz_check);

		imageProgress = (ImageView) findViewById(R.id.jdz_image_jdt);
		imageProgress.setVisibility(View.GONE);

		textAgreement = (TextView) findViewById(R.id.jdz_text_cfgldzxys);
		textAgreement.setVisibility(View.VISIBLE);

		btnSubmit.setText("确认升级");

		btnSubmit.setOnClickListener(this);
		btnJinjiu.setOnClickListener(this);
		btnJinding.setOnClickListener(this);
		btnJinzuan.setOnClickListener(this);
		btnJinzun.setOnClickListener(this);
		btnProductList.setOnClickListener(this);

		// Reuses an existing DataManager and fetches it from SessionManager only when none is set;
		// onForeground needs it to be non-null.
		if (accountManager == null) {
			accountManager = SessionManager.getInstance().getDataManager();
		}
		textTime.setText(formatDate("yyyy年MM月dd日"));
		
		// Runs last, because it writes into the text views found above.
		loadUserInfo();
	}

	private void loadUserInfo() {
		userInfo = UserInfoManager.getInstance().getCurrentUser();
		if (userInfo != null) {
			tvClientName.setText(userInfo.getClientName());
			tvFunds.setText(userInfo.getFunds());
			tvAccountCheck.setText(userInfo.getAccountCheck());
			tvBranch.setText(userInfo.getBranchName());
			tvMobile.setText(userInfo.getMobile());
			tvPhone.setText(userInfo.getPhone());
		}else{
			// With no user, the detail fields keep their layout text, but the fee-rate request
			// below is still started.
			statusMessage = "获取用户信息失败";
			handler.sendEmptyMessage(0);	
		}

		// The fee rates arrive asynchronously; nothing here waits for them.
		ThreadPool.getInstance().execute(UserInfoManager.getInstance().prepareTask(new FeeRateTask()));
	}

	/**
	 * Needs userInfo from loadUserInfo; each part runs only when its source values are present.
	 */
	public void refresh() {
		if (userInfo.getLevel() != null) {
			applyLevelLocks();
		}
		if (userInfo.getBalance() != null && userInfo.getFeeRate() != null) {
			showFeeRates();
		}
	}
	
	// 锁住已经升过的级别
	private void applyLevelLocks() {
		// A non-numeric level makes parseInt throw NumberFormatException out of refresh. Every
		// level whose code is at or below userLevel is greyed and disabled, each test
		// independently.
		int userLevel = Integer.parseInt(userInfo.getLevel());
		if (userLevel >= LevelType.jinjiu.code) {
			labelJinjiu.setBackgroundColor(getResources().getColor(R.color.gray));
			btnJinjiu.setEnabled(false);
		}
		if (userLevel >= LevelType.jinding.code){
			labelJinding.setBackgroundColor(getResources().getColor(R.color.gray));
			btnJinding.setEnabled(false);
		}
		if (userLevel >= LevelType.jinzuan.code){
			labelJinzuan.setBackgroundColor(getResources().getColor(R.color.gray));
			btnJinzuan.setEnabled(false);
		}
		if (userLevel >= LevelType.jinzun.code) {
			labelJinzun.setBackgroundColor(getResources().getColor(R.color.gray));
			btnJinzun.setEnabled(false);
		}
	}

	// 显示各个级别下的佣金费率
	private void showFeeRates() {
		labelJinjiu.setText("佣金费率: " + LevelType.jinjiu.feeRate + "‰");
		labelJinding.setText("佣金费率: " + LevelType.jinding.feeRate + "‰");
		labelJinzuan.setText("佣金费率: " + LevelType.jinzuan.feeRate + "‰");
		labelJinzun.setText("佣金费率: " + LevelType.jinzun.feeRate + "‰");

		// Reset first so that a failed parse leaves 0 rather than a stale value. With 0, the free
		// note appears only for levels whose rate is zero or less.
		userFeeRate = 0;
		try {
			userFeeRate = Double.parseDouble(userInfo.getFeeRate());
		} catch (Exception e) { }

		// Level rates are per mille, hence the division. For example, a user rate of 0.002 against
		// a level rate of 1.8 gives 1.8 / 1000 = 0.0018, and since 0.002 >= 0.0018 the label is
		// replaced.
		if (userFeeRate >= LevelType.jinjiu.feeRate / 1000) {
			labelJinjiu.setText("您可免费享受此套餐");
		}

		if (userFeeRate >= LevelType.jinding.feeRate / 1000) {
			labelJinding.setText("您可免费享受此套餐");
		}

		if (userFeeRate >= LevelType.jinzuan.feeRate / 1000) {
			labelJinzuan.setText("您可免费享受此套餐");
		}

		if (userFeeRate >= LevelType.jinzun.feeRate / 1000) {
			labelJinzun.setText("您可免费享受此套餐");
		}
	}
	
	// 拉取各个级别的佣金费率
	class FeeRateTask implements Runnable {
		private FeeRateTask() {
		}

		@Override
		public void run() {
			// The four level codes are joined with commas into one "id" value, so a single request
			// fetches all the rates.
			String strCpbm = "" + LevelType.jinjiu.code + "," + LevelType.jinding.code + ","
					+ LevelType.jinzuan.code + "," + LevelType.jinzun.code;
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("id", strCpbm));
				String result = HttpClientUtils.postForm(ApiConfig.queryUrl, nameValuePairs, 1);
				// A reply without a "result" array throws and falls into the catch, so message 1
				// is never sent.
				JSONArray resultArray = new JSONObject(result).getJSONArray("result");
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject jsonObject = resultArray.optJSONObject(i);
					// Each entry is matched by its "cpmc" name against every level; entries
					// matching no level are ignored. optDouble yields NaN when "yjl" is missing.
					// These static fields are written on the pool thread and read by showFeeRates
					// on the UI thread.
					if (LevelType.jinjiu.productName.equals(jsonObject.optString("cpmc"))) {
						LevelType.jinjiu.feeRate = jsonObject.optDouble("yjl");
					}
					if (LevelType.jinding.productName.equals(jsonObject.optString("cpmc"))) {
						LevelType.jinding.feeRate = jsonObject.optDouble("yjl");
					}
					if (LevelType.jinzuan.productName.equals(jsonObject.optString("cpmc"))) {
						LevelType.jinzuan.feeRate = jsonObject.optDouble("yjl");
					}
					if (LevelType.jinzun.productName.equals(jsonObject.optString("cpmc"))) {
						LevelType.jinzun.feeRate = jsonObject.optDouble("yjl");
					}
				}
				// Sent only after every entry has been applied, so the handler sees the complete
				// set of rates.
				handler.sendEmptyMessage(1);
	
				
			} catch (Exception e) {
				statusMessage = "请求出错";
				handler.sendEmptyMessage(0);	
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns 0 whatever data holds.
	 */
	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onForeground() {
		// Only requests the data when the DataManager reports it is not ready; the request is sent
		// without requiring a login.
		if (!accountManager.isDataReady()) {
			RequestMessage requestMessage = new RequestMessage(0, 5027);
			requestMessage.setRequireLogin(false);
			RequestSender.send(requestMessage);
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Only the jinjiu level skips the balance check. For the other three, a failed check
		// returns before selectedLevel, the highlight or submitFeeRate change, so the previous
		// choice stays.
		if (vid == R.id.jdz_btn_jj) {
			selectedLevel = LevelType.jinjiu.code;
		} else if (vid == R.id.jdz_btn_jd) {
			if (checkBalance()==false){
				return;
			}
			selectedLevel = LevelType.jinding.code;
		} else if (vid == R.id.jdz_btn_jz) {
			if (checkBalance()== false){
				return;
			}
			selectedLevel = LevelType.jinzuan.code;
		} else if (vid == R.id.jdz_btn_jzun) {
			if (checkBalance()==false){
				return;
			}
			selectedLevel = LevelType.jinzun.code;
		} else if (vid == R.id.jdz_cfcpylb) {
			// Only sends a request; selectedLevel is unchanged, but the highlight and rate below
			// are recomputed.
			RequestSender.send(new RequestMessage(0, 5025));
		} else if (vid == R.id.jdz_submit) {
			// Every failed check shows a toast and returns before the highlight and rate steps,
			// and before any order is sent.
			if (selectedLevel < LevelType.jinjiu.code || selectedLevel > LevelType.jinzun.code) {
				 ToastUtil.makeText(this.getContext(), "请选择要加入的级别！",
						 4000, 4).show();
			    return;
			}
			String input;
			if (this.editConfirmName != null) {
				input = editConfirmName.getText().toString();

				if (TextUtils.isEmpty(input)) {
				     ToastUtil.makeText(this.getContext(), getResources().getString(R.string.jdz_dzhy_sq),
						     4000, 4).show();
				    return;
				}

				// The typed name must equal the client name exactly; case and surrounding spaces
				// count.
				if (!userInfo.getClientName().equals(input)) {
					
					  ToastUtil.makeText(this.getContext(), getResources().getString(R.string.jdz_dzhy_sq_name_error),
					     4000, 4).show();
					
				    return;
				}
			}
			
			if (checkAgree != null) {
				if (!checkAgree.isChecked()) {					
				    ToastUtil.makeText(this.getContext(), getResources().getString(R.string.jdz_dzhy_check),
						     4000, 4).show();
				    return;
				}
			}

			// The order is built later on a pool thread, from the selectedLevel and submitFeeRate
			// values current at that time.
			ThreadPool.getInstance().execute(UserInfoManager.getInstance().prepareTask(new SubmitOrderTask()));
		}
		
		highlightLevel(selectedLevel);
		
		// This runs after every click, including submit and the product list button. If the user's
		// own rate is above the selected level's rate, that rate is kept. For example, 0.003 > 2.5
		// / 1000.0, so 0.003 is used. Otherwise the selected level's rate, as a fraction, is used. SubmitOrderTask reads
		// submitFeeRate when it runs.
		if (userFeeRate > LevelType.getFeeRateByLevel(selectedLevel) / 1000.0) {
			submitFeeRate = userFeeRate;
		} else {
			submitFeeRate = LevelType.getFeeRateByLevel(selectedLevel) / 1000.0;
		}
	}
	
	/**
	 * All four buttons are first reset to the plain border, so at most one stays highlighted; a
	 * level matching no code leaves all four plain.
	 */
	private void highlightLevel(int level){
		btnJinjiu.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
		btnJinding.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
		btnJinzuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
		btnJinzun.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_border));
		
		if (LevelType.jinjiu.code == level) 
			btnJinjiu.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
		if (LevelType.jinding.code == level) 
			btnJinding.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
		if (LevelType.jinzuan.code == level) 
			btnJinzuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
		if (LevelType.jinzun.code == level) 
			btnJinzun.setBackgroundDrawable(getResources().getDrawable(R.drawable.jdz_xinan_level_border));
	}

	// 检查用户的余额是否达到申请高级套餐的标准
	private boolean checkBalance() {
		// A null or non-numeric balance makes Double.parseDouble throw. The threshold is
		// UserInfoManager.timeoutMillis, and the dialog offers only a close button.
		double balance = Double.parseDouble(userInfo.getBalance());
		if (balance < UserInfoManager.timeoutMillis) {
			 showMsgDialog("尊敬的客户，由于您的账户情况未达到参与本套餐的标准，建议您联系所在营业部(电话:"+userInfo.getServicePhone()+")", false);
			return false;
		}

		return true;
	}

	/**
	 * Always shows both buttons. The two-argument form adds the confirm button only when
	 * showEnterButton is true.
	 */
	public void showMsgDialog(String msg) {
		new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.notice)).setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.jdz_wdjdz), new ShowDialogConfirmAction(this))
				.setNegativeButton(getResources().getString(R.string.button_close), new ShowDialogCloseAction(this)).create()
				.show();
	}

	public void showMsgDialog(String msg, boolean showEnterButton) {
		AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(msg);
		if (showEnterButton) {
			 builder.setPositiveButton( getResources().getString(R.string.jdz_wdjdz), new ConfirmDialogAction(this));
		}
		builder.setNegativeButton(getResources().getString(R.string.button_close), new CloseDialogAction(this)).create();
		builder.show();
	}

	/**
	 * post queues the runnable on this view's UI thread, so it can be called from background
	 * threads.
	 */
	public void scheduleRefresh() {
		post(new RefreshRunnable(this));
	}

	public class SubmitOrderTask implements Runnable {
		private SubmitOrderTask() {
		}

		@Override
		public void run() {
			// The parameters are sent as form fields; ywlx and ddly are fixed codes, and the
			// others come from userInfo and this view's fields.
			ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

			postParams.clear();
			// 业务类型
			postParams.add(new BasicNameValuePair("ywlx", "2"));
			// 单子来源
			postParams.add(new BasicNameValuePair("ddly", "3"));
			// 客户号
			postParams.add(new BasicNameValuePair("khh", userInfo.getClientId()));
			// 营业部
			postParams.add(new BasicNameValuePair("yyb", userInfo.getBranchCode()));
			// 新服务产品
			postParams.add(new BasicNameValuePair("xfwcp", selectedLevel == 0 ? "" : ""+ selectedLevel));
			// 原服务产品
			postParams.add(new BasicNameValuePair("yfwcp", userInfo.getLevel()));
			// 登记日期
			postParams.add(new BasicNameValuePair("djrq", formatDate("yyyyMMdd")));
			// 原佣金费率
			postParams.add(new BasicNameValuePair("yyj", userInfo.getFeeRate()));
			// 新佣金费率
			postParams.add(new BasicNameValuePair("xyj", "" + submitFeeRate));
			// 签名
			postParams.add(ApiConfig.getSignParam());

			try {
				String result = HttpClientUtils.postForm(ApiConfig.orderUrl, postParams, 1);

				JSONObject jsonResult = new JSONObject(result);
				// The reply must wrap an object under "result". A missing "code" makes getInt
				// throw into the catch, while a missing "message" becomes an empty string.
				jsonResult = jsonResult.getJSONObject("result");

				final String message = jsonResult.optString("message");
				final int status = jsonResult.getInt("code");
				
				// Status and message are handed to the UI thread, so this background thread does
				// not touch the views itself.
				post(new ResultRunnable(JDZWysjXiNan.this, status, message));

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 0;
				statusMessage = "提交信息失败";
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Item clicks are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * A new formatter is built on each call, using the default locale and time zone. It is used
	 * for the displayed date and for the order date.
	 */
	private String formatDate(String pattern){
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date());
	}

	/**
	 * The remaining lifecycle and container callbacks do nothing.
	 */
	@Override
	public void onPageFinishInflate() {
		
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
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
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


}
