package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.optimize.AnalysisRefreshClickListener;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.ItemActionClickListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ShareClickListener;
import com.evtanix.optimize.SubmitClickListener;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ZTAnalysisHandler;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The analysis page of a stock of another version of the app: only what its extracted listeners
 * use. It fetches the stock's analyses (research reports as PDF, news) as JSON from the news
 * service and lists them ({@link ZTAnalysisHandler} reads the answer): a tap opens one
 * ({@link ItemActionClickListener}), the stock's name opens its quote page
 * ({@link ShareClickListener}); a failed fetch offers a retry ({@link AnalysisRefreshClickListener}).
 * Below the list a question about the stock can be sent ({@link SubmitClickListener}).
 */
public class ZTAnalysisPage extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {

	/** The news service's analyses of a stock; its code follows. */
	private static final String ANALYSIS_URL = "/mobile/analysis";

	/** Shown while the analyses are fetched; the handler does nothing once it is null. */
	public View loadingView;
	/** The rows of the analyses. */
	public LinearLayout itemContainer;
	private TextView retryView;
	private EditText inputView;
	private Button submitButton;
	private ZTAnalysisHandler handler;
	private final StockInfo stockInfo = new StockInfo();

	public ZTAnalysisPage(Context context) {
		super(context);
	}

	public ZTAnalysisPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stock the page is about. */
	public static class StockInfo {
		public String stockCode;
		public String stockName;
	}

	/** The stock of a row. */
	public static class StockItem {
		public String stockCode;
		public String stockName;
	}

	/** An analysis: "pdf" (a report at pdfUrl) or "news" (at newsUrl), its title and date. */
	public static class AnalysisEntry {
		public String type;
		public String title;
		public String pdfUrl;
		public String newsUrl;
		public String publishTime;
	}

	public static void hideProgress(ZTAnalysisPage page) {
		if (page.loadingView != null) {
			page.loadingView.setVisibility(View.GONE);
		}
	}

	public static void showRetry(ZTAnalysisPage page) {
		page.retryView.setVisibility(View.VISIBLE);
	}

	/** Back to an empty list, fetching. */
	public static void resetPage(ZTAnalysisPage page) {
		page.retryView.setVisibility(View.GONE);
		page.itemContainer.removeAllViews();
		if (page.loadingView != null) {
			page.loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the analyses on a worker thread; the handler gets message 0 with the answer, 1 when
	 * the service cannot be reached, 2 when it does not answer in time.
	 */
	public static void requestData(final ZTAnalysisPage page) {
		final String code = page.stockInfo.stockCode == null ? "" : page.stockInfo.stockCode;
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String body = com.evtanix.optimize.HttpClientUtils.request(ANALYSIS_URL,
							java.util.Collections.singletonList(new org.apache.http.message.BasicNameValuePair("code", code)), 1);
					page.handler.obtainMessage(0, body).sendToTarget();
				} catch (SocketTimeoutException e) {
					page.handler.sendEmptyMessage(2);
				} catch (Exception e) {
					page.handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Lists the analyses: each object has stockcode, stockname, type, title, pdfurl, newsurl and
	 * time.
	 */
	public static void fillData(ZTAnalysisPage page, JSONArray array) {
		page.itemContainer.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			StockItem stock = new StockItem();
			stock.stockCode = o.optString("stockcode", page.stockInfo.stockCode);
			stock.stockName = o.optString("stockname", page.stockInfo.stockName);
			AnalysisEntry entry = new AnalysisEntry();
			entry.type = o.optString("type");
			entry.title = o.optString("title");
			entry.pdfUrl = o.optString("pdfurl");
			entry.newsUrl = o.optString("newsurl");
			entry.publishTime = o.optString("time");
			LinearLayout row = new LinearLayout(page.getContext());
			row.setOrientation(VERTICAL);
			row.setPadding(16, 12, 16, 12);
			TextView stockView = new TextView(page.getContext());
			stockView.setText(stock.stockName + " " + stock.stockCode);
			stockView.setOnClickListener(new ShareClickListener(page, stock));
			TextView titleView = new TextView(page.getContext());
			titleView.setText(entry.title);
			TextView timeView = new TextView(page.getContext());
			timeView.setText(entry.publishTime);
			row.addView(stockView);
			row.addView(titleView);
			row.addView(timeView);
			row.setOnClickListener(new ItemActionClickListener(page, entry, stock));
			page.itemContainer.addView(row);
		}
	}

	@Override
	public void onPageFinishInflate() {
		setOrientation(VERTICAL);
		Context context = getContext();
		handler = new ZTAnalysisHandler(this);
		loadingView = new ProgressBar(context);
		retryView = new TextView(context);
		retryView.setText("加载失败，点击重试");
		retryView.setVisibility(View.GONE);
		retryView.setOnClickListener(new AnalysisRefreshClickListener(this));
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(itemContainer);
		LinearLayout inputBar = new LinearLayout(context);
		inputView = new EditText(context);
		inputView.setHint("请输入您的问题");
		submitButton = new Button(context);
		submitButton.setText("提交");
		submitButton.setOnClickListener(new SubmitClickListener(this, stockInfo, inputView));
		inputBar.addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		inputBar.addView(submitButton);
		addView(loadingView);
		addView(retryView);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(inputBar);
	}

	/**
	 * The stock comes as a ContractInfo.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValue() instanceof ContractInfo) {
			ContractInfo info = (ContractInfo) param.getValue();
			stockInfo.stockCode = info.code;
			stockInfo.stockName = info.name;
		}
	}

	@Override
	public void onForeground() {
		if (itemContainer != null && itemContainer.getChildCount() == 0) {
			resetPage(this);
			requestData(this);
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		loadingView = null;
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
