/*
 * Shows one VIP entry row with a title, subtitle, arrow and icon, and opens the entry's link when
 * tapped. setEnity shows the entity title and parses the data string as a JSON array. The first
 * entry of that array supplies the subtitle, icon URL, jump URL and navigation title. The icon is
 * refreshed by posting a VipEntryImageTask, which is posted again when a bitmap download
 * completes. Theme changes re-apply the arrow, the title color and the stored icon bitmap.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.ImageCache;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.NodeData;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SortableNode;
import com.evtanix.optimize.ThemeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.VipEntry;
import com.evtanix.optimize.VipEntryImageTask;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：VIP入口节点 <br/>
 * 说明：显示入口标题、副标题和入口图片，点击后跳转到入口地址
 */
public class VIPEntryNodeQsYunYingCT extends AbsFirstpageNodeQs implements View.OnClickListener, ThemeListener, ComponentLifecycle, ImageCache.ImageLoadCallback {
    
	//标题
	private TextView titleView = null;
	//副标题
	private TextView secondTitleView = null;
	//图标
	private ImageView iconView = null;
	//跳转地址
	private String jumpUrl = null;
	
	//右边的箭头
	private ImageView arrowView = null;

	/**
	 * The navigation title used on click, taken from the first parsed entry. It can differ from
	 * the entity title shown in titleView.
	 */
	private String title = null;

	/**
	 * Set only through setIconBitmap. refreshTheme redraws it with the theme applied and skips it
	 * while it is null.
	 */
	private Bitmap iconBitmap = null;
	
	private RelativeLayout vipLayout = null;

	/**
	 * The icon URL from the first parsed entry, read through getImageUrl. It is null when nothing
	 * parsed.
	 */
	private String imageUrl = null;

	/**
	 * 描述：构造函数
	 */
	public VIPEntryNodeQsYunYingCT(Context context, AttributeSet namespace) {
		super(context, namespace);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views are looked up here. setEnity and refreshTheme use them, so both must run
		// only after inflation has finished.
		titleView = (TextView) this.findViewById(R.id.title);
		secondTitleView = (TextView) this.findViewById(R.id.second_title);
		titleView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
		// The subtitle color comes straight from resources rather than ThemeUtils, and
		// refreshTheme does not reset it.
		secondTitleView.setTextColor(this.getResources().getColor(R.color.label_more_color));
		iconView = (ImageView) this.findViewById(R.id.icon);
		vipLayout = (RelativeLayout) this.findViewById(R.id.firstpage_vip_layout);
		vipLayout.setOnClickListener(this);
		arrowView = (ImageView) this.findViewById(R.id.right);
		arrowView.setImageResource(ThemeUtils.getDrawableId(getContext(), R.drawable.firstpage_more));
	}
	
	/**
	 * 主题换肤
	 */
	private void refreshTheme(){
		arrowView.setImageResource(
				ThemeUtils.getDrawableId(getContext(), R.drawable.firstpage_more));
		titleView.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
		if(this.iconBitmap != null){
			iconView.setImageBitmap(ThemeUtils.getThemeBitmap(this.iconBitmap));
		}
	}
	
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	protected void requestNodeData(SortableNode node, NodeData data) {
	}

	@Override
	protected void parseNodeData(SortableNode node, NodeData data) {
	}

	@Override
	public void setEnity(SortableNode enity) {
		super.setEnity(enity);
		// A missing entity or config hides the row, but the method carries on: it still fills or
		// clears the texts and posts the icon refresh.
		if(enity == null || enity.config == null){
			setVisibility(View.GONE);
		}
		
		titleView.setText((enity==null)?"":enity.title);
		// Only the first parsed entry is used. When nothing parses, the subtitle, imageUrl,
		// jumpUrl and title are cleared.
		imageUrl = null;
		jumpUrl = null;
		title = null;
		// Null or empty data skips parsing and clears the subtitle.
		if(enity!=null && enity.data!=null && !"".equals(enity.data)){
			Logger.log("firstpageNodeEnity.data", enity.data);
			ArrayList<VipEntry> vipList  = parseEntries(enity.data);
			VipEntry entry = null;
			if( vipList != null && vipList.size()>0){
				entry = vipList .get(0);
				secondTitleView.setText(entry.secondTitle);
				imageUrl = entry.imgUrl;
				jumpUrl = entry.jumpUrl;
				title = entry.title;
			}else{
				secondTitleView.setText(null);
			}
		}else{
			secondTitleView.setText(null);
		}
		//更新icon
		refreshIcon();
	}

