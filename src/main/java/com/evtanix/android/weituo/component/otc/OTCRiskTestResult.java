package com.evtanix.android.weituo.component.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.OtcResultDialogClickListener;
import com.evtanix.optimize.OtcResultDismissListener;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RiskTestResultUpdater;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The OTC risk level page of another version of the app: only what its extracted listeners use.
 * It asks for the account's OTC risk level and shows it ({@link RiskTestResultUpdater}); with no
 * level, or one that has expired, a tip asks for the test, whose OK button opens it (frame 3652,
 * with {@link #resultParam}).
 */
public class OTCRiskTestResult extends LinearLayout implements ComponentLifecycle,
		ComponentContainerListener, DataReceiver {

	/** Handed on to the test page that the tip's OK button opens: what this page was opened with. */
	public Object resultParam;
	private TextView levelView;
	/** Now, in milliseconds, when the answer came. */
	private long currentTime;
	/** When the level expires, in milliseconds; 0 when the answer had no date. */
	private long expireTime;

	public OTCRiskTestResult(Context context) {
		super(context);
	}

	public OTCRiskTestResult(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the level updater the page's views and times.
	 */
	public static TextView getLevelView(OTCRiskTestResult result) {
		return result.levelView;
	}

	public static long getCurrentTime(OTCRiskTestResult result) {
		return result.currentTime;
	}

	public static long getExpireTime(OTCRiskTestResult result) {
		return result.expireTime;
	}

	public static void showTip(OTCRiskTestResult result, String message) {
		AlertDialog dialog = new AlertDialog.Builder(result.getContext())
				.setTitle(R.string.revise_notice)
				.setMessage(message)
				.setPositiveButton(R.string.button_ok, new OtcResultDialogClickListener(result))
				.create();
		dialog.setOnDismissListener(new OtcResultDismissListener(result));
		dialog.show();
	}

	@Override
	public void onPageFinishInflate() {
		// The level's line is the page's own view, below whatever the page holds.
		levelView = new TextView(getContext());
		addView(levelView);
	}

	/**
	 * The answer is GBK JSON whose extend_return holds the level (risk_level), its type
	 * (risk_type, "1" when expired) and its end date (end_date, yyyyMMdd).
	 */
	@Override
	public void receive(DataMessage message) {
		if (!(message instanceof BinaryFrame)) {
			return;
		}
		try {
			String raw = new String(((BinaryFrame) message).getBuffer(), "GBK");
			JSONObject extend = new JSONObject(raw).optJSONObject("extend_return");
			if (extend == null) {
				return;
			}
			String level = extend.optString("risk_level", null);
			String type = extend.optString("risk_type", null);
			String endDate = extend.optString("end_date", null);
			currentTime = System.currentTimeMillis();
			expireTime = 0;
			if (endDate != null && endDate.length() > 0) {
				try {
					expireTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(endDate).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			post(new RiskTestResultUpdater(this, level, type));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void request() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.send(2642, 2050, instanceId, 0x130000,
				"wt_url=param*otc_risk_level|cmd*ajax_json|&cmd=cmd_generic_dt&");
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		resultParam = param == null ? null : param.getValue();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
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
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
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
