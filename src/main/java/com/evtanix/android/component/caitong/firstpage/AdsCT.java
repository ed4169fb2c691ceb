/*
 * Shows a swipeable strip of banner images, built from a JSON list of ad entries. Raw JSON reaches
 * onAdsListReceive, which parses it into AdItem records, caches it in a file and passes the list
 * on through notifyNodeDataArrive. A list reaching onNodeDataArrive makes the strip visible,
 * stores the items and rebuilds the pages. buildDisplay takes each bitmap from ImageCache, scales
 * it to the content width and adds a page only for bitmaps already loaded; a later download
 * completion posts a refresh. The imageViews list drives the pager adapter, the indicator count
 * and the auto-scroll timer, and the static accessors hand fields to the helper handler, listener
 * and runnables.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.view.PageIndex;
import com.evtanix.optimize.AdsCTAutoScrollRunnable;
import com.evtanix.optimize.AdsCTDataRunnable;
import com.evtanix.optimize.AdsCTHandler;
import com.evtanix.optimize.AdsCTPageChangeListener;
import com.evtanix.optimize.AdsCTRefreshRunnable;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.ImageCache;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NodeResource;
import com.evtanix.optimize.SortableNode;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告条
 * 
 */
public class AdsCT extends AbsFirstpageNodeQs implements View.OnClickListener,ImageCache.ImageLoadCallback
{

	private ViewPager viewPager = null;
	private PageIndex pageIndex = null;
	private AdPagerAdapter adapter = null; 
	/**
	 * Pages actually shown, in shuffled order; the adapter reads this list directly, so each
	 * change to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<ImageView> imageViews = null;
	/**
	 * Last delivered entries, including those whose bitmap has not loaded yet.
	 */
	private ArrayList<AdItem> items = null;
	private int currentIndex = 0;
	/**
	 * Set true in onBackground, and false once a display is built or the node returns to the
	 * foreground.
	 */
	private boolean isBackground = true;
	public AdsCT(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
    
    /**
     * Receives message 0 each time a list of node data arrives.
     */
    private Handler handler = new AdsCTHandler(this);
    
    /**
     * Starts or stops auto-scroll by posting autoScrollTask on the pager's own handler, and does
     * nothing while the pager has no handler, as when it is not attached to a window. Starting
     * removes any pending post first, so repeated calls leave one run scheduled four seconds
     * later. A strip with one page never scrolls.
     */
    public void iteratorviews(boolean start) {
		if(viewPager==null||viewPager.getHandler()==null){
			return;
		}
    	if(start){
    		if(imageViews!=null&&imageViews.size()>1){
    			viewPager.getHandler().removeCallbacks(autoScrollTask);
    			viewPager.getHandler().postDelayed(autoScrollTask, 4000);
    		}
    	}else{
    		viewPager.getHandler().removeCallbacks(autoScrollTask);
    	}
	}
    private Runnable autoScrollTask = new AdsCTAutoScrollRunnable(this);
    
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		pageIndex = new PageIndex(getContext());
		pageIndex.setPosition(1);
		pageIndex.setCurrentColor(0xffffffff);
		pageIndex.setDefaultColor(getResources().getColor(R.color.ct_page_index));
		pageIndex.setType(2);
		adapter = new AdPagerAdapter();
		// Re-adds the pager at the same child index with a height of 15/64 of the screen width.
		// Integer division truncates first, so a 1080-pixel screen gives 1080/64 = 16, times 15 =
		// 240 pixels.
		int index = indexOfChild(viewPager);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = (width/64)*15;
		LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
		removeView(viewPager);
		this.addView(viewPager, index,prams);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new AdsCTPageChangeListener(this));
		