	/**
	 * 描述：更新icon
	 */
	private void refreshIcon() {
		// post queues the image task on the UI thread instead of running it now.
		post(new VipEntryImageTask(this));
	}

	@Override
	protected void handleUserData(Object userData) {
	}

	@Override
	public void onClick(View v) {
		// Does nothing without an entity. The event id appends entity.id to a fixed prefix.
		// jumpUrl and title can be null when no entry was parsed.
		if(entity!=null){
			RequestSender.getEventLogger().logEvent("2790.1.5.1."+entity.id,
					1, ModuleMessenger.getCurrentPageId(), 100, 100);
			EntryNavigator.navigate(getContext(), jumpUrl, title, 3754);
			
			//统计
			HashMap<String,String> map = new HashMap<String,String>();
			// The click report records the entity title, not the entry title used for navigation.
			map.put(EntryNavigator.KEY_TITLE, entity.title);
			ClickReporter.getInstance(getContext()).report("","",
					"", null, getContext(),map, EntryNavigator.STAT_ID);
		}
	}

	@Override
	public void onBitmapDownloadComplete() {
		// Posts the image task again after a download completes.
		refreshIcon();
	}

	@Override
	public void notifyThemeChanged() {
		refreshTheme();
	}

	/**
	 * 
	 * 描述： 解析入口数据
	 */
	private ArrayList<VipEntry> parseEntries(String dataString){
		Logger.log("dataString", dataString);
		ArrayList<VipEntry> entryList=null;
		// Returns null for null or empty input and for any JSON error; an error part way through
		// discards the entries already parsed. A valid empty array gives an empty list.
		if(dataString==null||"".equals(dataString)){
			return null;
		}
		try {
			entryList=new ArrayList<VipEntry>();
			JSONArray json = new JSONArray(dataString);
			VipEntry ad;
			for(int i = 0; i < json.length(); i++){
				JSONObject obj = json.getJSONObject(i);
				ad = new VipEntry();
				if (obj.has("title")) {
					ad.title = obj.getString("title");
				}
				if (obj.has("version")) {
					// version is read with optInt, so a value that is not a number becomes 0
					// rather than failing the parse.
					ad.version = obj.optInt("version");
				}
				if (obj.has("pic")) {
					ad.pic = obj.getString("pic");
				}
				if (obj.has("imgurl")) {
					ad.imgUrl = obj.getString("imgurl");
				}
				if (obj.has("jumpurl")) {
					ad.jumpUrl = obj.getString("jumpurl");
				}
				if (obj.has("secondtitle")) {
					ad.secondTitle = obj.getString("secondtitle");
				}
				// tjid is read with optString, so a missing key still leaves a non-null value.
				ad.tjid = obj.optString("tjid");
				entryList.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			entryList=null;
		}
		
		return entryList;
	}

	/**
	 * These static accessors let code outside the class reach the icon URL, bitmap and image view.
	 * setIconBitmap stores the bitmap and returns it unchanged.
	 */
	public static Bitmap setIconBitmap(VIPEntryNodeQsYunYingCT p, Bitmap iconBitmap) {
		p.iconBitmap = iconBitmap;
		return iconBitmap;
	}

	public static String getImageUrl(VIPEntryNodeQsYunYingCT p) {
		return p.imageUrl;
	}

	public static Bitmap getIconBitmap(VIPEntryNodeQsYunYingCT p) {
		return p.iconBitmap;
	}

	public static ImageView getIconView(VIPEntryNodeQsYunYingCT p) {
		return p.iconView;
	}
}
