/*
 * A rotating advertisement pager built on ViewScrollerWithIndex. addADViews records the urlType
 * and decode size, then submits a request task to ThreadPool at most once per 60 seconds; results
 * come back through AdPapersHandler, which holds this view. setImage replaces the entry list and
 * refreshes AdPagerAdapter, which inflates one page per entry and fills it from the remote loader,
 * a local file, or defaultBitmap. defaultBitmap stays null until setDeafaultResId decodes it or a
 * caller assigns it.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.optimize.AdImageClickListener;
import com.evtanix.optimize.AdImageLoadCallback;
import com.evtanix.optimize.AdLinkClickListener;
import com.evtanix.optimize.AdPapersHandler;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.ImageLoader;
import com.evtanix.optimize.NativeBitmapLoader;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入广告UI
 * 
 */
public class ADViewPapers extends ViewScrollerWithIndex {
	private static final String TAG = "ADViewPapers";
	public Bitmap defaultBitmap;
	public int resId;
	public AdLoadListener mAdLoadListenerLists;
	public AdHrefListener mAdHrefListener;
	private AdPagerAdapter mADViewViewPageAdapter = null;
	private ArrayList<View> mADViews = null;
	private ArrayList<ADImagePath> mADImagePathList = null;
	private ImageLoader loader;
	private static final int REQUESRT_OP_LOGO_INTERVAL = 60 * 1000;
	/**
	 * Zero lets the next throttle check pass at once; it is reset to zero when a page has no image
	 * source.
	 */
	public long lastRequestOPLogoTime = 0l;
	/**
	 * When the view's tag equals this text, setImage keeps every page alive off screen.
	 */
	private static final String PAGE_LIMIT_TAG = "screenPageLimit";
	// 设置广告图片的大小
	private int width, height;
	private String urlType;
	private Handler adHandler = new AdPapersHandler(this);

	public ADViewPapers(Context context) {
		super(context);
		init();
	}

