/*
 * Displays a web-based ad inside a WebView-derived view and cycles it between shown and hidden.
 * showAd builds the ad URL from a page id and user id and loads it, or re-runs the time-window
 * check when that URL is already loaded. The page's scripts reach the AdSetting object as
 * adSettings. checkTimeSlice posts StateRunnable to the handler, and StateRunnable toggles
 * visibility using the show and hide intervals. Meanwhile a DetectionThread re-evaluates the
 * allowed time window every minute and posts show or hide when it changes. currentState and
 * currentTimeIntervalFlag are read and written by the handler tasks, that thread and the web
 * client, and the thread updates the flag while holding the view's lock.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.optimize.AdViewHandler;
import com.evtanix.optimize.AdViewLoadTask;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.PageJumpManager;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.List;

@Instrumented
public class AdView extends WebViewEx implements PageJumpManager.OnPageJumpListener {

	public static final String TAG = AdView.class.getSimpleName();

	/**
	 * These are the lifecycle values stored in currentState. NEW has no branch in changeState.
	 * READY stops the detection thread, SHOW and HIDDEN run the animations, and DESTROY tears
	 * everything down.
	 */
	public static final int AD_NEW_STATE = 0;
	public static final int AD_READY_STATE = 1;
	public static final int AD_SHOW_STATE = 2;
	public static final int AD_HIDDEN_STATE = 3;
	public static final int AD_DESTROY_STATE = 4;

	/**
	 * currentTimeIntervalFlag holds one of these values. UNSET means no time window has been
	 * evaluated yet, and checkTimeSlice resolves it before the detection thread starts.
	 */
	public static final int FLAG_AD_ENABLE_SHOW_TIME_INTERVAL = 0;// 在允许展示的时间段
	public static final int FLAG_AD_DISABLE_SHOW_TIME_INTERVAL = 1;// 在不允许展示的时间段
	public static final int FLAG_AD_UNSET_SHOW_TIME_INTERVAL = -1;// 时间段标识未设置的状态

	public static final int BROWSE_URL_WHAT = 0x01;

	// 检测线程每1分钟检测一次是否在展示的时间段内
	private static final int DETECTION_THREAD_INTERVAL = 1000 * 60;
	
	/**
	 * All show/hide toggles and ad-load tasks go through this handler, so
	 * removeCallbacks(stateTask) on it cancels a pending cycle.
	 */
	public Handler handler = new AdViewHandler(this);
	
	/**
	 * One instance is reused for the whole cycle. Posting and removing this same object is what
	 * lets postAdHidden and DESTROY cancel it.
	 */
	private StateRunnable stateTask;// 状态切换的任务

	public int currentState;// 当前状态

	public int currentTimeIntervalFlag;// 当前时间段状态
	
	private DetectionThread detectionThread;// 定时器线程，检测是否在允许展示的时间段内

	private Animation showAnimation;
	private Animation hiddenAnimation;

	/**
	 * Set by onReceivedError and reset before each new load in showAd. onPageFinished reads it to
	 * choose between initialising settings and falling back to READY.
	 */
	private boolean loadFailed;

	private AdSetting adSetting;

	// 广告背景颜色
	private int backgroundColor;
	// 是否处于按下状态
	private boolean pressed;

	/**
	 * Uses 500 ms alpha fades for both transitions. No attributes are read, so backgroundColor
	 * keeps its field default.
	 */
	public AdView(Context context) {
		super(context);
		showAnimation = new AlphaAnimation(0f, 1.0f);
		showAnimation.setDuration(500);
		hiddenAnimation = new AlphaAnimation(1.0f, 0f);
		hiddenAnimation.setDuration(500);
		init();
	}
	
	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Attribute indices 0, 1 and 2 are read as background color, show animation and hide
		// animation. A missing animation resource (-1) falls back to the same 500 ms alpha fade as
		// the one-argument constructor.
		TypedArray attributes  = context.obtainStyledAttributes(attrs, R.styleable.AdView, defStyle, 0);
		backgroundColor= attributes.getColor(0, 0x000000);
		
		int showAnimId = attributes.getResourceId(1, -1);
		if (showAnimId != -1) {
			showAnimation =
					AnimationUtils.loadAnimation(context, showAnimId);
		}else{
			showAnimation = new AlphaAnimation(0f, 1.0f);
			showAnimation.setDuration(500);
		}
		
		showAnimId = attributes.getResourceId(2, -1);
		if (showAnimId != -1) {
			hiddenAnimation =
					AnimationUtils.loadAnimation(context, showAnimId);
		}else{
			hiddenAnimation = new AlphaAnimation(1.0f, 0f);
			hiddenAnimation.setDuration(500);
		}
		
		attributes.recycle();
		init();
	}
	
	/**
	 * Order matters here. adSetting must exist before StateRunnable is built, because
	 * StateRunnable copies getAdSetting() in its constructor and keeps that reference. NEW is set
	 * first while adSetting is still null; changeState has no branch for it, so it only records
	 * the state.
	 */
	private void init() {
		changeState(AD_NEW_STATE);
		currentTimeIntervalFlag = FLAG_AD_UNSET_SHOW_TIME_INTERVAL;
		
		loadFailed = false;
		
		adSetting = new AdSetting(this);
		
		stateTask = new StateRunnable(this);
		
		setBackgroundColor(backgroundColor);
		
		setWebViewClient(new AdWebViewClient());

		WebSettings settings = getSettings();
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
			// The SDK suffix is appended to the platform's default user agent instead of replacing
			// it.
			settings.setUserAgentString(settings.getUserAgentString() + " "
					+ StringUtils.getUserAgentSuffix(getContext()));
		}

		addJavascriptInterface(adSetting, "adSettings");
	}
	
	/**
	 * With no time slices configured, the show/hide cycle is simply posted. With slices, the
	 * detection thread is started only once. If the flag is still UNSET it is resolved first, so
	 * the thread, which compares against it, only reacts to later changes.
	 */
	public void checkTimeSlice() {
		if (adSetting != null) {
			List<Integer> adTimeSlice = adSetting.getAdTimeSlice();
			
			if (adTimeSlice != null && adTimeSlice.size() > 0) {
				// Snapshot for the locked check below. If the detection thread changed the flag in
				// between, it has already posted its own show or hide, so posting again is
				// skipped.
				int testFlag = currentTimeIntervalFlag;
				// 如果可以展示广告的时间段，则定时器必须启动，使定时器能够检测选时间段的变化
				if(detectionThread == null) {
					if(currentTimeIntervalFlag == FLAG_AD_UNSET_SHOW_TIME_INTERVAL) {		
						if(adSetting.isAdShowTimeSlice()) {
							currentTimeIntervalFlag = FLAG_AD_ENABLE_SHOW_TIME_INTERVAL;
						} else {
							currentTimeIntervalFlag = FLAG_AD_DISABLE_SHOW_TIME_INTERVAL;
						}
						testFlag = currentTimeIntervalFlag;
					}
					detectionThread = new DetectionThread(this, "detectionThread");
					detectionThread.start();
				}
				
				synchronized (this) {
					// Example: the flag resolves to ENABLE and is unchanged, so the cycle is
					// posted. If it resolves to DISABLE, nothing is posted and the ad stays
					// hidden.
					if (currentTimeIntervalFlag == FLAG_AD_ENABLE_SHOW_TIME_INTERVAL && testFlag == currentTimeIntervalFlag) {
						postAdShow();
					}
				}
			} else {
				postAdShow();
			}
		}
	}

	/**
	 * First cancels the pending cycle and posts AdViewLoadTask. It then sets currentState to
	 * HIDDEN directly, so the next StateRunnable run takes its show branch. Example: ad id 12 and
	 * suid abc give getUrl() + "?pid=12&s_id=abc".
	 */
	public void showAd(int sid,String Suid) {
		int currentAdId = adSetting.getAdId(sid);
		
		postAdHidden();

		currentState = AD_HIDDEN_STATE;
		if (currentAdId != -1) {
			String adUrl = adSetting.getUrl() + "?pid=" + currentAdId
					+ "&s_id=" + Suid;
			String currentAdUrl = adSetting.getCurrentAdUrl();

			// The same URL is already loaded, so there is no reload. Only the time-window check is
			// re-applied, which restarts the cycle.
			if (adUrl.equals(currentAdUrl)) {
				checkTimeSlice();
			} else {
				// A new URL clears the old settings and the failure flag before loading, so
				// onPageFinished judges only this load.
				adSetting.clear();
				adSetting.setCurrentAdUrl(adUrl);
				loadFailed = false;
				if(!(this instanceof WebView)) {
					loadUrl(adUrl);
				}else{
					WebviewInstrumentation.loadUrl((WebView)this, adUrl);
				}
			}
		} else {
			// When getAdId returns -1, no URL is loaded. READY also stops any running detection
			// thread.
			changeState(AD_READY_STATE);
		}
	}

	public void changeState(int newState) {
		currentState = newState;
		switch (newState) {
		case AD_READY_STATE:
			// Clearing running and interrupting together make the thread leave its one-minute
			// sleep at once, instead of after the next tick.
			if (detectionThread != null) {
				detectionThread.running = false;
				detectionThread.interrupt();
				detectionThread = null;
			}
			break;
		case AD_SHOW_STATE:
			show();
			break;
		case AD_HIDDEN_STATE:
			hide();
			break;
		case AD_DESTROY_STATE:
			// After DESTROY, adSetting is null and getAdSetting returns null; onPageFinished
			// checks for that.
			handler.removeCallbacks(stateTask);
			if (detectionThread != null) {
				detectionThread.running = false;
				detectionThread.interrupt();
				detectionThread = null;
			}
			adSetting.clear();
			adSetting = null;
			break;
		}
	}

	public void postAdShow() {
		handler.post(stateTask);
	}

	public void postAdHidden() {
		// Removing stateTask first means a queued toggle does not run after this call.
		handler.removeCallbacks(stateTask);
		handler.post(new AdViewLoadTask(this));
	}

	public void destroyAd() {
		changeState(AD_DESTROY_STATE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed by returning true, and the WebView's own touch handling is never
		// called. ACTION_UP has no break and falls into ACTION_CANCEL, so a release opens the ad
		// when it is inside the drawing rectangle and also clears the highlight. A cancel only
		// clears the highlight.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
					pressed = true;
					invalidate();
				break;
			case MotionEvent.ACTION_UP:
					Rect drawRect = new Rect();
					getDrawingRect(drawRect);
					if (drawRect.contains((int) event.getX(), (int) event.getY())) {
						adSetting.browseCurrentUrl();
					}
			case MotionEvent.ACTION_CANCEL:		
					pressed = false;
					invalidate();
				break;		
		} 
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// While pressed, a fixed color is painted over the page. onTouchEvent invalidates on each
		// press change, so this redraw happens.
		if(pressed) {
			canvas.drawColor(0x22FFFFFF);
		}
	}
	
	class AdWebViewClient extends WebViewEx.BaseWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A page of another host than the ad's is not loaded here, where its scripts would reach
			// adSettings; the page gets no touches, so no tap of the user's leads there.
			if (UrlChecker.isOtherHost(getContext(), url, getResources().getString(R.string.adview_url))) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView arg0, String arg1) {
			super.onPageFinished(arg0, arg1);
			// After DESTROY, a finished load does nothing. A failed load returns the view to READY
			// and discards the settings.
			if(adSetting != null) {
				if (!loadFailed){
					adSetting.initSettingOnLoad();
				}else{
					changeState(AD_READY_STATE);
					adSetting.clear();
				}
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed =  true;
		}
	}

	/**
	 * Animates only on a real transition: show only from GONE, hide only from VISIBLE. Repeated
	 * calls, and a view that is INVISIBLE, are left unchanged.
	 */
	void show() {
		if (getVisibility() == View.GONE) {
			startAnimation(showAnimation);
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (getVisibility() == View.VISIBLE) {
			startAnimation(hiddenAnimation);
			setVisibility(View.GONE);
		}
	}

	public AdSetting getAdSetting() {
		return adSetting;
	}

	/**
	 * Falls back to a fixed default string when there is no user info or the user info has no
	 * suid.
	 */
	@Override
	public void onPageJump(int sid) {
		AppUserInfo userInfo = RequestSender.getUserInfo();
		String suid = null;
		String adSuid = "0000000000000000";
		if(userInfo!=null){
			suid = userInfo.getSuid();
		}
		if(suid!=null){
			adSuid=suid;
		}
		showAd(sid, adSuid);
	}

	public void setShowAnimation(Animation showAnimation) {
		this.showAnimation = showAnimation;
	}
	
	public void setHiddenAnimation(Animation hiddenAnimation) {
		this.hiddenAnimation = hiddenAnimation;
	}

	/**
	 * Alternates the ad by reposting itself. Example: with show interval 5000 and hide interval
	 * 3000, from HIDDEN it shows and reposts after 5000 ms, then hides and reposts after 3000 ms.
	 * A hide interval of 0 or less leaves the ad shown with no repost. A show interval of 0 or
	 * less shows nothing.
	 */
	class StateRunnable implements Runnable {

		AdView adView;
		AdSetting adSetting;

		public StateRunnable(AdView adView) {
			this.adView = adView;
			// Captured once, so this keeps the AdSetting that existed at construction.
			this.adSetting = adView.getAdSetting();
		}

		@Override
		public void run() {
			switch (adView.currentState) {
			case AdView.AD_READY_STATE:
			case AdView.AD_HIDDEN_STATE:
				int showInterval = adSetting.getShowInterval();
				if (showInterval > 0) {
					adView.changeState(AdView.AD_SHOW_STATE);
					int hideInterval = adSetting.getHideInterval();
					if (hideInterval > 0) {
						adView.handler.postDelayed(this, adSetting.getShowInterval());
					}
				}
				break;
			case AdView.AD_SHOW_STATE:
				adView.changeState(AdView.AD_HIDDEN_STATE);
				adView.handler.postDelayed(this, adSetting.getHideInterval());
				break;
			}
		}
	}

	// 定时线程检测是否在允许展示的时间段内
	class DetectionThread extends Thread {
		/**
		 * Cleared by changeState together with an interrupt, or here when the sleep is
		 * interrupted. The loop checks it once per tick.
		 */
		public boolean running = false;
		AdView adView;
		AdSetting adSetting;
		int intervalMillis = AdView.DETECTION_THREAD_INTERVAL;
		
		public DetectionThread(AdView adView, String threadName) {
			super(threadName);
			this.adView = adView;
			this.adSetting = adView.getAdSetting();
			running = true;
		}

		@Override
		public void run() {
			while(running) {
				try {
					Thread.sleep(intervalMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
					running = false;
					return;
				}
				
				// The first check comes one interval after start. Example: the flag is ENABLE and
				// isAdShowTimeSlice now returns false, giving DISABLE; that differs, so the flag
				// is stored and postAdHidden runs.
				boolean flag = adSetting.isAdShowTimeSlice();
				
				int nfg = flag ? AdView.FLAG_AD_ENABLE_SHOW_TIME_INTERVAL :
							AdView.FLAG_AD_DISABLE_SHOW_TIME_INTERVAL;
				
				// Uses the same lock as the post decision in checkTimeSlice, so the flag update
				// and the matching post happen together.
				synchronized (adView){
					if (nfg != adView.currentTimeIntervalFlag) {
						adView.currentTimeIntervalFlag = nfg;
						if (nfg == AdView.FLAG_AD_ENABLE_SHOW_TIME_INTERVAL) {
							adView.postAdShow();
						} else {
							adView.postAdHidden();
						}
					}
				}
			}
		}
	}
}
