/*
 * Shows a web page chosen by a runtime id, and loads it once a token arrives from the middleware.
 * parseRuntimeParam maps the id to a title and URL string resource, and getTitleStruct reports
 * that title. request sends a 3900/22300 request tagged with this view's instance id. receive
 * turns control field 32662 into a token, appends it to the URL when the URL contains token=, and
 * loads the result into the inflated WebView, so the URL must already be set by parseRuntimeParam.
 */
package com.evtanix.android.component.hongyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ByteConverter;
import com.evtanix.optimize.ByteDecoder;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.MiddlewareProxy;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class DuojinDaixiao extends LinearLayout implements ComponentLifecycle, ComponentContainerListener, DataReceiver{
	/**
	 * Request type and function used by request(); the type equals the id that parseRuntimeParam
	 * maps to the first title and URL pair.
	 */
	private int requestType = 3900;
	private int requestFunc = 22300;
	
	private WebView webView;
	private int instanceId;
	private String title;
	private String url;

	public DuojinDaixiao(Context context) {
		super(context);
	}

	public DuojinDaixiao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	protected void onFinishInflate() {
		// Binds the browser child once inflation has added it; receive loads pages into this
		// field.
		initWebView();
		super.onFinishInflate();
	}
	
	public int OnNotifyProcess(String param) {
		return 0;
	}
	@Override
	public void onBackground() {
	}
	
	@Override
	public void onForeground() {
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		title.setTitle(this.title);
		return title;
	}

	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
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
	public void parseRuntimeParam(RuntimeParam arg0) {
		// Only value type 5 is handled, and its value is unboxed as an Integer. An id other than
		// 3900 or 3903 to 3907 leaves title and url unchanged; for example, 3901 keeps the
		// previous pair, or null.
		if (arg0 != null && arg0.getValueType() == 5) {
			int id = (Integer) arg0.getValue();
			if (id == 3900) {
				title = getResources().getString(R.string.hyzq_djdx_title);
				url = getResources().getString(R.string.hyzq_djdx_url);
			} else if (id == 3903) {
				title = getResources().getString(R.string.hyzq_ttl_title);
				url = getResources().getString(R.string.hyzq_ttl_url);
			} else if (id == 3904) {
				title = getResources().getString(R.string.hyzq_wltp_title);
				url = getResources().getString(R.string.hyzq_wltp_url);
			} else if (id == 3905) {
				title = getResources().getString(R.string.hyzq_tgcp_title);
				url = getResources().getString(R.string.hyzq_tgcp_url);
			} else if (id == 3906) {
				title = getResources().getString(R.string.hyzq_zqxyqs_title);
				url = getResources().getString(R.string.hyzq_zqxyqs_url);
			} else if (id == 3907) {
				title = getResources().getString(R.string.hyzq_zgss_title);
				url = getResources().getString(R.string.hyzq_zgss_url);
			}
		}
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
	
	
	private void initWebView() {
		webView = (WebView) findViewById(R.id.view_browser);
	}

	
	@Override
	public void request() {
		// The request body is empty, and the instance id is -1 when the registry lookup fails.
		MiddlewareProxy.request(requestType, requestFunc, getInstanceId(), "");
	}
	
	@Override
	public void receive(DataMessage dm) {
		if (dm instanceof CtrlData) {
			CtrlData data = (CtrlData) dm;
			// Null or empty content is ignored, and no page is loaded.
			String result = data.getCtrlContent(32662);
			if( (result != null) && !"".equals(result) ){
				String token;
				// The trimmed text passes through ByteDecoder and then ByteConverter, and the
				// bytes are read back with the platform default charset.
				byte[] extoken = ByteDecoder.decode(result.trim().getBytes());
				byte[] dtoken = ByteConverter.convert(extoken);
				token = new String(dtoken);
				// 地址中带有token参数时，把解出的token拼接到末尾
				if(url.indexOf("token=") >= 0 ){
					url = url + token;
				}
				
				WebView view = webView;
				String pageUrl = url;
				if (view instanceof WebView) {
					WebviewInstrumentation.loadUrl(view, pageUrl);
				} else {
					view.loadUrl(pageUrl);
				}
				
			}
		}
	}
	
	private int getInstanceId() {
		// Reset to -1 first, so that a RequestException yields -1 instead of an earlier id.
		instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException ex) {
			ex.printStackTrace();
		}
		return instanceId;
	}

}