		// The strip stays hidden until ad data arrives.
		createDefaultView();
	}
	
	/**
	 * Hides the whole strip; used before any data arrives and when no bitmap could be shown.
	 */
	public void createDefaultView(){
		this.setVisibility(View.GONE);
	}
	
	
	
	@Override
	public void onPageFinishInflate()
	{
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawPageIndex(canvas);
	}
	
	
	/**
	 * Draws the indicator after the children so it sits over the images, at 90% of the strip's
	 * height. Shifting by getScrollX keeps it in the visible area, and the reverse translation
	 * restores the canvas for later drawing.
	 */
	private void drawPageIndex(Canvas canvas){
		if(pageIndex==null){
			pageIndex = new PageIndex(getContext());
		}
		int left = getScrollX();
		int top = (int) (this.getHeight()*0.9);
		canvas.translate(left, top);
		pageIndex.draw(canvas);
		canvas.translate(-left, -top);
	}
	

	@Override
	public void setEnity(SortableNode node){
		super.setEnity(node);
	 	// A node without a value hides the strip. Non-empty node data goes to a runnable posted to
	 	// the view's thread rather than being handled inline.
	 	if ((null == node)||(null==node.nodeValue)) {
			setVisibility(View.GONE);
			return;
		}
		String str = node.nodeData;
		if (null != str&&!"".equals(str)) {
			this.post(new AdsCTDataRunnable(this, str));
		}

	}
	
	@Override
	protected void onNodeDataArrive(Object obj) {
		// Anything other than a list hides the strip, including the null that onAdsListReceive
		// delivers when no items were parsed.
		if(!(obj instanceof  ArrayList)){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(0);
		if(imageViews==null){
			imageViews = new ArrayList<ImageView>();
		}
		items = (ArrayList<AdItem>)obj;
		// Old pages are dropped before rebuilding so they are not duplicated.
		imageViews.clear();
		buildDisplay();
		adapter.notifyDataSetChanged();
	}
	
	public void buildDisplay(){
		Logger.log("AM_ADS", "AdsYunYing  buildDisplay mItems.size= "+(items==null?null:items.size()));
		if(items==null||items.size()==0){
			return;
		}
		// Only entries whose bitmap the cache returns at once get a page. Passing this as the
		// callback lets a finished download trigger onBitmapDownloadComplete and a later refresh.
		for (int i = 0; i < items.size(); i++) {
			AdItem item = items.get(i);
			Bitmap bitmap = ImageCache.getInstance().loadBitmap(getContext(), item.imageUrl,this,true);
			if(bitmap!=null){
				Bitmap b = ThemeUtils.transformBitmap(bitmap);
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageDrawable(createScaledDrawable(getMyWidth(), b));
				// The tag lets onClick recover the entry behind the page.
				imageView.setTag(item);
				imageView.setOnClickListener(this);
				imageViews.add(imageView);
			}
		}
		// The indicator count follows the pages built, not the entries: three entries with one
		// loaded bitmap show one page. Shuffling makes the page order vary on each build.
		if(imageViews!=null&&imageViews.size()!=0){
			pageIndex.setCount(imageViews.size());
			Collections.shuffle(imageViews);
		}else{
			createDefaultView();
		}
		iteratorviews(true);
		isBackground = false;
	}
	
	/**
	 * Content width is the screen width minus the side margin on both sides and this view's
	 * horizontal padding.
	 */
	private int getMyWidth(){
		int width = getResources().getDisplayMetrics().widthPixels;
		int marginSize = getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_side);
		width -= (marginSize*2+getPaddingLeft()+getPaddingRight());
		return width;
	}
	/**
	 * Scales uniformly by target width over bitmap width, so the height keeps the aspect ratio. A
	 * 540-wide bitmap for a 1080 target gets ratio 2.0 and twice its height. A bitmap of exactly
	 * the target width is wrapped unscaled.
	 */
	private Drawable createScaledDrawable(int w, Bitmap bitmap){
		Drawable drawable = null;
		int width = w;
		if(width!=bitmap.getWidth()){
			float ratio  = (float)width/bitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			drawable = new BitmapDrawable(getResources(), bitmap);
		}else{
			drawable = new BitmapDrawable(getResources(), bitmap);
		}
		return drawable;
	}
	
	/**
	 * Returns a new ARGB_8888 copy with corners rounded to the given radius and recycles the
	 * input, so callers must not use the passed bitmap afterwards.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels){
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The opaque rounded rectangle serves as the mask that the next draw is clipped to.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// keep only the part of the bitmap inside the rounded rectangle
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();
		return output;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	class AdItem{
		String statValue;
		String jumpUrl;
		String imageUrl;
		boolean openInnerWebView = true;
	}

	/**
	 * Serves pages straight from imageViews, using each ImageView itself as the page key object.
	 */
	public class AdPagerAdapter extends PagerAdapter
	{

		AdPagerAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return imageViews == null ? 0 : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int unuse, Object object)
		{
			if (null != object && object instanceof View)
			{
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object object = null;
			// A position past the end of the list adds nothing and returns null.
			if (null != imageViews && imageViews.size() > position)
			{
				container.addView(imageViews.get(position));
				object = imageViews.get(position);
			}
			return object;
		}

		@Override
		public int getItemPosition(Object object)
		{

			// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
			// which the rebuilds of imageViews depend on.
			return PagerAdapter.POSITION_NONE;
		}
	}

	@Override
	protected void initNodeData(SortableNode frameDataManager, NodeResource resource) {
		
	}

	@Override
	protected void requestNodeData(SortableNode frameDataManager, NodeResource resource) {
		
	}

	

	@Override
	public int OnNotifyProcess(String str) {
		return 0;
	}



	@Override
	public void onBackground(){
		isBackground = true;
		// Auto-scroll stops while the page is in the background.
		iteratorviews(false);
	}
	

	/**
	 * Refreshes the pager and restarts auto-scroll, which again needs more than one page.
	 */
	@Override
	public void onForeground(){
		if(viewPager != null){
			if(adapter != null){
				adapter.notifyDataSetChanged();
				if(items !=null && currentIndex< items.size()){
				}
			}
		}
		isBackground = false;
		iteratorviews(true);
		
	}
	@Override
	public void onClick(View v) {
		// An empty or missing jump target shows a short error toast and reports nothing. Otherwise
		// navigation runs first, then a click report carrying the entry's statistics id under the
		// navigator's key.
		AdItem item = (AdItem)v.getTag();
		if(item.jumpUrl==null||"".equals(item.jumpUrl)){
			Toast.makeText(getContext(), "广告出错!", Toast.LENGTH_SHORT).show();
			return;
		}
		EntryNavigator.gotoUrl(getContext(), item.jumpUrl, null, 3754);
		HashMap<String, String> ex = new HashMap<String, String>();
		ex.put(EntryNavigator.STAT_KEY, item.statValue);
		ClickReporter.getInstance(getContext()).report("", "", "", null, getContext(), ex, EntryNavigator.STAT_KEY);
		
	}
	
	
	@Override
	public void notifyThemeChanged() {
		super.notifyThemeChanged();
		refreshDisplay();
	}
	
	/**
	 * Rebuilds pages for the new theme only when more than one is shown; a single page is left as
	 * it was.
	 */
	private void refreshDisplay(){
		if(imageViews!=null&&imageViews.size()>1){
			imageViews.clear();
			buildDisplay();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null for null or empty input or for any JSON error, so one non-object element
	 * discards the whole list. Otherwise each element yields one entry; absent keys leave fields
	 * null and openInnerWebView true.
	 */
	private ArrayList<AdItem> parseItems(String contents){
		ArrayList<AdItem> items = null;
		if(contents!=null&&!"".equals(contents)){
			items = new ArrayList<AdsCT.AdItem>();
			try {
				JSONArray jsonArray = new JSONArray(contents);
				if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = jsonArray.getJSONObject(i);
						AdItem item = new AdItem();
						if(o.has("imgurl")){
							item.imageUrl = o.getString("imgurl");
						}
						if(o.has("jumpurl")){
							item.jumpUrl = o.getString("jumpurl");
						}
						if(o.has("isOpenInnerWebView")){
							item.openInnerWebView  = o.getBoolean("isOpenInnerWebView");
						}
						if(o.has("tjid")){
							item.statValue = o.getString("tjid");
						}
						items.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				items = null;
			}
		}
		return items;
	}
	/**
	 * A null response is ignored. A non-empty list is written to the cache file and then
	 * delivered; an empty or unparsable response deletes that file and delivers null, which hides
	 * the strip.
	 */
	public void onAdsListReceive(String response){
		Logger.log("AM_ADS", "AdsYunYing onAdsListReceive");
		if(response!=null){
			ArrayList<AdItem> items = parseItems(response);
			if(items!=null&&items.size()>0){
				String cachefile=getContext().getCacheDir().getAbsolutePath()+File.separator+"firstpage"+File.separator+"adsyunying.txt";
				File file = new File(cachefile);
				StringUtils.prepareFile(file);
				StringUtils.writeString(file, response);
				notifyNodeDataArrive(items);
			}else{
				String cachefile=getContext().getCacheDir().getAbsolutePath()+File.separator+"firstpage"+File.separator+"adsyunying.txt";
				File file = new File(cachefile);
				if(file.exists()){
					file.delete();
				}
				notifyNodeDataArrive(null);
			}
		}
	}


	/**
	 * Static accessors that give the strip's handler, listener and tasks its private state.
	 */
	public static ViewPager getViewPager(AdsCT ads) {
		return ads.viewPager;
	}

	public static PageIndex getPageIndex(AdsCT ads) {
		return ads.pageIndex;
	}

	public static ArrayList getItems(AdsCT ads) {
		return ads.items;
	}

	/**
	 * Called when a bitmap download finishes; the refresh is posted so that it runs on the view's
	 * thread.
	 */
	@Override
	public void onBitmapDownloadComplete() {
		post(new AdsCTRefreshRunnable(this));
	}

}
