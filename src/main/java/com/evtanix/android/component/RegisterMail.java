/*
 * An email registration page: it checks the address and password fields, posts a registration
 * request, and on a success reply sends the activity to the finish page with the submitted
 * address. While the user types, the email field suggests the text joined to each configured mail
 * suffix. Once the text contains "@", the last generated list is narrowed instead. A nested
 * listener handles account-lookup replies and passes the found account through the handler, which
 * updates the notice image and text. onFinishInflate must run before any click, touch or reply,
 * because it binds the views and creates the handler, the listener and the suffix list.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.FocusListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.FieldTable;
import com.evtanix.optimize.QueryResult;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseNode;
import com.evtanix.optimize.ResponseParser;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class RegisterMail extends LinearLayout
		implements View.OnClickListener, View.OnTouchListener, ComponentLifecycle,
		DataReceiver {
	private LoginAndRegisterActivity activity;
	private AutoCompleteTextView userEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private Button sendMailButton;
	private Button backButton;
	private Button closeButton;
	private ProgressBar progressBar;
	private ImageView noticeImage;
	private TextView noticeText;
	private MessageHandler handler;
	private AccountQueryListener accountQueryListener;

	/**
	 * Read from resources in initAutoComplete; each entry becomes a suggestion of the form text +
	 * "@" + suffix.
	 */
	private String[] mailSuffixes;

	/**
	 * Set just before the registration request is posted and read when a success reply arrives, so
	 * the finish page gets the address that was submitted even if the field has changed since.
	 */
	private String pendingEmail;

	/**
	 * These static accessors give the focus listener of the email field what it checks the
	 * address with and where it shows that the check runs.
	 */
	public static String checkEmail(RegisterMail page) {
		return page.checkEmailInput();
	}

	/**
	 * Builds the lookup text for whatever address is passed; the address is not checked here.
	 */
	public static String getVerifyRequest(RegisterMail page, String email) {
		return page.buildVerifyRequestText(email);
	}

	public static AccountQueryListener getAccountQueryListener(RegisterMail page) {
		return page.accountQueryListener;
	}

	public static ProgressBar getProgressBar(RegisterMail page) {
		return page.progressBar;
	}

	public static ImageView getNoticeImage(RegisterMail page) {
		return page.noticeImage;
	}

	public static TextView getNoticeText(RegisterMail page) {
		return page.noticeText;
	}

	public RegisterMail(Context context) {
		super(context);
	}

	public RegisterMail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	public void lock() {
	}

	public void onBackground() {
	}

	public void onForeground() {
	}

	public void onPageFinishInflate() {
	}

	public void onRemove() {
		InstanceRegistry.remove(this);
	}

	public void onActivity() {
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.accountQueryListener = new AccountQueryListener();
		this.handler = new MessageHandler();
		this.userEdit = ((AutoCompleteTextView) findViewById(R.id.register_user_edit));
		this.passwordEdit = ((EditText) findViewById(R.id.register_password_edit));
		this.passwordConfirmEdit = ((EditText) findViewById(R.id.register_password_confirm_edit));
		this.sendMailButton = ((Button) findViewById(R.id.btn_send_mail));
		this.backButton = ((Button) findViewById(R.id.btn_back));
		this.closeButton = ((Button) findViewById(R.id.btn_close));
		this.sendMailButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.userEdit.setOnTouchListener(this);
		this.passwordEdit.setOnTouchListener(this);
		this.passwordConfirmEdit.setOnTouchListener(this);
		this.progressBar = ((ProgressBar) findViewById(R.id.process));
		this.noticeImage = ((ImageView) findViewById(R.id.image));
		this.noticeText = ((TextView) findViewById(R.id.notice));
		this.userEdit.setOnFocusChangeListener(new FocusListener(this));
		initAutoComplete();
	}

	/**
	 * Registers this page again on each call and returns the new id, or -1 if registration throws;
	 * onClick passes the id with the request so the reply reaches receive.
	 */
	public int getInstanceid() {
		int i = -1;
		try {
			i = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return i;
	}

	private String buildVerifyRequestText(String email) {
		StringBuilder builder = new StringBuilder();
		builder.append("host=auth\r\n");
		builder.append("url=verify?reqtype=pa_query_email&email=")
				.append(email);
		return builder.toString();
	}

	public void unlock() {
	}

	private void initAutoComplete() {
		// The hosting context must be a LoginAndRegisterActivity, or this cast throws
		// ClassCastException.
		this.activity = ((LoginAndRegisterActivity) getContext());
		this.mailSuffixes = getContext().getResources().getStringArray(
				R.array.register_mail_suffix);
		// A threshold of 1 makes suggestions appear after the first typed character.
		this.userEdit.setThreshold(1);
		this.userEdit.setFocusable(true);
		this.userEdit.setAdapter(new SuggestionAdapter());
	}

	/**
	 * Handles the registration reply, and only frames of type 4. Code "0" moves to the finish page
	 * with FinishArgs. Any other code shows msg if it is non-empty, and otherwise nothing happens.
	 */
	public void receive(DataMessage message) {
		if ((message instanceof BinaryFrame)) {
			BinaryFrame binaryFrame = (BinaryFrame) message;
			if (binaryFrame.getFrameType() == 4) {
				byte[] response = binaryFrame.getPayload();
				ResponseNode parsedResponse = ResponseParser.parse(null,
						new ByteArrayInputStream(response));
				if ((parsedResponse instanceof FieldTable)) {
					FieldTable parsedResponse0 = (FieldTable) parsedResponse;
					// Only the first value of each field is used.
					String code = parsedResponse0.getValues("code")[0];
					String msg = parsedResponse0.getValues("msg")[0];
					if ("0".equals(code)) {
						FinishArgs finishArgs = new FinishArgs();
						finishArgs.mail = this;
						finishArgs.email = this.pendingEmail;
						this.activity
								.gotoPage(
										R.layout.page_register_mail_finish,
										finishArgs, 0);
					} else if ((msg != null) && (msg.length() > 0)) {
						this.activity.showMessage(msg);
					}
				}
			}
		}

	}

	public void request() {
	}

	/**
	 * For the send button, each failed check shows a dialog, reports "mailregister.sendmail" and
	 * returns early, so the shared report at the end runs once, and only after a request was
	 * posted.
	 */
	public void onClick(View view) {
		ModuleMessenger messenger = RequestSender.getMessenger();
		String type = null;
		if (view.getId() == R.id.btn_send_mail) {
			type = "mailregister.sendmail";

			String email = this.userEdit.getText().toString();
			String password = this.passwordEdit.getText().toString();

			// The checks run in a fixed order: empty address, invalid address, empty password,
			// empty confirmation, mismatch. The first one that fails decides the dialog.
			if ((email == null) || (email.length() == 0)) {
				this.activity.showNoticeDialog(R.string.notice,
						R.string.register_mail_not_null);
				if (messenger != null) {
					messenger.report("mailregister.sendmail", 1,
							ModuleMessenger.getDefaultParam());
				}
				return;
			}

			if (!StringUtils.isEmail(email)) {
				this.activity.showNoticeDialog(R.string.notice,
						R.string.register_email_not_valid);
				if (messenger != null) {
					messenger.report("mailregister.sendmail", 1,
							ModuleMessenger.getDefaultParam());
				}
				return;
			}

			if ((password == null) || (password.length() == 0)) {
				this.activity.showNoticeDialog(R.string.notice, R.string.register_pwd_not_null);
				if (messenger != null) {
					messenger.report("mailregister.sendmail", 1,
							ModuleMessenger.getDefaultParam());
				}
				return;
			}

			String passwordConfirm = this.passwordConfirmEdit.getText()
					.toString();
			if ((passwordConfirm == null) || (passwordConfirm.length() == 0)) {
				this.activity.showNoticeDialog(R.string.notice, R.string.register_pass_again);
				if (messenger != null) {
					messenger.report("mailregister.sendmail", 1,
							ModuleMessenger.getDefaultParam());
				}
				return;
			}

			// On a mismatch, both password fields are emptied and focus goes to the first one, so
			// the user retypes both.
			if (!passwordConfirm.equals(password)) {
				this.activity.showNoticeDialog(R.string.notice,
						R.string.register_pass_not_equal);
				this.passwordEdit.setText("");
				this.passwordEdit.requestFocus();
				this.passwordConfirmEdit.setText("");
				if (messenger != null) {
					messenger.report("mailregister.sendmail", 1,
							ModuleMessenger.getDefaultParam());
				}
				return;
			}

			// Stored before posting, so it is in place when receive handles the reply.
			this.pendingEmail = email;

			RequestSender.postRequest(2017, 1003, getInstanceid(),
					getRequestStr(email, password));
		}

		if (view.getId() == R.id.btn_back) {
			type = "mailregister.back";
			this.activity.goBack();
		}

		if (view.getId() == R.id.btn_close) {
			type = "mailregister.close";
			this.activity.close();
		}

		if (messenger != null) {
			messenger.report(type, 1, ModuleMessenger.getDefaultParam());
		}
	}

	/**
	 * Returns the field text only when it is non-empty and passes StringUtils.isEmail. Otherwise
	 * it shows the matching dialog and returns null. The focus listener reaches it through
	 * checkEmail.
	 */
	private String checkEmailInput() {
		String email = null;

		String input = this.userEdit.getText().toString();

		if ((input == null) || (input.length() == 0))
			this.activity.showNoticeDialog(R.string.notice, R.string.register_mail_not_null);
		else {
			if (!StringUtils.isEmail(input))
				this.activity.showNoticeDialog(R.string.notice,
						R.string.register_email_not_valid);
			else {
				email = input;
			}
		}
		return email;
	}

	/**
	 * Reports which field was pressed on ACTION_DOWN. The result is always false, so the touch is
	 * not consumed and the field still takes focus and places the cursor.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean bool = false;
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			ModuleMessenger messenger = RequestSender.getMessenger();
			String type = null;
			if (view == this.userEdit) {
				type = "mailregister.mail";
			}
			if (view == this.passwordEdit) {
				type = "mailregister.password";
			}
			if (view == this.passwordConfirmEdit) {
				type = "mailregister.passwordconfirm";
			}
			if (messenger != null) {
				messenger.report(type, 1, ModuleMessenger.getDefaultParam());
			}
			return bool;
		}
		return bool;
	}

	public String getRequestStr(String email, String password) {
		// Any '^' in the template becomes '&' before the arguments are filled in.
		String request = getContext().getString(
				R.string.register_mail_request_text).replace('^', '&');

		// The email is passed first and the password second; this order decides which value
		// StringUtils.replaceArg fills in first.
		String mailRequest = StringUtils.replaceArg(request, email);

		mailRequest = StringUtils.replaceArg(mailRequest, password);

		return mailRequest;
	}

	/**
	 * Carries this page and the submitted address to the finish page;
	 * RegisterMailFinish.parseRuntimeParam reads email from it.
	 */
	class FinishArgs {
		public RegisterMail mail;
		public String email;

		FinishArgs() {
		}
	}

	/**
	 * what 0 shows the result of an account lookup; what 1 empties all three fields and moves
	 * focus to the address field.
	 */
	public class MessageHandler extends Handler {
		protected MessageHandler() {
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Comes from AccountQueryListener; null or empty means no account was found.
				String account = (String) msg.obj;

				if (RegisterMail.this.progressBar.getVisibility() == View.VISIBLE) {
					RegisterMail.this.progressBar.setVisibility(View.GONE);
				}

				if (RegisterMail.this.noticeImage.getVisibility() != View.VISIBLE) {
					RegisterMail.this.noticeImage.setVisibility(View.VISIBLE);
				}

				if (RegisterMail.this.noticeText.getVisibility() != View.VISIBLE) {
					RegisterMail.this.noticeText.setVisibility(View.VISIBLE);
				}

				// When no account is found, the not-registered image is shown and the text is
				// hidden. When an account is found, the registered image is shown with the
				// cannot-register message.
				if ((account == null) || (account.length() == 0)) {
					RegisterMail.this.noticeImage
							.setBackgroundDrawable(RegisterMail.this.getContext()
									.getResources().getDrawable(
											R.drawable.btn_hasnot_register));

					// INVISIBLE hides the text but keeps its layout space.
					RegisterMail.this.noticeText.setVisibility(View.INVISIBLE);
				} else {
					RegisterMail.this.noticeImage
							.setBackgroundDrawable(RegisterMail.this.getContext()
									.getResources().getDrawable(
											R.drawable.btn_has_register));

					RegisterMail.this.noticeText.setText(RegisterMail.this.getContext()
							.getResources().getString(
									R.string.cannot_register_mail));
				}

				break;
			case 1:
				if (RegisterMail.this.userEdit != null) {
					RegisterMail.this.userEdit.setText(null);
				}
				if (RegisterMail.this.passwordEdit != null) {
					RegisterMail.this.passwordEdit.setText(null);
				}
				if (RegisterMail.this.passwordConfirmEdit != null) {
					RegisterMail.this.passwordConfirmEdit.setText(null);
				}
				RegisterMail.this.userEdit.requestFocus();
			}
		}
	}

	/**
	 * sendQueryRequest registers this listener to get a request id and sends the query. receive
	 * frees that id and parses the reply. Only one id is held, so a second query sent before the
	 * reply replaces the first id.
	 */
	public class AccountQueryListener implements DataReceiver {
		private int requestId;

		public AccountQueryListener() {
		}

		public void receive(DataMessage message) {
			// Freed before the reply is checked, so the id is released even for a reply that is
			// then ignored.
			InstanceRegistry.release(this.requestId);

			if ((message instanceof BinaryFrame)) {
				BinaryFrame binaryFrame = (BinaryFrame) message;

				if (binaryFrame.getFrameType() == 4) {
					byte[] response = binaryFrame.getPayload();

					QueryResult queryResult = new QueryResult();

					StringUtils.parseQueryResult(new ByteArrayInputStream(response),
							queryResult);

					// Only "query_account" replies with at least one record produce a message; all
					// others are dropped silently.
					if ((queryResult.queryType != null)
							&& (queryResult.queryType.equals("query_account"))) {
						Vector records = queryResult.records;
						if ((records != null) && (records.size() > 0)) {
							// Only the first record's "account" value is used.
							HashMap hashMap = (HashMap) records.get(0);

							String account = (String) hashMap.get("account");

							// Posted through the handler so the view changes run on the handler's
							// thread, not the thread that delivers the reply.
							Message msg = new Message();
							msg.what = 0;
							msg.obj = account;
							RegisterMail.this.handler.sendMessage(msg);
						}
					}
				}
			}
		}

		public void request() {
		}

		public void sendQueryRequest(String requestStr) {
			int i = -1;
			try {
				i = InstanceRegistry.register(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			// If registration threw, -1 is stored and still sent with the request.
			this.requestId = i;
			RequestSender.sendRequest(2017, 1003, i, requestStr, true, false);
		}
	}

	/**
	 * Row 0 is always the suffix tip, and suggestion rows follow it shifted by one.
	 */
	class SuggestionAdapter extends BaseAdapter implements Filterable {
		private ArrayList<String> allSuggestions = new ArrayList();
		private List<String> shownSuggestions = new ArrayList();
		private RegisterMail.SuggestionAdapter.SuffixFilter filter;

		private SuggestionAdapter() {
		}

		// the first row is the suffix tip, suggestions follow it
		public int getCount() {
			return this.shownSuggestions.size() + 1;
		}

		/**
		 * Row 0 and out-of-range rows give null; e.g. with 3 suggestions shown, rows 1 to 3 map to
		 * list indexes 0 to 2.
		 */
		public Object getItem(int position) {
			return ((position > 0) && (position <= this.shownSuggestions.size()))
					? this.shownSuggestions.get(position - 1)
					: null;
		}

		/**
		 * Every row reports the same id, 0.
		 */
		public long getItemId(int position) {
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = AutoCompleteTextView.inflate(RegisterMail.this
						.getContext(), 17367043, null);
			}

			TextView tv = (TextView) view
					.findViewById(android.R.id.text1);

			tv.setTextColor(android.graphics.Color.BLACK);

			// Row 0 shows the tip text and every other row shows suggestion position - 1, matching
			// getCount.
			if (position == 0) {
				tv.setText(RegisterMail.this.getContext().getResources()
						.getString(R.string.mail_suffix_tip));
			} else {
				tv.setText(this.shownSuggestions.get(position - 1).toString());
			}

			return view;
		}

		public Filter getFilter() {
			if (this.filter == null) {
				this.filter = new RegisterMail.SuggestionAdapter.SuffixFilter();
			}
			return this.filter;
		}

		class SuffixFilter
				extends Filter {
			SuffixFilter() {
			}

			/**
			 * There are three cases. Empty input clears the list. Input without "@" builds a fresh
			 * list. Input with "@" narrows the last built list. Example: "Tom" with suffixes s1,
			 * s2 builds ["tom", "tom@s1", "tom@s2"], and typing on to "tom@s" keeps the two
			 * suffixed entries.
			 */
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults fr = new FilterResults();

				if ((constraint == null) || (constraint.length() == 0)) {
					// Resetting here means a following "@" input has nothing to narrow until text
					// without "@" is typed again.
					SuggestionAdapter.this.allSuggestions = new ArrayList();
					fr.values = SuggestionAdapter.this.allSuggestions;
					fr.count = SuggestionAdapter.this.allSuggestions.size();
				} else if (constraint.toString().toLowerCase().contains("@")) {
					String constraintStr = constraint.toString().toLowerCase();

					// Uses the list from the last run without "@"; if the input jumps from empty
					// straight to "a@b", this list is empty and no suggestions are shown.
					ArrayList filtered = SuggestionAdapter.this.allSuggestions;

					int count = filtered.size();

					ArrayList nlist = new ArrayList(count);

					for (int i = 0; i < count; i++) {
						String item = (String) filtered.get(i);

						String itemLowercase = item.toString().toLowerCase();

						if (itemLowercase.startsWith(constraintStr))
							nlist.add(item);
						else {
							// An item also matches if any of its space-separated words starts with
							// the input.
							String[] strArr = itemLowercase.split(" ");

							for (String v : strArr) {
								if (v.startsWith(constraintStr)) {
									nlist.add(item);
									break;
								}
							}
						}
					}
					fr.values = nlist;
					fr.count = nlist.size();
				} else {
					SuggestionAdapter.this.allSuggestions = new ArrayList();

					String constraintStr = constraint.toString().toLowerCase();

					// Starting at -1 adds the lowercased input itself first, then one entry per
					// suffix, so the list holds suffixes.length + 1 items.
					for (int i = -1; i < RegisterMail.this.mailSuffixes.length; i++) {
						if (i == -1)
							SuggestionAdapter.this.allSuggestions
									.add(constraintStr);
						else {
							SuggestionAdapter.this.allSuggestions
									.add(constraintStr
											+ "@"
											+ RegisterMail.this.mailSuffixes[i]);
						}
					}
					fr.values = SuggestionAdapter.this.allSuggestions;
					fr.count = SuggestionAdapter.this.allSuggestions.size();
				}

				return fr;
			}

			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// getCount stays at least 1 because of the tip row. A count of 0 invalidates the
				// list instead of refreshing it.
				SuggestionAdapter.this.shownSuggestions = ((List) results.values);
				if (results.count > 0)
					SuggestionAdapter.this.notifyDataSetChanged();
				else
					SuggestionAdapter.this.notifyDataSetInvalidated();
			}
		}
	}
}
