package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.EmailSuffixListBuilder;
import com.evtanix.optimize.FieldTable;
import com.evtanix.optimize.ForgetPasswordClearTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.MailBindSuccessTask;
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
import java.util.List;

/**
 * The sign-in pages' "bind a mail address for a forgotten password" page of another version of
 * the app: only what its extracted listeners use. The address field suggests the known mail
 * domains ({@link ForgetPasswordMailEditors}); the send button posts the bind request, and on
 * reply code "0" the bind-success notice ({@link MailBindSuccessTask}) offers to open the
 * address's webmail.
 */
public class ForgetPasswordMail extends LinearLayout implements View.OnClickListener,
		ComponentLifecycle, DataReceiver {

	private AutoCompleteTextView mailEdit;
	private Button sendButton;
	private Button backButton;
	/** The mail domains the address field suggests (R.array.register_mail_suffix). */
	private String[] suffixes;
	/** The domains that have a webmail page, parallel to {@link #webAddresses}. */
	private String[] domains;
	private String[] webAddresses;
	/** The address of the last bind request. */
	private String mailAddress;
	/** The domain of the bound address, once the notice has found it among {@link #domains}. */
	private String selectedDomain;

	/**
	 * These static accessors give the notice task and the suggestion list the page's state.
	 */
	public static String[] getSuffixes(ForgetPasswordMail mail) {
		return mail.suffixes;
	}

	public static String[] getDomains(ForgetPasswordMail mail) {
		return mail.domains;
	}

	public static String getMailAddress(ForgetPasswordMail mail) {
		return mail.mailAddress;
	}

	public static String setSelectedDomain(ForgetPasswordMail mail, String domain) {
		mail.selectedDomain = domain;
		return domain;
	}

	/**
	 * The index of the domain in {@link #getDomains}, exact match, or -1.
	 */
	public static int findDomainIndex(ForgetPasswordMail mail, String domain) {
		if (mail.domains != null && domain != null) {
			for (int i = 0; i < mail.domains.length; i++) {
				if (mail.domains[i].equals(domain)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The webmail page of the selected domain; null when none is selected.
	 */
	public static String getBindUrl(ForgetPasswordMail mail) {
		int index = findDomainIndex(mail, mail.selectedDomain);
		if (index == -1 || mail.webAddresses == null || index >= mail.webAddresses.length) {
			return null;
		}
		return mail.webAddresses[index];
	}

	public ForgetPasswordMail(Context context) {
		super(context);
	}

	public ForgetPasswordMail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		suffixes = getResources().getStringArray(R.array.register_mail_suffix);
		domains = suffixes;
		webAddresses = getResources().getStringArray(R.array.register_mail_web_address);
		mailEdit = (AutoCompleteTextView) findViewById(R.id.register_user_edit);
		sendButton = (Button) findViewById(R.id.btn_send_mail);
		backButton = (Button) findViewById(R.id.btn_back);
		if (mailEdit != null) {
			mailEdit.setThreshold(1);
			mailEdit.setAdapter(new ForgetPasswordMailEditors());
		}
		if (sendButton != null) {
			sendButton.setOnClickListener(this);
		}
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == sendButton) {
			String email = mailEdit.getText().toString().trim();
			if (email.length() == 0) {
				showNotice(R.string.register_mail_not_null);
			} else if (!StringUtils.isEmail(email)) {
				showNotice(R.string.register_email_not_valid);
			} else {
				// Kept before the send, since the reply's notice reads it.
				mailAddress = email;
				int instanceId = -1;
				try {
					instanceId = InstanceRegistry.register(this);
				} catch (RequestException e) {
					e.printStackTrace();
				}
				RequestSender.postRequest(2017, 1003, instanceId,
						"host=auth\r\nurl=verify?reqtype=pa_bind_email&email=" + email);
			}
		} else if (view == backButton && getContext() instanceof LoginAndRegisterActivity) {
			((LoginAndRegisterActivity) getContext()).goBack();
		}
	}

	private void showNotice(int messageRes) {
		if (getContext() instanceof LoginAndRegisterActivity) {
			((LoginAndRegisterActivity) getContext()).showNoticeDialog(R.string.notice, messageRes);
		}
	}

	/**
	 * A type-4 frame with code "0" shows the bind-success notice; another code shows the
	 * server's msg.
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof BinaryFrame && ((BinaryFrame) message).getFrameType() == 4) {
			ResponseNode node = ResponseParser.parse(null,
					new ByteArrayInputStream(((BinaryFrame) message).getPayload()));
			if (node instanceof FieldTable) {
				String[] codes = ((FieldTable) node).getValues("code");
				String[] msgs = ((FieldTable) node).getValues("msg");
				String code = codes == null || codes.length == 0 ? null : codes[0];
				String msg = msgs == null || msgs.length == 0 ? null : msgs[0];
				if ("0".equals(code)) {
					post(new MailBindSuccessTask(this));
				} else if (msg != null && msg.length() > 0
						&& getContext() instanceof LoginAndRegisterActivity) {
					((LoginAndRegisterActivity) getContext()).showMessage(msg);
				}
			}
		}
	}

	@Override
	public void request() {
	}

	@Override
	public void onPageFinishInflate() {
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

	/**
	 * The address field's suggestions: the typed name alone, then name@domain for each known
	 * domain. Typing '@' narrows the list to the entries that start with the input.
	 */
	public class ForgetPasswordMailEditors extends BaseAdapter implements Filterable {
		public final ForgetPasswordMail mail = ForgetPasswordMail.this;
		/** Every suggestion for the typed name. */
		private List<String> emailList = new ArrayList<String>();
		/** The suggestions shown. */
		private List<String> shownList = new ArrayList<String>();
		private ForgetPasswordClearAction filter;

		public static List<String> getEmailList(ForgetPasswordMailEditors editors) {
			return editors.emailList;
		}

		@SuppressWarnings("unchecked")
		public static List<String> setEmailList(ForgetPasswordMailEditors editors, List list) {
			editors.emailList = list;
			return list;
		}

		public static List<String> getFirstEdit(ForgetPasswordMailEditors editors) {
			return editors.emailList;
		}

		public static List<String> getSecondEdit(ForgetPasswordMailEditors editors) {
			return editors.shownList;
		}

		@Override
		public int getCount() {
			return shownList == null ? 0 : shownList.size();
		}

		@Override
		public Object getItem(int position) {
			return shownList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = View.inflate(getContext(), android.R.layout.simple_dropdown_item_1line, null);
			}
			((TextView) view.findViewById(android.R.id.text1)).setText(shownList.get(position));
			return view;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new ForgetPasswordClearAction();
			}
			return filter;
		}

		/**
		 * Empty input clears both lists ({@link ForgetPasswordClearTask}); input without '@'
		 * rebuilds the list ({@link EmailSuffixListBuilder}); input with '@' keeps the entries
		 * that start with it.
		 */
		public class ForgetPasswordClearAction extends Filter {
			public final ForgetPasswordMailEditors editors = ForgetPasswordMailEditors.this;

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<String> values;
				if (constraint == null || constraint.length() == 0) {
					new ForgetPasswordClearTask(this).run();
					values = emailList;
				} else {
					String input = constraint.toString().toLowerCase();
					if (input.contains("@")) {
						values = new ArrayList<String>();
						for (String item : emailList) {
							if (item.toLowerCase().startsWith(input)) {
								values.add(item);
							}
						}
					} else {
						new EmailSuffixListBuilder(this, input).run();
						values = emailList;
					}
				}
				results.values = values;
				results.count = values.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shownList = new ArrayList<String>((List<String>) results.values);
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
