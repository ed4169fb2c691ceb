/*
 * Shows a paging ad banner whose pages rotate on their own, built from a list of ads read from a
 * serialized cache file. After inflation, the ad list can be loaded on a scheduler thread. Those
 * ads are kept only if they have a supported type, a usable image file name and a current time
 * window. The main thread then gets the list or just starts rotation. Rotation posts a step every
 * 3000 ms through the pager's handler, touch pauses it, and index 0 of the adapter is reserved for
 * a lead item supplied separately through notifyLoadFinished. The nested adapter shows each ad
 * image from a disk cache or downloads it on a new thread, and release() drops all shared state
 * and pending work.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.view.ViewScroller;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.StatisticsUtils;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.NewsAdModel.AdItem;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.AppHttpClient;
import com.evtanix.optimize.Logger;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NewsTouTiaoAdsView extends LinearLayout implements
		android.view.View.OnClickListener, ViewScroller.InterceptTouchListener {
	/**
	 * Dot indicator; its page count is reset to the adapter count on every refreshView.
	 */
	private PageIndex pageIndex;
	private ViewPager viewPager;
	private ViewPageAdapter adapter;
	private int screenWidth;
	/**
	 * Index of the shown page, written by onPageSelected and iterateTask on the main thread, and
	 * read by download threads to decide whether to post a loaded image.
	 */
	private int currentPosition;
	/**
	 * Target decode height in pixels, set as a side effect of getSreenWidth, so onFinishInflate
	 * must run before any image is decoded.
	 */
	private int itemHeight;
	private LinearLayout contentLayout;
	/**
	 * Filtered ad list assigned on the scheduler thread in loadTask and handed to the main thread
	 * through scrollTask.
	 */
	private ArrayList<AdItem> items;
	/**
	 * Lead ad kept at adapter index 0; it stays null until notifyLoadFinished supplies one, so
	 * setAds places a null entry there until then.
	 */
	private AdItem firstItem;
	private NewsTouTiao newsTouTiao;
	private ViewScroller scroller;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already set
	 * here.
	 */
	private String cachePath = getContext().getCacheDir().getAbsolutePath() + File.separator + "zixunad";
	/**
	 * Main-thread handler whose only handled message, 1, closes the progress dialog; it is nulled
	 * in release, which is why every user checks it first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideWeixinProgress();
				break;
			default:
				break;
			}
		}
	};
	private ScheduledFuture<?> scheduledTask = null;
	/**
	 * 读取缓存的广告并交给主线程显示
	 */
	private Runnable loadTask = new Runnable() {
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			Object cache = readCache(cachePath);
			if (cache instanceof List) {
				items = filterAvailable((List<AdItem>) cache);
			}
			Handler uiHandler = handler;
			if (uiHandler != null) {
				// Posting to the handler moves the adapter update onto the main thread; with ads
				// it sets data (which also restarts rotation), and without ads it only starts
				// rotation.
				uiHandler.post(items != null && !items.isEmpty() ? scrollTask : autoScrollTask);
			}
		}
	};
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			setDataAndNotifyViewChanged(items);
		}
	};
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			removeTask();
			iteratorviews();
		}
	};
	private ProgressDialog weixinProgress;
	private boolean weixinStarting = false;
	public boolean needIterator = true;
	/**
	 * 轮播图的线程
	 */
	private Runnable iterateTask = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null) {
				int itemCount = adapter.getCount();
				if (itemCount != 0) {
					currentPosition++;
					if (currentPosition >= itemCount) {
						currentPosition = 0;
					}
					viewPager.setCurrentItem(currentPosition);
				}
			}
			if (needIterator) {
				iteratorviews();
			}
		}
	};

	public NewsTouTiaoAdsView(Context context) {
		super(context);
	}

	public NewsTouTiaoAdsView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public NewsTouTiaoAdsView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_newsgroup_first_item1,
						null);
		pageIndex = (PageIndex) contentLayout.findViewById(R.id.pageindex);
		screenWidth = getSreenWidth();
		// The count of 3 is only initial; refreshView replaces it with adapter.getCount().
		pageIndex.setParam(screenWidth, 3);
		viewPager = (ViewPager) contentLayout.findViewById(R.id.viewpager);
		viewPager.setOnClickListener(this);
		// While a finger is down or moving, the pending rotation step is cancelled and parents are
		// told not to steal the gesture; on up or cancel, rotation is scheduled again. Returning
		// false lets the ViewPager still handle the swipe itself.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getParent() != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						removeTask();
						getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						iteratorviews();
						break;
					default:
						break;
					}
				}
				return false;
			}

		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
				pageIndex.notifyPageChanged(currentPosition);
			}
		});

		adapter = new ViewPageAdapter();
		viewPager.setAdapter(adapter);
		addView(contentLayout);

		// Cached ads are loaded only when the config value for this key is 0; the task runs at
		// once on the shared scheduler, not on the main thread.
		if (RequestSender.getConfigManager().getIntValue("show_or_hide_toutiao_ad", 10000) == 0) {
			scheduledTask = ThreadPool.getScheduler().schedule(this.loadTask, 0L, TimeUnit.SECONDS);
		}
	}


	/**
	 * Reports true when the touch point falls inside any child that is a ViewGroup, such as the
	 * inflated content layout, so the enclosing scroller leaves that gesture to this banner.
	 */
	@Override
	public boolean isNeedInterceptTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		Rect rect = new Rect();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child instanceof ViewGroup) {
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 从该View至顶部找到一个ScrollView并将该View添加置它为中断滚屏
		setInterceptTouchListener(getParent());
	}

	/**
	 * Walks up the parent chain until it finds a ViewScroller and registers this view on it; if
	 * none exists, the recursion ends at a null parent and nothing is registered.
	 */
	private void setInterceptTouchListener(ViewParent viewParent) {
		if (viewParent == null) {
			return;
		}

		if (viewParent instanceof ViewScroller) {
			scroller = (ViewScroller) viewParent;
			scroller.setInterceptTouchListener(this);
			Logger
					.d("NewsTouTiaoAdsView",
							"FirstPage_setInterceptTouchListener:info=set");
		} else {
			setInterceptTouchListener(viewParent.getParent());
		}
	}

	/**
	 * 请求指定地址的数据（不使用缓存）
	 */
	private AppHttpClient.Response fetchData(String pageURL) {
		HashMap<String, String> headers = new HashMap<String, String>();
		// max-age=0 asks any HTTP cache on the way to revalidate rather than serve a stored copy.
		headers.put("Cache-Control", "max-age=0");
		return AppHttpClient.request(pageURL, headers, true);
	}

	/**
	 * Does nothing if the pager is not attached yet and has no handler, so rotation can only start
	 * once the view is in a window.
	 */
	public void iteratorviews() {
		if (viewPager != null) {
			if (viewPager.getHandler() != null) {
				viewPager.getHandler().postDelayed(iterateTask, 3000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (viewPager == null || adapter == null) {
			return;
		}
		// Page 0 is the lead item, whose click is passed to newsTouTiao instead of being handled
		// by ad type.
		if (currentPosition == 0) {
			if (newsTouTiao != null) {
				newsTouTiao.onItemClick(newsTouTiao, NewsTouTiaoAdsView.this,
						currentPosition, 0);
			}
		} else {
			AdItem item = adapter.getAd(currentPosition);
			if (item != null) {
				// The type always parses here for ads that came through isValidAd, which accepts
				// only types 4 and 0.
				switch (Integer.parseInt(item.getType())) {
				case 4:
					if (!StringUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
						final String prompt = getResources().getString(R.string.weixin_info);
						ToastUtil.makeText(getContext(), prompt, 2000,
								1, 17, 50).show();
					} else {
						// The flag blocks repeat launches; nothing in this class clears it, so the
						// host must call setWeixinStarting(false).
						if (!weixinStarting) {
							try {
								showWeixinProgress();
								weixinStarting = true;
								// 存储头条广告分页的索引
								RequestSender.getPageIndexManager().saveIndex(4, currentPosition);
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								// The intent is limited to the checked package so the link opens
								// in that app and not in a chooser.
								intent.setData(Uri.parse(getContext().getResources().getString(R.string.ths_weixin)));
								intent.setPackage("com.tencent.mm");
								getContext().startActivity(intent);
							} catch (Exception e) {
								Logger.error("AM_NEWS",
										"NewsTouTiaoAdsView_onClick:" + e.getMessage());
							}
						}
					}
					break;
				// Type 0 sends a statistics hit for the ad, then forwards its jump URL in a
				// request for other code to handle.
				case 0:
					StatisticsUtils.sendStat(StatisticsUtils.buildUrl(
							"/stat/q?", item
									.getStatId(), 2), false);
					RequestMessage reqMsg = new RequestMessage(1, 2798);
					reqMsg.addParam(new RequestParam(19, item.getJumpUrl()));
					RequestSender.sendRequest(reqMsg);
				default:
					break;
				}
			}
		}
	}

	/**
	 * 设置数据并且更新
	 * @param list 数据
	 */
	private void setDataAndNotifyViewChanged(List<AdItem> list) {
		if (list == null) {
			return;
		}
		// The list is filtered again even when it came from loadTask, so ads whose window ended in
		// the meantime are dropped.
		ArrayList<AdItem> pageItems = filterAvailable(list);
		if(adapter == null)
		{
			return;
		}
		setAdapterData(pageItems);
		removeTask();
		iteratorviews();
	}

	/**
	 * 过滤掉时间不在时间窗口和无效的广告
	 */
	private ArrayList<AdItem> filterAvailable(List<AdItem> list) {
		ArrayList<AdItem> pageItems = new ArrayList<AdItem>();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			AdItem item = (AdItem) iter
					.next();
			if (isInTimeWindow(item)) {
				pageItems.add(item);
			}
		}
		return pageItems;
	}

	/**
	 * 微信通讯过程中显示进度条
	 */
	private void showWeixinProgress() {
        // The dialog is indeterminate and cannot be dismissed by the user. Message 1, sent 5000 ms
        // later, closes it if cancelWeixinProgress has not done so first.
        weixinProgress = ProgressDialog.show(getContext(), "",
                getContext().getResources().getString(R.string.weixin_starting), true, false);
		if (handler != null) {
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	public void cancelWeixinProgress() {
		if (handler != null) {
			handler.removeMessages(1);
		}
		hideWeixinProgress();
	}

	/**
	 * 关闭微信进度条
	 */
	private void hideWeixinProgress() {
		if (weixinProgress != null) {
			weixinProgress.cancel();
			weixinProgress = null;
		}
	}

	/**
	 * 判断一个广告是否在时间窗口内
	 */
	private boolean isInTimeWindow(AdItem item) {
		// Start and end are stored in seconds and multiplied by 1000 to compare with the
		// millisecond clock. For example, start "100" and end "200" give 100000 to 200000 ms, both
		// ends inclusive. Unparsable times, non-positive times or start not before end all yield
		// false.
		if (item != null && isValidAd(item)) {
			try {
				long start = 1000 * Long.parseLong(item.getStartTime());
				long end = 1000 * Long.parseLong(item.getEndTime());
				if (start > 0 && end > 0 && start < end) {
					long current = System.currentTimeMillis();
					if (current >= start && current <= end) {
						return true;
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return false;
	}

	/**
	 * 判断一个广告的图片地址是否有文件名，且类型是否为支持的类型
	 * @param item 广告
	 */
	private boolean isValidAd(AdItem item) {
		if (item == null) {
			return false;
		}
		String imageUrl = item.getImageUrl();
		String displayName = extractFileName(imageUrl);
		if (displayName == null) {
			return false;
		}

		String ci = item.getType();
		// -1 stays when the type is null or not a number, so such ads are rejected.
		int cInt = -1;
		try {
			cInt = Integer.parseInt(ci);
		} catch (Exception e) {
			// ignore
		}

		if (cInt == 4 || cInt == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Extract file name from remote URL.
	 * 
	 * @param url
	 *          string of remote URL.
	 * @return string of image file name.
	 */
	private String extractFileName(String url) {
		if (url != null) {
			int start = url.lastIndexOf("/");
			if (start != -1) {
				return url.substring(start + 1);
			}
		}
		return null;
	}

	public void removeTask() {
		if (viewPager != null) {
			if (viewPager.getHandler() != null) {
				viewPager.getHandler().removeCallbacks(iterateTask);
			}
		}
	}

	/**
	 * removeTask must run before viewPager is nulled because it reads viewPager. Nulling handler
	 * makes a loadTask still running skip its post to the main thread.
	 */
	public void release() {
		pageIndex = null;

		if (adapter != null) {
			adapter.release2();
			adapter = null;
		}

		if (viewPager != null) {
			removeTask();
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		if (scheduledTask != null) {
			ThreadPool.cancel(scheduledTask,
					true);
			scheduledTask = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (scroller != null) {
			scroller.removeInterceptTouchListener();
			scroller = null;
		}

		loadTask = null;
		iterateTask = null;
		scrollTask = null;
		autoScrollTask = null;
		newsTouTiao = null;
		firstItem = null;


	}

	/**
	 * 给adapter设置数据，并且刷新视图
	 * @param list
	 */
	public void setAdapterData(List<AdItem> list) {
		// setAds puts the lead item at index 0 before the given ads, so page positions are shifted
		// by one relative to the list passed in.
		if (adapter != null && pageIndex != null) {
			adapter.setAds(list);
			refreshView();
		}
	}

	/**
	 * 通知加载完毕，且成功。里面会判断当前第一个广告是否与新广告为同一个。
	 * @param item
	 */
	public void notifyLoadFinished(AdItem item) {
		// Index 0 is replaced only when the new item differs. Since isSameAd returns false while
		// firstItem is null, the first call always swaps it in. For example, ads [null, A, B]
		// become [X, A, B].
		if (item != null && adapter != null && viewPager != null && pageIndex != null) {
			if (!isSameAd(firstItem, item)) {
				adapter.removeFirstAd();
				firstItem = item;
				adapter.addAd(firstItem);
				refreshView();
			}
		}
	}

	/**
	 * 刷新当前页面
	 */
	private void refreshView() {
		if (adapter != null && pageIndex != null) {
			adapter.notifyDataSetChanged();
			pageIndex.setParam(screenWidth, adapter.getCount());
			pageIndex.notifyPageChanged(currentPosition);
		}
	}

	/**
	 * 判断两个广告是否为同一个
	 */
	boolean isSameAd(AdItem ad1, AdItem ad2) {
		// Two ads match when both jump URLs and both image URLs are equal ignoring case; a null
		// first ad or a first ad with a null URL never matches.
		if (ad1 == null || ad1.getJumpUrl() == null || ad1.getImageUrl() == null
				|| ad2 == null) {
			return false;
		}
		if (!ad1.getJumpUrl().equalsIgnoreCase(
				ad2.getJumpUrl())) {
			return false;
		}
		if (!ad1.getImageUrl().equalsIgnoreCase(
				ad2.getImageUrl())) {
			return false;
		}
		return true;
	}

	/**
	 * Pages are ImageViews, and each page object is the view itself. Views are remembered per
	 * position through weak references, so an instance still alive is reused, while one already
	 * collected is simply rebuilt.
	 */
	public class ViewPageAdapter extends PagerAdapter {
		private List<AdItem> ads;

		private String imageDir;

		private HashMap<Integer, WeakReference<ImageView>> imageCache;

		/**
		 * Runs on the main thread, receiving message 1 from download threads with the file name
		 * and position. It decodes the saved file into the view still cached for that position,
		 * and drops the message if that view is gone.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String fileName;
				switch (msg.what) {
				case 1:
					Bundle data = msg.getData();
					if (data == null) {
						return;
					}
					fileName = data.getString("file");
					int position = data.getInt("pos");
					ImageView cachedImage = getCachedImage(position);
					if (fileName == null || cachedImage == null) {
						return;
					}
					File imageFile = new File(imageDir, fileName);
					if (imageFile.exists()) {
						Bitmap bitmap = decodeBitmap(imageFile.getAbsolutePath(),
								screenWidth, itemHeight);
						if (bitmap != null) {
							cachedImage.setImageBitmap(ThemeUtils.transformBitmap(bitmap));
						}
					}
					break;
				}
			}
		};

		public ViewPageAdapter() {
			imageCache = new HashMap<Integer, WeakReference<ImageView>>();
			imageDir = getContext().getCacheDir() + File.separator + "newsimage"
					+ File.separator;
		}

		/**
		 * On first use the given list object itself becomes the backing list and the lead item is
		 * inserted at index 0. Later calls clear and refill the existing list instead.
		 */
		public void setAds(List<AdItem> data) {
			if (ads == null) {
				ads = data;
				addAd(firstItem);
			} else {
				ads.clear();
				ads.add(firstItem);
				ads.addAll(data);
			}
		}

		public void addAd(AdItem data) {
			if (ads != null) {
				// Inserting at 0 shifts every other ad one page to the right.
				ads.add(0, data);
			} else {
				ads = new ArrayList<AdItem>();
				ads.add(data);
			}
		}

		public void removeFirstAd() {
			if (ads != null) {
				if (ads.size() > 0) {
					ads.remove(0);
				}
			}
		}

		public AdItem getAd(int position) {
			return ads != null && position >= 0 && position < ads.size() ? ads
					.get(position) : null;
		}

		@Override
		public int getCount() {
			return ads == null ? 0 : ads.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The view is added to the container only when the item and its file name are
			// non-null; otherwise it is still returned as the page key.
			final AdItem item = ads.get(position);

			ImageView view = getCachedImage(position);

			if (view == null) {
				view = new ImageView(getContext());
				imageCache.put(position, new WeakReference<ImageView>(view));
				view.setOnClickListener(NewsTouTiaoAdsView.this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.news_default_img));
			}

			if (item != null) {
				String fileName = extractFileName(item.getImageUrl());
				if (fileName != null) {
					boolean bdSuccess = false;

					File imageFile = new File(imageDir, fileName);
					if (imageFile.exists()) {
						Bitmap bitmap = decodeBitmap(imageFile.getAbsolutePath(),
								screenWidth, itemHeight);
						if (bitmap != null) {
							view.setImageBitmap(ThemeUtils.transformBitmap(bitmap));
							bdSuccess = true;
						}
					}
					// When no decodable file is on disk, the image is fetched on a new thread. The
					// result is posted back only if the user is still on this position, so
					// off-screen pages keep the default image until rebuilt.
					if (!bdSuccess) {
						final String fname = fileName;
						Thread downloadThread = new Thread(new Runnable() {
							@Override
							public void run() {
								File imageFile = downloadImage(new File(imageDir), fname,
										item.getImageUrl());
								if (currentPosition == position && imageFile != null && handler != null) {
									Message message = handler.obtainMessage(1);
									Bundle bundle = new Bundle();
									bundle.putString("file", fname);
									bundle.putInt("pos", position);
									message.setData(bundle);
									handler.sendMessage(message);
								}
							}
						});
						downloadThread.start();
					}
					container.addView(view);
				}
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Dropping the weak entry makes the next instantiateItem for this position create a
			// fresh view.
			removeCachedImage(position);
		}

		private Bitmap decodeBitmap(String path, int width, int height) {
			Bitmap bitmap = null;
			try {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image size, which calculateInSampleSize uses to
				// pick a power-of-two down-scaling for the second, real decode.
				options.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(path, options);
				options.inSampleSize = StringUtils.calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		private ImageView getCachedImage(int key) {
			WeakReference<ImageView> rImage = this.imageCache.get(key);
			return rImage != null ? rImage.get() : null;
		}

		private void removeCachedImage(int key) {
			WeakReference<ImageView> rImage = this.imageCache.get(key);
			if (rImage != null) {
				imageCache.remove(key);
			}
		}

		/**
		 * Download image
		 * 
		 * @param dir
		 *          directory to save the image in
		 * @param fname
		 *          image file name
		 * @param urlString
		 *          url of image
		 * @return local file, or null if writing the image failed
		 */
		public File downloadImage(final File dir, String fname, String urlString) {
			// Empty or null URL, directory or name gives null before any request is made.
			File imageFile = null;
			if (urlString == null || "".equals(urlString) || dir == null
					|| fname == null || "".equals(fname.trim())) {
				return null;
			}
			File file = new File(dir, fname);
			InputStream data = null;
			FileOutputStream outputStream = null;
			AppHttpClient.Response entity = fetchData(urlString);
			if (entity != null) {
				data = entity.inputStream;
			}
			if (data != null) {
				try {
					outputStream = new FileOutputStream(file);
					// Copies the body in 3 KB chunks. If reading or writing throws, the partial
					// file is deleted and null is returned. The finally block closes both streams
					// on every path.
					final byte[] buffer = new byte[3 * 1024];
					int count;
					while ((count = data.read(buffer)) != -1) {
						outputStream.write(buffer, 0, count);
					}
					outputStream.flush();
				} catch (Exception ex) {
					if (file != null) {
						try {
							file.delete();
						} catch (Exception ex1) {
							ex1.printStackTrace();
						}
					}
					return imageFile;
				} finally {
					try {
						if (data != null) {
							data.close();
						}
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			imageFile = file;
			return imageFile;
		}

		public void release2() {
			if (ads != null) {
				ads.clear();
				ads = null;
			}
			if (imageCache != null) {
				imageCache.clear();
				imageCache = null;
			}
			// Nulling the handler stops download threads from posting once they finish.
			handler = null;
		}
	}

	/**
	 * Besides returning the display width, it loads itemHeight from the dimension resource.
	 */
	private int getSreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		itemHeight = getResources().getDimensionPixelSize(
				R.dimen.news_toutiaoads_height);
		return dm.widthPixels;
	}

	public void setNewTouTiao(NewsTouTiao newsTouTiao) {
		this.newsTouTiao = newsTouTiao;
	}
	public void setWeixinStarting(boolean weixinStarting) {
		this.weixinStarting = weixinStarting;
	}

	public void setNeedIterator(boolean b) {
		needIterator = b;
	}

	/**
	 * 加载缓存的文件
	 * @param cachePath 缓存文件的路径
	 */
	public Object readCache(String cachePath) {
		Object obj = null;
		if (cachePath == null || cachePath.length() == 0) {
			return obj;
		}
		File cacheFile = new File(cachePath);
		if (!cacheFile.exists()) {
			return obj;
		}

		FileInputStream fi = null;
		ObjectInputStream oi = null;
		try {
			fi = new FileInputStream(cacheFile);
			oi = new ObjectInputStream(fi);
			obj = oi.readObject();
		} catch (final StreamCorruptedException e) {
			e.printStackTrace();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oi != null) {
					oi.close();
				} else if (fi != null) {
					fi.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Creates missing parent directories and deletes any old file before writing the serialized
	 * object. It returns false for an empty path, a null object, or any I/O failure while writing.
	 */
	public boolean writeCache(String cachePath, Object obj) {
		boolean success = true;
		if (cachePath == null || cachePath.length() == 0 || obj == null) {
			Logger.info("NewsTouTiaoAdsView",
					"writeCache: cachePath=" + cachePath + ", obj=" + obj);
			return false;
		}
		File cacheFile = new File(cachePath);
		File dir = cacheFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		ObjectOutputStream oo = null;
		try {
			oo = new ObjectOutputStream(new FileOutputStream(cacheFile));
			oo.writeObject(obj);
			oo.flush();
		} catch (final FileNotFoundException e) {
			success = false;
		} catch (final IOException e) {
			success = false;
		} finally {
			try {
				if (oo != null) {
					oo.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return success;
	}

}
