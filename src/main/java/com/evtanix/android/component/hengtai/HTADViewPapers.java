/*
 * Ad carousel built on ViewScrollerWithIndex. addADViews stores the image size and ad id and runs
 * an AdRequestTask on ThreadPool, at most once a minute, passing it requestHandler. setImage
 * replaces the ad list, rebuilds the pages and starts a single-thread scheduler that advances
 * currentIndex every 5 seconds and signals rotateHandler. The scheduler stops when the view leaves
 * the window and restarts on reattach if ads are present. Each page shows its ad's image through
 * ImageLoader, with defaultBitmap as the fallback.
 */
package com.evtanix.android.component.hengtai;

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
import com.evtanix.optimize.AdItem;
import com.evtanix.optimize.AdRequestHandler;
import com.evtanix.optimize.AdRequestTask;
import com.evtanix.optimize.AdRotateHandler;
import com.evtanix.optimize.AdClickListener;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.optimize.ImageLoadCallback;
import com.evtanix.optimize.ImageLoader;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HTADViewPapers extends ViewScrollerWithIndex {
	private HTADViewPapers.AdPagerAdapter adapter = null;
	private ArrayList<View> views = null;
	private ArrayList<AdItem> ads = null;
	private ImageLoader imageLoader = null;
	/**
	 * Non-null only while rotation runs; setImage and the window callbacks shut it down before
	 * replacing or dropping it, so at most one rotation thread exists.
	 */
	private ScheduledExecutorService scheduler;
	private int adWidth ;
	private int adHeight;
	/**
	 * Advanced by RotateTask on the scheduler thread.
	 */
	private int currentIndex = 0;
	private Handler requestHandler = new AdRequestHandler(this);
	private Handler rotateHandler = new AdRotateHandler(this);
	private int defaultResId;
	private String adId;
	/**
	 * Time of the last ad request in milliseconds; 0 lets the next sendHttpRequests go through at
	 * once.
	 */
	private long lastRequestTime;
	
	/**
	 * Stays null until setDeafaultResId runs, so pages built before then fall back to a null
	 * bitmap.
	 */
	private Bitmap defaultBitmap;
	

	public HTADViewPapers(Context context) {
		super(context);

		initViews();

	}

	public HTADViewPapers(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();

	}

	public void setImage(List<AdItem> adItem) {
		// The list is refilled in place, so the adapter, which reads ads directly, sees the new
		// items.
		ads.clear();
		ads.addAll(adItem);
		adapter.notifyDataSetChanged();

		// Any running rotation is stopped first; a new one starts only for a non-empty list, with
		// the first tick after 5 seconds and 5 seconds between ticks.
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
		if (adItem.size() != 0) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleWithFixedDelay(new RotateTask(), 5, 5, TimeUnit.SECONDS);
		}

	}

	private void initViews() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getContext());
			imageLoader.init();
		}
		if (adapter == null) {
			adapter = new AdPagerAdapter();
		}
		if (views == null) {
			views = new ArrayList<View>();
		}
		if (ads == null) {
			ads = new ArrayList<AdItem>();
		}
		setAdapter(adapter);
		setPosition(1);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts rotation after a reattach if ads were loaded while it was stopped.
		if (scheduler == null && ads.size() != 0) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleWithFixedDelay(new RotateTask(), 5, 5, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// shutdownNow stops the rotation thread so it does not keep running for a detached view.
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
		super.onDetachedFromWindow();
	}

	public class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ads == null ? 0 : ads.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object item) {

			return arg0 == item;
		}
		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE makes ViewPager destroy and recreate every page on
			// notifyDataSetChanged, so setImage always redraws with the new ads.
			return POSITION_NONE;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new page view is inflated for each position; none is reused.
			AdViewHolder holder = new AdViewHolder();
			final AdItem item = ads.get(position);
			View adView = View.inflate(getContext(), R.layout.ad_viewpaer_xinan, null);
			holder.imageView = (ImageView) adView.findViewById(R.id.iv_ad);
			if (item.imageUrl != null && !"".equals(item.imageUrl)) {
				// If load returns null, defaultBitmap is shown for now; the ImageLoadCallback is
				// given this page's holder.
				Bitmap bitmap = imageLoader.load(item.imageUrl,
						new ImageLoadCallback(this, holder),adWidth,adHeight);
				
				if (bitmap == null) {
					holder.imageView.setImageBitmap(defaultBitmap);
				} else {
					holder.imageView.setImageBitmap(bitmap);
				}
				holder.imageView.setOnClickListener(new AdClickListener(this,item));
			} else {
				holder.imageView.setImageBitmap(defaultBitmap);

				// An ad without an image resets the throttle, so the next sendHttpRequests fetches
				// again immediately.
				lastRequestTime = 0;
			}
			// An IllegalStateException from addView is logged, and the page is still returned.
			try {
				((ViewPager) container).addView(adView);
			} catch (IllegalStateException e) {
				Log.e("ADViewPapers", e.toString());
			}
			return adView;
		}

	}

	public static class AdViewHolder {
		public ImageView imageView;

		AdViewHolder() {

		}
	}

	class RotateTask implements Runnable {

		@Override
		public void run() {
			int size = ads.size();
			if (size == 0) {
				return;
			}
			// Wraps around the list: with 3 ads the index goes 0, 1, 2, 0. This runs off the UI
			// thread, so the change is only signalled to rotateHandler.
			currentIndex = (currentIndex + 1) % size;
			rotateHandler.obtainMessage().sendToTarget();
		}

	}

	@Override
	public void setPageIndexsetVisibility(int vis) {
		super.setPageIndexsetVisibility(vis);
	}

	
	/**
	 * setDeafaultResId reads adWidth and adHeight, so its default image is sampled for the size
	 * set here only when it runs afterwards.
	 */
	public void addADViews(String adId,int adWidth, int adHeight) {
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		this.adId=adId;
		sendHttpRequests();

	}

	public void sendHttpRequests() {
		// The throttle is checked first, so lastRequestTime moves forward even when no request is
		// sent because adId is empty.
		if(shouldRequestAd())
		{
			if(requestHandler!=null&&adId!=null&&!"".equals(adId))
				ThreadPool.getInstance().execute(new AdRequestTask(requestHandler,adId,getContext()));
		}
		
	}
	
	private boolean shouldRequestAd()
	{
		boolean ret=false;
		long currentTime=System.currentTimeMillis();
		// Allows at most one request per 60000 ms: with lastRequestTime at 100000, a call at
		// 150000 is refused and one at 160001 is sent.
		if(currentTime-lastRequestTime>60000L)
		{
			lastRequestTime=currentTime;
			ret=true;
		}
		return ret;
	}
	
	public void setDeafaultImage()
	{
		// Shows a single AdItem built with its no-argument constructor through the normal setImage
		// path, which also starts rotation.
		ArrayList<AdItem> items=new ArrayList<AdItem>();
		AdItem item=new AdItem();
		items.add(item);
		setImage(items);
	}
	
	public void setDeafaultResId(int resId)
	{
		// A resId of 0 keeps the earlier defaultResId and falls back to ad_default for decoding.
		if(resId!=0)
		{
			this.defaultResId=resId;
		}	
		
		// The bitmap is decoded only once; later calls with a different resId store the id but
		// keep the first bitmap.
		if(defaultBitmap==null)
		{
			if(resId==0)
				defaultBitmap=BitmapDecoder.decodeSampled(getResources(), R.drawable.ad_default, adWidth, adHeight);
			else
				defaultBitmap=BitmapDecoder.decodeSampled(getResources(), resId, adWidth, adHeight);
		}
	}
}
