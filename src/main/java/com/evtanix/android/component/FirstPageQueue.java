/*
 * A RelativeLayout that fills its ViewScroller with a queue page and, when a stored ad check is
 * still valid, a second ad web page. After inflation it reads a saved verify flag and expiry time
 * from preferences to decide whether the ad page is added. If the server int value
 * "is_show_firstpage_ad" is non-zero, it schedules AdVerifyTask on a single-thread scheduler. The
 * task fetches a "flag,time" reply, saves both values and may post an ad load, then reschedules
 * itself every 15 seconds until a time parses or four attempts have run. Page changes come back
 * through onViewChange, which tracks whether the first page is showing and starts the ad URL load.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.view.ViewScroller;
import com.evtanix.optimize.ViewChangeListener;
import com.evtanix.optimize.AdLoadRunnable;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.UrlHelper;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 此类是第一页面
 */
public class FirstPageQueue extends RelativeLayout implements ViewChangeListener {

	/**
	 * Looked up by id in setupAdState; if the layout lacks it, inflatePages adds no pages.
	 */
	private ViewScroller scroller;

	/**
	 * If the stored expiry lies further ahead of now than this, no verification is scheduled at
	 * inflation.
	 */
	private long adCheckInterval = 43200000; // ms 12 hours
	
	/**
	 * 右侧广告页面
	 */
	private ADWebView adWebView;
	/**
	 * The queue page, added first so it is child 0 of the scroller.
	 */
	private View  queueView;
	
	/**
	 * 初始页面索引
	 */
	private int workspaceIndex = 0;

	
	/**
	 * 当前是否处于第一个版面
	 */
	private boolean atFirstPage = false;

	/**
	 * 广告验证任务，立即开始，之后按间隔重复
	 */
	private ScheduledExecutorService retryExecutor = null;
	/**
	 * Delay between attempts after the first, which runs with zero delay.
	 */
	private long retryDelay = 15;
	private TimeUnit retryUnit = TimeUnit.SECONDS;
	/**
	 * Counted at the start of each run; once it reaches 4 the executor is stopped even without
	 * success.
	 */
	private int retryCount = 0;

	/**
	 * True only when the stored flag is true and the stored expiry has not passed; postAdLoad does
	 * nothing while it is set.
	 */
	private boolean hasCachedAd = false;
	/**
	 * Set by checkRightAd when the server value is 10000, or by AdVerifyTask on a fresh, unexpired
	 * true flag.
	 */
	private boolean adEnabled = false; // 默认不显示广告

	/**
	 * 获取广告页面
	 */
	public static ADWebView getAdWebView(FirstPageQueue queue) {
		return queue.adWebView;
	}

	/**
	 * 设置广告页面
	 */
	public static ADWebView setAdWebView(FirstPageQueue queue, ADWebView adWebView) {
		return queue.adWebView = adWebView;
	}
	/**
	 * 获取页面滑动控件
	 * @return
	 */
	public static ViewScroller getScroller(FirstPageQueue queue)
	{
		return queue.scroller;
	}
	/**
	 * 获取真个工作面板的进入点的索引
	 */
	public static int getWorkspaceIndex(FirstPageQueue queue) {
		// Stays 0 in this class and is handed to initWorkspace, so the queue page shows first.
		return queue.workspaceIndex;
	}
	
	
	public FirstPageQueue(Context context) {
		super(context);

	}
	