	public ADViewPapers(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setImage(List<ADImagePath> lists) {
		if (PAGE_LIMIT_TAG.equals(getTag())) {
			// Keeps all other pages built; for example, 4 entries give a limit of 3.
			setOffscreenPageLimit(lists.size() - 1);
		}
		mADImagePathList.clear();
		mADImagePathList.addAll(lists);
		mADViewViewPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Called from both constructors; the null guards keep a repeat call from replacing the loader,
	 * adapter or lists.
	 */
	private void init() {
		if (loader == null) {
			loader = new ImageLoader(getContext());
			loader.init();
		}
		if (mADViewViewPageAdapter == null) {
			mADViewViewPageAdapter = new AdPagerAdapter();
		}
		if (mADViews == null) {
			mADViews = new ArrayList<View>();
		}
		if (mADImagePathList == null) {
			mADImagePathList = new ArrayList<ADImagePath>();
		}
		setAdapter(mADViewViewPageAdapter);
		setPosition(1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	public void setPageIndexsetVisibility(int flag) {
		super.setPageIndexsetVisibility(flag);
	}

	public void setOnAdLoadListener(AdLoadListener mAdLoadListenerLists) {
		this.mAdLoadListenerLists = mAdLoadListenerLists;
	}

	public void setOnAdHrefListener(AdHrefListener mAdHrefListener) {
		this.mAdHrefListener = mAdHrefListener;
	}

	/**
	 * Decodes the local file synchronously and falls back to defaultBitmap when it yields null.
	 */
	public void loadNativeRes(ADImagePath pathInfo, AdImageHolder holder) {
		Bitmap bitmap = NativeBitmapLoader.load(pathInfo.nativePath);
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageBitmap(defaultBitmap);
		}
		holder.image.setOnClickListener(new AdImageClickListener(this, pathInfo));
	}

	public static class AdImageHolder {
		public ImageView image;

		AdImageHolder() {
		}
	}

	/**
	 * ViewPaper 适配器
	 * 
	 */
	public class AdPagerAdapter extends PagerAdapter {
		/** The rotating ads this adapter fills, for the listeners it hands out. */
		public final ADViewPapers papers = ADViewPapers.this;

		@Override
		public int getCount() {
			return mADImagePathList == null ? 0 : mADImagePathList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so setImage
			// always shows the new entries.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			AdImageHolder holder = new AdImageHolder();
			final ADImagePath pathInfo = mADImagePathList.get(position);
			// 产生广告滚动图
			View v = View.inflate(getContext(), R.layout.ad_viewpaer_xinan,
					null);
			holder.image = (ImageView) v.findViewById(R.id.iv_ad);
			// Sources are tried in order: remote path, then local nativePath, then the default
			// image.
			if (pathInfo.path != null && !"".equals(pathInfo.path)) {
				// The callback is given this adapter, the holder, the entry and the position;
				// until a bitmap is returned, the page shows defaultBitmap.
				Bitmap bitmap = loader.load(pathInfo.path,
						new AdImageLoadCallback(this, holder, pathInfo, position), width,
						height);
				if (bitmap == null) {
					holder.image.setImageBitmap(defaultBitmap);
				} else {
					holder.image.setImageBitmap(bitmap);
				}
				holder.image.setOnClickListener(new AdLinkClickListener(this, pathInfo));
			} else if (pathInfo.nativePath != null
					&& !"".equals(pathInfo.nativePath)) {
				loadNativeRes(pathInfo, holder);
			} else {
				// 如果是网络图片获取失败，下次则再HttpRequest
				// 设置默认图片，获取不了广告图片则显示该图片
				holder.image.setImageBitmap(defaultBitmap);
				// Clearing the timestamp lets the next sendHttpRequests pass the 60-second
				// throttle immediately.
				lastRequestOPLogoTime = 0;
			}
			try {
				((ViewPager) container).addView(v);
			} catch (IllegalStateException ex) {
				// A failed addView is only logged; the page is still returned to the pager.
				Log.e(TAG, ex.toString());
			}
			return v;
		}

	}

	/**
	 * The stored width and height are used both for remote image loads and for decoding the
	 * default image.
	 */
	public void addADViews(String urlType, int width, int height) {
		this.height = height;
		this.width = width;
		this.urlType = urlType;
		sendHttpRequests();
	}

	public void addADViews(String urlType, int width, int height, Runnable runnable) {
		this.height = height;
		this.width = width;
		this.urlType = urlType;
		sendHttpRequests(runnable);
	}

	public void sendHttpRequests() {
		if (isRequestOpLogo() && adHandler != null && urlType != null
				&& !"".equals(urlType)) {
			ThreadPool.getExecutor().execute(
					new RequestADTask(adHandler, urlType));
		}
	}

	public void sendHttpRequests(Runnable runnable) {
		if (isRequestOpLogo() && adHandler != null && urlType != null
				&& !"".equals(urlType)) {
			// The handler is injected before submission so the task's results reach this view.
			if (runnable instanceof AdViewInitListener) {
				((AdViewInitListener) runnable).setHandler(adHandler);
			}
			ThreadPool.getExecutor().execute(runnable);
		}
	}

	/**
	 * Has a side effect: a passing check records the current time. If one call at time T passes, a
	 * call at T+30000 fails, and one at T+60001 passes; exactly T+60000 fails because the test is
	 * strict.
	 */
	private boolean isRequestOpLogo() {
		boolean rtv = false;
		long current = System.currentTimeMillis();
		if (current - lastRequestOPLogoTime > REQUESRT_OP_LOGO_INTERVAL) {
			lastRequestOPLogoTime = current;
			rtv = true;
		}
		return rtv;
	}

	/**
	 * One empty entry has neither path nor nativePath, so its page shows defaultBitmap and clears
	 * the request timestamp.
	 */
	public void setDeafaultImage() {
		ArrayList<ADImagePath> temps = new ArrayList<ADImagePath>();
		ADImagePath path = new ADImagePath();
		temps.add(path);
		setImage(temps);
	}

	/**
	 * Zero keeps the earlier resId and selects the bundled ad_default. The bitmap is decoded once
	 * at the current width and height, so later calls with another resId do not change it.
	 */
	public void setDeafaultResId(int resId) {
		if (resId != 0) {
			this.resId = resId;
		}
		if (defaultBitmap == null) {
			if (resId == 0) {
				defaultBitmap = BitmapDecoder.decode(getResources(),
						R.drawable.ad_default, width, height);
			} else {
				defaultBitmap = BitmapDecoder.decode(getResources(), resId,
						width, height);
			}
		}
	}

}
