/*
 * An abstract base layout for screens that send requests through RequestSender and get replies as
 * DataMessage objects, like MLinearLayout. It also routes BinaryFrame resource data. receive()
 * turns each recognized message into an android Message for the internal Handler. handleMessage
 * then dispatches on the what code to the table, control, text or resource hook, on the looper of
 * the constructing thread. Requests obtain their sender ID by registering with InstanceRegistry.
 * onRemove unregisters the view and drops pending replies. After inflation, the theme background
 * is set and initRequest runs.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestableView;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.R;

/**
 *
 * 自定义Relativelayout.<br>
 * 接收数据 <br>
 * 响应用户生命周期回调<br>
 * 辅助界面初始化<br>
*/
public abstract class MRelativeLayout extends RelativeLayout implements
		ComponentLifecycle, DataReceiver, RequestableView {

	/**
	 * 服务返回一般的表格数据
	 */
	public final static int HANDLE_TABLE_DATA = 1;
	/**
	 * 服务返回控制性数据
	 */
	public final static int HANDLE_CTRL_DATA = 2;
	/**
	 * 服务返回文字数据。如对话框效果<br>
	 */
	public final static int HANDLE_TEXT_DATA = 3;

	/**
	 * Shown as a login-first toast when posted; receive() never produces this code itself.
	 */
	public final static int HANDLER_LOGIN_FIRST = 4;
	
	/**
	 * The what code for BinaryFrame messages, which go to handleResourceDataReply.
	 */
	public final static int HANDLE_RESOURCE_DATA = 5;

	/**
	 * Built during construction and bound to that thread's Looper, which is where every reply hook
	 * executes.
	 */
	protected MRelativeLayoutHandler handler = new MRelativeLayoutHandler();

	/**
	 * PAGE_ID starts at -1, which makes request() a no-op until a page is assigned.
	 */
	public int FRAME_ID = 3640;
	public int PAGE_ID = -1;

	/**
	 * 默认请求串
	 */
	public String Default_Request = "";

	/**
	 * Contructor
	 *
	 * @param context
	 * @param attrs
	 */
	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 注册
	 *
	 * @return 实例id，失败时为-1
	 */
	public int getInstanceId() {
		// -1 is returned and still sent with the request when registration throws
		// RequestException.
		int id = -1;
		try {
			// Runs on every send, so each request0 call registers this instance again through
			// InstanceRegistry.
			id = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return id;
	}

    /**
     * 设置背景color
     */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int color = ThemeUtils.getColor(getContext(), R.color.global_bg);
		this.setBackgroundColor(color);
		// Runs after the background is set and after this layout's XML children exist, so a
		// subclass may look them up here.
		initRequest();
	}

	/**
	 * 各有界面，需要子类自己实现<br>
	 * 例如在这个方法里，如果该界面一进来就需要数据，则可以发请求。<br>
	 */
	public abstract void initRequest();

	@Override
	public void receive(DataMessage dataMessage) {
		// The first matching instanceof wins; DataMessage types outside these four are ignored.
		if (dataMessage instanceof ResponseData) {
			ResponseData tableData = (ResponseData) dataMessage;
			Message msg = new Message();
			msg.what = HANDLE_TABLE_DATA;
			msg.obj = tableData;
			handler.sendMessage(msg);
		} else if (dataMessage instanceof CtrlData) {
			Message msg = new Message();
			msg.what = HANDLE_CTRL_DATA;
			msg.obj = dataMessage;
			handler.sendMessage(msg);
		} else if (dataMessage instanceof PendingRequest) {
			Message msg = new Message();
			msg.what = HANDLE_TEXT_DATA;
			msg.obj = dataMessage;
			handler.sendMessage(msg);
		}else if(dataMessage instanceof BinaryFrame){
			// obtain() draws from the Message pool, whereas the other branches allocate;
			// sendMessage treats both the same.
			Message msg = Message.obtain();
			msg.what = HANDLE_RESOURCE_DATA;
			msg.obj = dataMessage;
			handler.sendMessage(msg);
		}
	}

	/**
	 * An inner class so it can call this layout's hooks; queued messages keep the layout alive
	 * until onRemove clears them.
	 */
	public class MRelativeLayoutHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TABLE_DATA:
				if (msg.obj instanceof ResponseData) {
					ResponseData tableData = (ResponseData) msg.obj;
					handleTableDataReply(tableData);
				}
				break;
			case HANDLE_CTRL_DATA:
				if (msg.obj instanceof CtrlData) {
					handleCtrlDataReply((CtrlData) msg.obj);
				}
				break;
			case HANDLE_TEXT_DATA:
				if (msg.obj instanceof PendingRequest) {
					PendingRequest textData = (PendingRequest) msg.obj;
					boolean isHandle = handleTextDataReply(textData);
					// A false return from the subclass falls back to a notice dialog showing the
					// text with one OK button.
					if (!isHandle) {
						DialogHelper.showDialog(getContext(), getResources()
								.getString(R.string.revise_notice),
								textData.getText(), getResources().getString(
										R.string.ok_str), null);
					}
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(),
						getContext().getResources()
								.getString(R.string.login_first), 4000,
						1).show();
				break;
			case HANDLE_RESOURCE_DATA :
				// Binary resource frames are passed on unchanged; the default hook ignores them.
				if(msg.obj instanceof BinaryFrame){
					handleResourceDataReply((BinaryFrame) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获得 tableData 后的操作
	 *
	 * @param tableData
	 */
	public void handleTableDataReply(ResponseData tableData) {

	}

	/**
	 * 其他控制性数据
	 *
	 * @param tableData
	 */
	public void handleCtrlDataReply(CtrlData tableData) {

	}

	/**
	 * 文本数据
	 *
	 * @param data
	 * @return 是否已处理，未处理时弹出对话框
	 */
	public boolean handleTextDataReply(PendingRequest data) {
		// Returning false by default means every text reply shows the dialog unless overridden.
		return false;
	}
	
	/**
	 * Empty by default; a subclass overrides it to consume BinaryFrame payloads on the handler's
	 * thread.
	 */
	public void handleResourceDataReply(BinaryFrame frame){
		
	}

	@Override
	public void request() {
		// Only this entry point refuses -1 IDs; the request0 overloads send as given.
		if (FRAME_ID == -1 || PAGE_ID == -1)
			return;
		request0(Default_Request);
	}

	/**
	 * 发送默认请求串
	 */
	public void request0() {
		request0(Default_Request);
	}

	/**
	 * 发送请求
	 *
	 * @param request
	 *
	 */
	public void request0(String request) {
		RequestSender.send(FRAME_ID, PAGE_ID, getInstanceId(), request);
	}

	/**
	 * 请求 key-value
	 *
	 * @param PageID
	 * @param request
	 */
	public void request0(int PageID, String request) {
		// Keeps FRAME_ID and replaces the page for this request only.
		RequestSender.send(FRAME_ID, PageID, getInstanceId(), request);
	}

	/**
	 * request by key-value
	 *
	 * @param FrameID
	 * @param PageID
	 * @param request
	 */
	@Override
	public void request0(int FrameID, int PageID, String request) {
		RequestSender.send(FrameID, PageID, getInstanceId(), request);
	}

	/**
	 * empty
	 */
	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 处理通知
	 *
	 * @param dataString
	 * @return
	 */
	public int OnNotifyProcess(String dataString) {
		return 0;
	}

	/**
	 * 主要实现用户切换界面到前台以后，执行的动作
	 */
	@Override
	public void onForeground() {
	}

	/**
	 * 主要实现用户切换界面到后台以后，执行的动作
	 */
	@Override
	public void onBackground() {
	}

	/**
	 * 注销实例并清除未处理的消息
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		// Passing null removes every pending message and callback, so no hook fires after removal.
		this.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	/**
	 * 对应lock
	 */
	@Override
	public void unlock() {
	}

	/**
	 * 参数解析函数,用于获取自定义参数
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}
}