	public FirstPageQueue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FirstPageQueue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once children exist, so findViewById can locate the scroller.
		setupAdState();
	}

	private void setupAdState() {
		scroller = (ViewScroller) findViewById(R.id.queue_scroller);
		// Both flags start true, so with no stored time the saved verify flag alone decides the
		// cache and verification runs.
		boolean timenotOk = true;
		boolean willVerify = true;
		boolean imagedataOk = readAdVerify(getContext());
		String adTime = readAdTime(getContext());
		if (adTime != null) {
			long atime = 0;
			try {
				// On a parse failure atime stays 0, below now, so the cache counts as expired.
				atime = Long.parseLong(adTime);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Long currentTime = new Date().getTime();
			// A past expiry marks the cache invalid. One hour ahead keeps it valid and still
			// verifies. Twenty hours ahead keeps it valid and skips verifying.
			if (atime < currentTime) {
				timenotOk = false;
			} else if ((atime - currentTime) > adCheckInterval){
				willVerify = false;
			}
		}
		if (imagedataOk && timenotOk) {
			hasCachedAd = true;
			inflatePages(true);
		} else {
			hasCachedAd = false;
			inflatePages(false);
		}
		
		// 更新广告显示标志 计算；两个条件缺一都不显示广告
		boolean isShowADByServer = (0 == RequestSender.getInstance().getIntValue(
				"is_show_firstpage_ad", 0)) ? false : true;

		// A missing server value reads as 0, which blocks verification.
		boolean needVerifyAd = willVerify && isShowADByServer;

		if (needVerifyAd) {
			if (retryExecutor == null) {
				retryExecutor = Executors.newSingleThreadScheduledExecutor();
			}
			// Zero delay, so the first attempt starts at once on the executor thread.
			retryExecutor.schedule(new AdVerifyTask(), 0, retryUnit);
		}
	}

	private void inflatePages(boolean withADPage) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent; layout params are supplied when each page is added.
		queueView = inflater.inflate(R.layout.first_page_qs, null);
		if (withADPage) {
			adWebView = (ADWebView) inflater.inflate(R.layout.page_ad_webview, null);
		}
		if (scroller != null) {
			scroller.setViewChangeListener(this);
			// Queue page goes in before the ad page so their indexes, 0 and 1, match what
			// onViewChange and goToAdView expect.
			scroller.addView(queueView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			if (withADPage) {
				scroller.addView(adWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
			scroller.initWorkspace(workspaceIndex);
		}
	}

	/**
	 * 广告加载
	 */
	private void postAdLoad() {
		if (!hasCachedAd) {
            // View.post moves the load onto the UI thread, because AdVerifyTask calls this from
            // the executor thread.
            post(new AdLoadRunnable(this));
		}
	}

	/**
	 *  右侧高级广告检测
	 */
	protected void checkRightAd() {
		if (RequestSender.getInstance().getIntValue("is_show_right_ad_type", 0) == 10000) {
			adEnabled = true;
		}
		if (!hasCachedAd && adEnabled) {
			// Two children means the ad page is already present, so no second load is posted.
			if (scroller.getChildCount() != 2) {
				postAdLoad();
			}
		}
	}

	/**
	 *  获取Scroller加载的页面的数量
	 */
	public int getViewScrollerCount() {
		return scroller.getChildCount();
	}

	private String readAdTime(Context context) {
		// Holds epoch milliseconds as a string, written by saveAdTime.
		return PrefsUtil.getString(context, "_sp_ad_time_record", "ad_time");
	}

	private void saveAdTime(Context context, String time) {
		PrefsUtil.putString(context, "_sp_ad_time_record", "ad_time", time);
	}

	private boolean readAdVerify(Context context) {
		return PrefsUtil.getBoolean(context, "_sp_ad_time_record", "ad_verify", false);
	}

	private void saveAdVerify(Context context, boolean verify) {
		PrefsUtil.putBoolean(context, "_sp_ad_time_record", "ad_verify",  verify);
	}
	
	public boolean goToAdView() {
		boolean result = false;
		if (scroller.getChildCount() >= 2) {
			// The ad page is the last child; with only the queue page nothing moves and false is
			// returned.
			scroller.setCurrentView(scroller.getChildCount() - 1);
			result = true;
		}
		return result;
	}
	
	public void goToFirstPage() {
		if (isNotFirstPage()) {
			scroller.setCurrentView(0);
		}
	}
	
	public boolean isNotFirstPage() {
		return !atFirstPage;
	}

	@Override
	public void onViewChange(int index) {
		// Index 1 is the ad page; its URL is loaded only while its finished-loading flag is false.
		if (index == 1) {
			if (adWebView != null && !adWebView.isFinishLoadADURL()) {
				adWebView.loadCustomerUrl();
			}
		} else if (index == 0) {//首页
			atFirstPage = true;
			return;
		}
		// Any index other than 0 clears the first-page flag.
		atFirstPage = false;
	}

	@Override
	public void onViewLocked(final boolean isLocked) {
	}

	/**
	 * 验证广告是否可见,是否具备加载条件 1.适用于第一次刷新到显示广告. 2.适用于以后刷新时更新
	 */
	@Instrumented
	class AdVerifyTask implements Runnable {
		private AdVerifyTask() {
		}

		@Override
		public void run() {
			retryCount++;
			// 广告时间解析成功后才算验证完成，否则按次数重试
			boolean success = false;
			HttpGet httpGet = null;
			HttpClient httpClient = null;
			int statuscode = -1;
			try {
				String pickerURL = null;
				if (SessionManager.getInstance() != null
						&& SessionManager.getInstance().getUiManager() != null) {
					pickerURL = UrlHelper.toServerUrl(getContext(), SessionManager.getInstance().getUiManager()
							.getActivity().getResources().getString(R.string.ad_time_verify));
				}
				// The early return still runs the finally block, so with success false another
				// attempt is scheduled.
				if (pickerURL == null) {
					return;
				}
				httpGet = new HttpGet(pickerURL);
				httpClient = new DefaultHttpClient();
				
				//参数元素HttpConnectionParams.CONNECTION_TIMEOUT 网络连接外服务器不通则会出现
				//org.apache.http.conn.HttpHostConnectException 异常
				httpClient.getParams().setParameter("http.connection.timeout",10000);
				HttpResponse httpResponse;
				// Sends the request through the instrumentation helper when the client is an
				// HttpClient, otherwise executes it directly.
				if(!(httpClient instanceof org.apache.http.client.HttpClient))
				{
					 httpResponse = httpClient.execute(httpGet); 
				}else
				{
					 httpResponse = HttpInstrumentation.execute(httpClient,httpGet); 
				}
				statuscode = httpResponse.getStatusLine().getStatusCode();
				// Any other status leaves success false, so the task retries.
				if (statuscode == 200) {
					HttpEntity entity = null;
					InputStream inputStream = null;
					if (statuscode == HttpStatus.SC_OK) {
						entity = httpResponse.getEntity();
						inputStream = entity.getContent();
					}
					String encoding = null;
					try {
						// getFirstHeader returns null when the header is absent; the resulting
						// exception is caught and the body is read uncompressed.
						Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
						encoding = contentEncoding.getValue();
					} catch (Exception e) {
						encoding = null;
					}
					try {
					if (encoding != null && "gzip".equals(encoding)) {
						inputStream = new GZIPInputStream(inputStream);
					}
					if (inputStream != null) {
						ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len;
						// Reads the whole body into memory in 1024-byte chunks.
						while (-1 != (len = inputStream.read(buffer))) {
							byteArrayOS.write(buffer, 0, len);
						}
						// Decoded with the platform default charset.
						String data = new String(byteArrayOS.toByteArray());
						if (data != null) {
							// Expects "flag,time" with the time in yyyyMMddHHmm form. Extra fields
							// are ignored, and fewer than two fields leave success false.
							String[] split = data.split(",");
							if (split != null && split.length >= 2) {
								boolean imagedata = false;
								String flagstr = split[0].trim();
								String timestr = split[1].trim();
								if ("true".equals(flagstr))
									imagedata = true;
								// 是否显示需要组合条件，
								boolean isShowADByServer = (0 == RequestSender.getInstance().getIntValue("is_show_firstpage_ad",0)) ? false : true;
								if (!isShowADByServer) {
									imagedata = false; // 不显示广告
								}
								// The flag is saved before the time is parsed, so a bad time still
								// updates it.
								saveAdVerify(getContext(), imagedata);
								SimpleDateFormat sim = new SimpleDateFormat(
										"yyyyMMddHHmm");
								long times = 0;
								try {
									// Parsed in the default time zone; only a successful parse
									// stores the time and ends the retries.
									times = (sim.parse(timestr)).getTime();
									saveAdTime(getContext(), "" + times);
									success = true;
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									long currentTime = (new Date()).getTime();
									// If parsing failed, times is 0, so no load is posted.
									if (imagedata && times > currentTime) {
										adEnabled = true;
										postAdLoad();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
					} finally {
					if (null != inputStream) {
						// Closing a gzip wrapper also closes the entity stream beneath it.
						inputStream.close();
					}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				// 主机不可达时不打印，按次数重试
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					try {
						// Each attempt creates its own client, so its connection manager is shut
						// down here.
						httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Attempts run at 0, 15, 30 and 45 seconds plus request time, then stop even
				// without success.
				if (success || retryCount >= 4) {
					try {
						retryExecutor.shutdownNow();
					} catch (Exception e) {
						e.printStackTrace();
					}
					retryExecutor = null;
				} else {
					if (retryExecutor != null) {
						// A new task instance is queued; nothing is queued if the executor has
						// already been cleared.
						retryExecutor.schedule(new AdVerifyTask(),retryDelay, retryUnit);
					}
				}
			}
		}
	}
}
