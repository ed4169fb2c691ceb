package com.evtanix.android.weituo.component.aqgl;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DismissOnClickListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SafetyDismissListener;
import com.evtanix.optimize.SetSafetyTextTask;
import com.evtanix.optimize.ShowSafetyDialogTask;
import com.evtanix.optimize.ShowSafetyViewTask;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * The trading account's security page "set the reserved message" of another version of the app:
 * only what its extracted listeners use. The content part shows the message the account has
 * reserved (kept by {@link HexinApplication#getSafetyMessage()}) and takes a new one to submit.
 * The server's answer shows in the result part and a dialog; once that closes the page goes back
 * to the content and asks for the message again ({@link SafetyDismissListener}).
 */
public class SafetyManagementSzylxx extends LinearLayout implements View.OnClickListener,
		ComponentLifecycle, ComponentContainerListener, DataReceiver {

	/** The trading sign-in's frame and page, which also take the reserved message (as WeituoLogin). */
	private static final int FRAME_ID = 2602;
	private static final int PAGE_ID = 1803;
	/** The reserved message, in the query's answer and the submit's request. */
	private static final int CTRL_MESSAGE = 36651;

	private LinearLayout contentLayout;
	private LinearLayout resultLayout;
	private TextView messageView;
	private EditText messageEdit;
	private Button submitButton;
	private TextView resultView;
	private Button backButton;

	public SafetyManagementSzylxx(Context context) {
		super(context);
	}

	public SafetyManagementSzylxx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the tasks the page's views.
	 */
	public static TextView getMessageView(SafetyManagementSzylxx page) {
		return page.messageView;
	}

	public static LinearLayout getContentLayout(SafetyManagementSzylxx page) {
		return page.contentLayout;
	}

	public static LinearLayout getResultLayout(SafetyManagementSzylxx page) {
		return page.resultLayout;
	}

	/**
	 * The page's two parts are its own views: the content part (the reserved message, a new one
	 * and the submit button), shown first, and the result part (the submit's answer and a button
	 * back to the content).
	 */
	@Override
	public void onPageFinishInflate() {
		setOrientation(VERTICAL);
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(VERTICAL);
		messageView = new TextView(getContext());
		messageEdit = new EditText(getContext());
		messageEdit.setHint(R.string.weituo_login_ylxx_hint);
		submitButton = new Button(getContext());
		submitButton.setText(R.string.button_ok);
		submitButton.setOnClickListener(this);
		contentLayout.addView(messageView);
		contentLayout.addView(messageEdit);
		contentLayout.addView(submitButton);
		resultLayout = new LinearLayout(getContext());
		resultLayout.setOrientation(VERTICAL);
		resultView = new TextView(getContext());
		backButton = new Button(getContext());
		backButton.setText("返回");
		backButton.setOnClickListener(this);
		resultLayout.addView(resultView);
		resultLayout.addView(backButton);
		resultLayout.setVisibility(View.GONE);
		addView(contentLayout);
		addView(resultLayout);
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			post(new ShowSafetyViewTask(this));
		} else if (view == submitButton) {
			// The server refuses an empty message and one holding # | * & or ￥.
			String message = messageEdit.getText().toString().trim();
			if (message.length() == 0 || message.contains("#") || message.contains("|")
					|| message.contains("*") || message.contains("&") || message.contains("￥")) {
				showDialog(0, getResources().getString(R.string.revise_notice),
						getResources().getString(R.string.wt_notice_ylxx_invalid));
				return;
			}
			RequestSender.sendRequestDirectly(FRAME_ID, PAGE_ID, getInstanceId(),
					"reqctrl=3045\nctrlcount=1\nctrlid_0=" + CTRL_MESSAGE + "\nctrlvalue_0=" + message);
		}
	}

	/**
	 * Shows a dialog with an OK button. Type 1 is the answer to a submit: closing it goes back
	 * and asks for the message again; other types only close.
	 */
	public void showDialog(int dialogType, String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.button_ok, new DismissOnClickListener(this))
				.create();
		if (dialogType == 1) {
			dialog.setOnDismissListener(new SafetyDismissListener(this));
		}
		dialog.show();
	}

	/**
	 * The message kept by the app is shown at once; without one it is asked for.
	 */
	@Override
	public void request() {
		String kept = ((HexinApplication) getContext().getApplicationContext()).getSafetyMessage();
		if (kept != null) {
			post(new SetSafetyTextTask(this, kept));
		} else {
			RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceId(), "");
		}
	}

	/**
	 * A CtrlData is the reserved message; a PendingRequest the answer to a submit.
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof CtrlData) {
			String text = ((CtrlData) message).getCtrlValue(CTRL_MESSAGE);
			((HexinApplication) getContext().getApplicationContext()).setSafetyMessage(text);
			post(new SetSafetyTextTask(this, text));
		} else if (message instanceof PendingRequest) {
			final String answer = ((PendingRequest) message).getContent();
			post(new Runnable() {
				@Override
				public void run() {
					resultView.setText(answer);
					contentLayout.setVisibility(View.GONE);
					resultLayout.setVisibility(View.VISIBLE);
				}
			});
			post(new ShowSafetyDialogTask(this, 1, getResources().getString(R.string.revise_notice), answer));
		}
	}

	private int getInstanceId() {
		try {
			return InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
			return -1;
		}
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
	public void parseRuntimeParam(RuntimeParam param) {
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
