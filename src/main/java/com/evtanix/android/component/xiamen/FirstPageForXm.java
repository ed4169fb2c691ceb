/*
 * Builds a home screen that shows a paged grid of shortcut icons above a grid of product banners
 * loaded from a server. After inflation, initViews reads icon labels, drawable names and target
 * page ids from resource arrays and groups them eight per GridView page inside a ViewPager. It
 * then posts message 0 to its own Handler, which asks the ProductRequester instance for the
 * product URL. The requester calls back receiveSuccess or receiveFail; on success the JSON is
 * parsed into the products list and handed back to the Handler as message 1, which deletes
 * matching image files and refreshes the product grid. Taps on icons and products become
 * RequestMessage objects sent through RequestSender.
 */
package com.evtanix.android.component.xiamen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.view.PageIndex;
import com.evtanix.optimize.DialogOkListener;
import com.evtanix.optimize.ImageLoadCallback;
import com.evtanix.optimize.ProductCallback;
import com.evtanix.optimize.ProductRequester;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ImageLoader;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own ViewPager page listener, icon-grid click listener, product request callback and
 * component lifecycle and container listener, so all of these events arrive on this one view.
 */
public class FirstPageForXm 
	extends LinearLayout
	implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, ProductCallback, ComponentLifecycle, ComponentContainerListener{

	/**
	 * Flat list of all icons in resource order; page p shows indexes p*8 to p*8+7.
	 */
	private ArrayList<EntryItem> entries;
	private ArrayList<GridView> pageViews;
	private int[] iconPageIds;
	private String[] iconImageNames;
	private String[] iconNames;
	private ViewPager viewPager;
	private MyViewPageAdapter pageAdapter;
	private PageIndex pageIndex;
	/**
	 * Last page reported by onPageSelected, starting at 0; onItemClick uses it to turn a grid
	 * position into an index into entries.
	 */
	private int currentPage; 
	/**
	 * Size shared by every icon cell, read from dimension resources when the view is constructed.
	 */
	private AbsListView.LayoutParams iconItemParams = new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_width),
            getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));
	
	private ImageLoader imageLoader;
	
	/**
	 * Decoded in initViews and exposed through the static getter below.
	 */
	private Bitmap defaultImage;
	/**
	 * Set by setProductImgSize and applied to every product cell.
	 */
	private AbsListView.LayoutParams productItemParams;
	public static Bitmap getDefaultImage(FirstPageForXm page) {
		return page.defaultImage;
	}
	
	private NestingGridView productGrid;
	private int productImgWidth;
	private int productImgHeight;
	private ProductAdapter productAdapter;
	/**
	 * Shared with productAdapter through setData; parseProductJson refills this same list in place
	 * so the adapter sees the new items.
	 */
	private ArrayList<ProductInfo> products;
	/**
	 * Created in initViews; message 0 starts the product request and message 1 refreshes the
	 * product grid.
	 */
	private ProductHandler handler;
	private ProductRequester productRequester;
	
	public FirstPageForXm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onPageFinishInflate() {
		this.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
	};
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so the findViewById lookups in initViews run
		// from here.
		initViews();
	}
	
	private void initViews() {
		// The loader is created once and kept if initViews runs again.
		if(imageLoader==null){
			imageLoader = new ImageLoader(getContext());
			imageLoader.init();
		}
		defaultImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.ad_default);
		handler = new ProductHandler();
		productAdapter = new ProductAdapter();
		products = new ArrayList<ProductInfo>();
		productRequester = ProductRequester.getInstance();
		// Registers this view so that receiveSuccess and receiveFail are delivered here.
		productRequester.register(this);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		pageIndex = (PageIndex)findViewById(R.id.pageindex);
		
		productGrid = (NestingGridView)findViewById(R.id.products);
		productAdapter = new ProductAdapter();
		// Must run before the adapter builds any cell, since getView applies productItemParams and
		// the image width and height computed here.
		setProductImgSize();
		
		productGrid.setAdapter(productAdapter);
		productGrid.setSelector(R.color.transparent);
		
		pageIndex.setYPosition(8); 
		pageIndex.setCount(2);  
		pageIndex.setPosition(1);
		pageIndex.setCurrentColor(0xffff0000);
		pageIndex.setDefaultColor(0xff888888);
		pageIndex.setType(2);
		viewPager.setOnPageChangeListener(this);
		loadIconResources();
		// Message 0 makes ProductHandler call loadProductList, so the request starts from the
		// handler's queue after the icon pages are built.
		handler.sendEmptyMessage(0);
	}
	
	private void loadProductList(){
		String productUrl = getResources().getString(R.string.url_xiamen_product_diaplay);
		productRequester.request(productUrl);
	} 
	private void loadIconResources() {
		iconNames = getResources().getStringArray(R.array.xmzq_frist_page_icon_name);
		iconImageNames = getResources().getStringArray(R.array.xmzq_first_page_icon_image);
		iconPageIds = getResources().getIntArray(R.array.xmzq_first_page_link_pageid);
		buildIconPages();
	}
	
	/**
	 * Builds one EntryItem per icon label, resolving each image name to a drawable id by name;
	 * getIdentifier yields 0 when no drawable of that name exists.
	 */
	private void buildIconPages() {
		
		entries = new ArrayList<EntryItem>();
		for(int index = 0; index< iconNames.length; index ++){
			EntryItem item = new EntryItem();
			item.name = iconNames[index];
			item.iconRes = getResources().getIdentifier(iconImageNames[index], 
					"drawable", 
					getContext().getPackageName());
			item.pageId = iconPageIds[index];
			entries.add(item);
		}
		// With 10 icons this gives (10 + 7) / 8 = 2 pages; iconImageNames and iconPageIds are read
		// at the same indexes, so they need at least as many items as iconNames.
		int pageCount = (iconNames.length + 7) / 8;
		pageViews = new ArrayList<GridView>();
		// Each page is a four-column GridView whose IconPageAdapter is told its page number, so it
		// shows only its own slice of entries.
		for (int i = 0; i < pageCount; i++) {
			GridView pageView = new GridView(getContext());
			pageView.setNumColumns(4);
			IconPageAdapter adapter = new IconPageAdapter();
			adapter.setPage(i);
			pageView.setAdapter(adapter);
			pageView.setSelector(R.color.transparent);
			pageView.setGravity(Gravity.CENTER);
			// All pages share this view as click listener; onItemClick maps the tapped position
			// back to entries using currentPage.
			pageView.setOnItemClickListener(this);
			pageViews.add(pageView);
		}
		pageAdapter = new MyViewPageAdapter();
		viewPager.setAdapter(pageAdapter);
	}

	public int OnNotifyProcess(String funcid) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Gives the ViewPager focus, also in touch mode, each time the component comes to the
		// foreground.
		if (viewPager != null) {
			viewPager.setFocusable(true);
			viewPager.setFocusableInTouchMode(true);
			viewPager.requestFocus();
			viewPager.requestFocusFromTouch();
		}
	}

	@Override
	public void onRemove() {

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
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returns a title showing only a custom center view inflated from the navibar layout, with
		// the left and right parts hidden.
		TitleStruct titleStruct =new TitleStruct();
		View titleView = LayoutInflater.from(getContext()).inflate(R.layout.component_firstpage_navibar_qs, null);
		titleStruct.setLeftVisible(false);
		titleStruct.setRightVisible(false);
		titleStruct.setCustomView(titleView);
		titleStruct.setCenterVisible(true);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
		// The title bar background is reset each time the container returns to the foreground.
		setTitleBGRes();
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	
	// -------------------------------viewpager监听------------------------//
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the dot indicator and currentPage in step with the page the ViewPager now shows.
		pageIndex.setCurrentIndex(arg0);
		currentPage = arg0;
		pageIndex.invalidate();
	}
	
	/**
	 * 设置标题栏背景图片
	 */
	public void setTitleBGRes() {
		// Does nothing while the RequestSender instance or its title bar is not available.
		if(RequestSender.getInstance()==null||RequestSender.getInstance().getTitleBar()==null)return;
		RequestSender.getInstance().getTitleBar().setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
	}
	
	/**
	 * 隐藏标题栏
	 * @param hide 是否隐藏
	 */
    public void hideTitlebar(boolean hide) 
    {
    	if(RequestSender.getInstance()==null||RequestSender.getInstance().getTitleBar()==null)return;
    	if(hide)
    	{
    		RequestSender.getInstance().getTitleBar().setVisibility(View.GONE);
    	}
    	else
    	{
    		RequestSender.getInstance().getTitleBar().setVisibility(View.VISIBLE);
    	}
    }
	
	
	/**
	 * 页面跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position is relative to the tapped page: with currentPage 1 and position 2 this
		// picks entries index 10.
		int realPos = currentPage * 8 + position;
		  pageJumping(entries.get(realPos));
	}
	
	public void pageJumping(EntryItem entry){
		
		// Builds a request of type 1 for the entry's target page id and attaches the entry label
		// as parameter 5.
		final RequestMessage request = new RequestMessage(1,
				entry.pageId);// 页面请求调用
		request.addParam(new RequestParam(5, entry.name));
		if (request != null){
			RequestSender.send(request);
		}
	}
	
	
	/***************************************************************
	 * 网络请求
	 */

	@Override
	public void receiveSuccess(String content) {
		// Null or empty responses are ignored, leaving the current product list as it is.
		if(content==null||"".equals(content)){
			return ;
		}
		Log.i("FirstPageForXm", "receiveSuccess");
		parseProductJson(content);
	}


	@Override
	public void receiveFail(int serverError) {
		// The server error code is shown to the user in a dialog together with a hint to check the
		// network.
		String errorInfo = "错误代码："+serverError + "\n获取产品信息失败，请检查网络连接";
		Log.i("FirstPageForXm", "receiveFail");
		showMsgDialog(errorInfo);
	}
	
	public void jumpProductWebViewPage(String url){
	    // Opens a product link by sending a request for page id 2732 with the URL as parameter 35.
	    RequestMessage request = new RequestMessage(1,2732);
	    request.addParam(new RequestParam(35,url));
	    RequestSender.send(request);
	}
	/**
	 * 解析json
	 * @param productJson 产品json字符串
	 */
	private void parseProductJson(String productJson){
		
		
		
		
		JSONTokener jsonParser = new JSONTokener(productJson);  
        JSONObject jsonObj;
		try {
			// The top-level value must be an object with num, picurl and goUrl, where picurl and
			// goUrl hold keys pic1 to picN; for num 2 the loop reads pic1 and pic2 from both
			// objects. A missing key or wrong type throws JSONException, which is only logged, so
			// products then stays unchanged.
			jsonObj = (JSONObject) jsonParser.nextValue();
			int num = jsonObj.getInt("num");
			JSONObject picUrlObj = jsonObj.getJSONObject("picurl");
			JSONObject linkArrObj = jsonObj.getJSONObject("goUrl");
			ArrayList<ProductInfo> parsed = new ArrayList<ProductInfo>();
			for (int i=0; i < num; i++) {
				ProductInfo p = new ProductInfo();
				p.picUrl = picUrlObj.getString("pic"+(i+1));
				p.goUrl = linkArrObj.getString("pic"+(i+1));
				parsed.add(p);
			}
			// The list is emptied and refilled in place rather than replaced, since productAdapter
			// holds this same list object after setData.
			if(products != null){
				if(products.size() > 0 ){
					products.clear();
				}
			}
			products.addAll(parsed);
			//发送消息通知主线程下载产品显示图片
			Message msg = new Message();
			// The adapter is not touched here; the count travels in msg.obj as a boxed Integer and
			// handleMessage unboxes it before calling setData.
			msg.what = 1;
			
			msg.obj = num;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}  
	}
	
	
	public void showMsgDialog(String msg){
		// The OK button is wired to a DialogOkListener built with this view.
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示")
			.setMessage(msg)
			.setPositiveButton("确定", new DialogOkListener(this))
			.create();
		dialog.show();
	}
	
	public void setProductImgSize() {
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int padding = getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_margin_side);
		int middlePadding = 5;
		// Two product cells share a row: screen width minus both side margins and a 5 px gap,
		// halved. With width 720 and margin 20 this gives (720 - 40 - 5) / 2 = 337 wide and 337 /
		// 2 = 168 high.
		productImgWidth = (screenWidth -  padding*2 -middlePadding)/2;
		productImgHeight = productImgWidth / 2;
		productItemParams = new AbsListView.LayoutParams(productImgWidth, productImgHeight);
	}
	/**删除产品图片缓存文件*/
	public void deletePicFileAndCache(ArrayList<ProductInfo> products){
		// Each file name is the part of picUrl after the last slash, looked up in the app's
		// external Pictures directory; for a URL ending in /img/a.png the file a.png is deleted if
		// present.
		File picFileSaveDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if(products!=null&&products.size()>0){
			for(ProductInfo product:products){
				if(product.picUrl==null||"".equals(product.picUrl)){
					continue;
				}
				
				int lastLine = product.picUrl.lastIndexOf(("/"));
				String fileName = product.picUrl.substring(lastLine+1);
				File picFile = new File(picFileSaveDir, fileName);
				//删除图片文件
				if(picFile.exists()){
					picFile.delete();
				}
			}
		}
	}
	
	/**
	 * One banner: image URL and link target, both read from the JSON under the same picN key.
	 */
	public class ProductInfo {
		
		public String picUrl;
		public String goUrl;
		
	}
	@SuppressLint("HandlerLeak")
	public class ProductHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 starts the product request; message 1 removes image files named after the
			// new URLs and then points the product adapter at the list with the count from
			// msg.obj.
			switch (msg.what) {
			case 0:
				loadProductList();
				break;
			case 1: 
				deletePicFileAndCache(products);
				int length = (Integer) msg.obj;
				productAdapter.setData(length, products);
				productAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	} 
	
	/**
	 * Keeps every built cell in viewCache by position and ignores convertView, so each cell and
	 * its image load are made once per data set.
	 */
	public class ProductAdapter extends BaseAdapter{
		
		/**
		 * Number of cells; 0 until setData, so the grid stays empty before the first response.
		 */
		private int count = 0;
		
		private  ArrayList<ProductInfo> products;
		
		private ArrayList<View> viewCache = new ArrayList<View>();
		
		/**
		 * Clearing the cache makes getView rebuild every cell, and restart its image load, for the
		 * new data.
		 */
		public void setData(int count, ArrayList<ProductInfo> products){
			this.count = count;
			this.products = products;
			viewCache.clear();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return products.size()>0?products.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// A view is built once per position and kept in viewCache, so later calls return the
			// cached view for that position until setData clears the cache.
			if(viewCache == null || viewCache.size() <= position){
				{
					view = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_product_item_for_xm, null);
					ImageView productImgView = (ImageView) view.findViewById(R.id.imageview);
					view.setLayoutParams(productItemParams);
					ProductInfo product = products.get(position);
					// The callback gets this adapter, the target ImageView and the position, and
					// the loader is asked for an image at the computed cell size.
					imageLoader.load(product.picUrl, new ImageLoadCallback(this, productImgView, position), productImgWidth, productImgHeight);
				}
				// A cached view's index equals its position only when positions are first
				// requested in ascending order, as a grid laying out from the top does.
				viewCache.add(view);
			}else{
				view = viewCache.get(position);
			}
			return view;
		}
		
	}
	/**
	 * Opens the link of the product at the given position, doing nothing while the list is empty.
	 */
	public class ProductClickListener implements View.OnClickListener{

		private int position;
		
		public ProductClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(products!=null&&products.size()>0){
				jumpProductWebViewPage(products.get(position).goUrl);
			}
		}
		
	}

	/**
	 * One shortcut icon: label, drawable id and target page id.
	 */
	public class EntryItem{
		public String name;
		public int iconRes;
		public int pageId;
	}
	
	public class IconPageAdapter extends BaseAdapter{
		private int pageNo = 0;
		@Override
		public int getCount() {
			// Full pages have 8 cells and only the page whose number equals entries.size() / 8
			// gets the remainder; with 10 entries page 0 shows 8 and page 1 shows 10 - 8 = 2,
			// while with 16 entries both pages show 8.
			return entries == null ? 0 : entries.size() / 8 == pageNo ? entries.size() - pageNo * 8 : 8;
		}
		
		public void setPage(int pno){
			pageNo = pno;
		}
		@Override
		public Object getItem(int position) {
			return entries == null ? null : entries.get(pageNo * 8 + position);
		}

		@Override
		public long getItemId(int position) {
			return entries == null ? null : (Integer) (pageNo * 8 + position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_entrylist_item_for_xiamen, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setLayoutParams(iconItemParams);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The shared item image is set as the foreground and the icon's own drawable as the
			// background, so that image is drawn over the icon.
			viewHolder.icon.setImageResource(R.drawable.firstpage_grideviewitem_bg);
			viewHolder.icon.setBackgroundResource(entries.get(pageNo * 8 + position).iconRes);
			viewHolder.title.setText(entries.get(pageNo * 8 + position).name);
			viewHolder.title.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
			return convertView;
		}
	}
	
	/**
	 * Holds the two child views of an icon cell in the convertView tag so recycled cells skip the
	 * lookups.
	 */
	public static class ViewHolder {
		public ImageView icon;
		public TextView title;
	}

	/**
	 * Serves the prebuilt GridView pages; each page is its own key object, hence the identity
	 * check in isViewFromObject.
	 */
	public class MyViewPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the page; the GridView stays in pageViews and instantiateItem adds it
			// again later.
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView page = pageViews.get(position);
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return page;
		}
		
	}
}
