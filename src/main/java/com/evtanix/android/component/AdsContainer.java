/*
 * Hosts a banner image ad supplied through HxBannerAdManagerQs. On foreground, a first-page
 * container registers itself as the manager's listener. The manager then calls displayBannerAd,
 * which records the show and click ids. For hexinad ads that carry a bitmap, it replaces the child
 * with a themed image scaled to screen width and sends a show report. Background stops the
 * manager's display, removes the listener and clears the children. The page type from the layout
 * decides whether foreground starts the ads and which page name goes into report URLs.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.ad.HxBannerAdManagerQs;
import com.evtanix.android.component.ad.HxBannerAdManagerQs.BannerAdModel;
import com.evtanix.android.component.ad.HxBannerAdManagerQs.IChangeBannerAdShowStatus;
import com.evtanix.android.component.firstpage.AbsFirstpageNode;
import com.evtanix.optimize.AdsClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.HttpUtil;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.TabComponent;
import com.evtanix.optimize.TabModel;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

public class AdsContainer extends AbsFirstpageNode implements IChangeBannerAdShowStatus, ComponentLifecycle {

    public static final int TYPE_FIRSTPAGE = 1;//首页类型
    public static final int TYPE_ZIXUNPAGE = 2;//资讯页面类型
    
    /**
     * Read from layout attribute index 0 in the two-argument constructor. In report URLs, place 2
     * maps to zixun and any other value maps to index.
     */
    private int place = TYPE_ZIXUNPAGE;//当前页面类型，1-首页,2-资讯页面,默认资讯页面
    private ImageView adImageView;
    /**
     * Base tracking URLs for click and show reports. Both are replaced on every showAds call.
     */
    private String adClickId;
    private String adShowId;
    
	public AdsContainer(Context context) {
		super(context);
	}
	public AdsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray attributes  = context.obtainStyledAttributes(attrs, R.styleable.AdsContainer);
		place = attributes.getInt(0, TYPE_ZIXUNPAGE);
		attributes.recycle();
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public int OnNotifyProcess(String notifyContent) {
        return 0;
    }


    @Override
    protected void initTab(TabModel tabModel, TabComponent component) {
    }


    @Override
    protected void updateTab(TabModel tabModel, TabComponent component) {
    }
    
    @Override
    protected void handleData(Object obj) {
    }
    
    /**
     * 显示广告
     * @param place 页面类型
     */
    public void showAds(int place, BannerAdModel model,String adShowId, String adClickId) {
		// 日志跟踪记录
    	Logger.log("HxBannerAdManager", "AdsContainer showAds");
    	// Stored before any check, so later reports use the ids from the latest call even when
    	// nothing is drawn.
    	this.adShowId = adShowId;
    	this.adClickId = adClickId;
        if (RequestSender.getUiManager() != null) {
            Activity activity = RequestSender.getUiManager().getCurrentActivity();
            
            if (model != null) {
				// Only hexinad ads are drawn; any other type leaves the current children in place.
				if ("hexinad".equals(model.getAdType())) {
					showHexinAds(activity, place, model);
				}
			}
        }
    }

    public void showDefaultAds() {
    	removeAllViews();
    }
    
    /**
     * Scales uniformly so the bitmap width matches the screen width. Example: a 540×200 bitmap on
     * a 1080-pixel-wide screen gets scale 2.0 and becomes 1080×400. When the widths are equal, the
     * bitmap is used unscaled.
     */
    private BitmapDrawable createScaledDrawable(Activity activity,Bitmap bitmap){
    	DisplayMetrics dm = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	BitmapDrawable drawable = null;
    	drawable = new BitmapDrawable(getResources(), bitmap);
    	if(dm.widthPixels != bitmap.getWidth()) {
    		float scale = dm.widthPixels/(float)bitmap.getWidth();
			Matrix scalem = new Matrix();
			scalem.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),scalem,true);
			drawable = new BitmapDrawable(getResources(), bitmap);
    	}
    	
    	return drawable;
    }
    
    /**
     * 显示hexinad类型的图片广告
     */
 	private void showHexinAds(Activity activity, final int place, final BannerAdModel model) {
 		// 日志跟踪记录
 		Logger.log("HxBannerAdManager", "showHXAds");
 		if (activity != null && model != null) {
 			Bitmap bitmap = model.getBitmap();
 			//添加无图处理
 			if(bitmap!=null){
 				this.removeAllViews();//先清空广告
 				// The show report is sent before the image view is built.
 				reportAdEvent("show", model, place);// 展示
              //创建广告
 				Bitmap adBitmap = ThemeUtils.getThemeBitmap(bitmap);
 				BitmapDrawable drawable = createScaledDrawable(activity, adBitmap);
 				// The root view of this layout is cast directly, so it must be an ImageView.
 				adImageView = (ImageView)inflate(getContext(), R.layout.hx_banner_ad_view,null );
 				adImageView.setOnClickListener(new AdsClickListener(this, model, place, activity));
 				adImageView.setImageDrawable(drawable);				
 				this.addView(adImageView);
 			}
 		}
 	}
  

    private void resetAds(){}
    
    /**
     * 上报广告展示、点击、失败统计
     * @param place 页面类型
     */
    private void reportAdEvent(String reportType,BannerAdModel model,int place){
    	
    	// Show and fail reports append to adShowId with the adm and admf prefixes; click reports
    	// append to adClickId with admc. When the base already ends in ?, the query is appended
    	// without adding another ?. Example: place 1, model id 7 and a show report give adShowId
    	// followed by ?id=adm_index_7&ld=mobile&fid=adm_7,adm_all and the remaining fixed
    	// parameters.
    	String type = "index";
    	if(place == 2){
    		type = "zixun";
    	}
    	// If the report type matches none of the branches, or its base id is null, url is still
    	// null when requestUrl is called.
    	String url = null;
    	if("show".equals(reportType)){
    		if(adShowId != null){
    			// 是否以?结尾
    			if(adShowId.lastIndexOf("?") == adShowId.length()-1) {
    				url = buildTrackUrl("id=adm_%s_%s&ld=mobile&fid=adm_%s,adm_all&client_userid=&platform=gphone&app_ver=%s&operator=android%s&adsize=", model.getId(), adShowId, reportType, type);
    			} else {
    				url = buildTrackUrl("?id=adm_%s_%s&ld=mobile&fid=adm_%s,adm_all&client_userid=&platform=gphone&app_ver=%s&operator=android%s&adsize=",model.getId(),adShowId,reportType,type);
    			}
    		}
    	}else if("click".equals(reportType)){
    		if(adClickId != null){
    			// 是否以?结尾
    			if(adClickId.lastIndexOf("?") == adClickId.length()-1) {
    				url = buildTrackUrl("id=admc_%s_%s&ld=mobile&fid=admc_%s,admc_all&client_userid=&platform=gphone&app_ver=%s&operator=android%s&adsize=", model.getId(), adClickId, reportType, type);
    			} else {
    				url = buildTrackUrl("?id=admc_%s_%s&ld=mobile&fid=admc_%s,admc_all&client_userid=&platform=gphone&app_ver=%s&operator=android%s&adsize=",model.getId(),adClickId,reportType,type);
    			}
    		}
    	}else if("fail".equals(reportType)) {
    		if(adShowId != null) {
        		if(adShowId.lastIndexOf("?") == adShowId.length()-1) {
            		url = buildTrackUrl("id=admf_%s_%s&ld=mobile&fid=admf_%s,admf_all&client_userid=&platform=gphone&app_ver=%s&operator=android%s&adsize=", model.getId(), adShowId, reportType, type);
            	} else {
            		url = buildTrackUrl("?id=admf_%s_%s&ld=mobile&fid=admf_%s,admf_all&client_userid=&platform=gphone&app_ver=%s&operator=android%s&adsize=",model.getId(), adShowId, reportType, type);
            	}
    		}
    	}
    	HttpUtil.requestUrl(url, false);
    }
    
    /**
     * 构造展示、点击统计url链接
     */
    private String buildTrackUrl(String url, String modelId, String reportType, String fid, String type) {
		// The third argument becomes the start of the result. The placeholders take, in order, the
		// page name, the model id twice, a fixed version string and Build.VERSION.RELEASE. A null
		// third argument returns null.
		if (reportType != null) {
			return reportType + String.format(url, type, modelId, modelId, "G037.08.55", Build.VERSION.RELEASE);
		}
		return null;
   }
    

    @Override
    public void displayBannerAd(Bitmap bitmap, BannerAdModel model,String adShowId, String adClickId) {
    	Logger.log("AM_ADS", "AdsContainer displayBannerAd place="+place);
        // Forwards the call with the place read from the layout.
        showAds(place, model, adShowId, adClickId);
    }

    @Override
    public void cancelBannerAd() {
    }

	@Override
	public void displayDefaultAds() {
		Logger.log("AM_ADS", "AdsContainer displayDefaultAds place="+place);
		// Showing the default ads means leaving the container empty.
		showDefaultAds();
	}
	@Override
	public void reStartDisPlayAds() {
		//重新开始展示广告
		HxBannerAdManagerQs.getInstance(getContext()).onStopBannerAdShow();
		// The manager's current display is stopped before registering again, so the restart begins
		// from a stopped manager.
		startShowAds();
	}
	
    
    @Override
	public void lock() {
	}
	
	@Override
	public void unlock() {
	}
	
	@Override
    public void onBackground() {
		Logger.log("AM_ADS", "AdsContainer onBackground");
		// After stopping and unregistering, no banner callback reaches this view while it is in
		// background, and the current ad is removed.
		HxBannerAdManagerQs.getInstance(getContext()).onStopBannerAdShow();
		HxBannerAdManagerQs.getInstance(getContext()).removeIChangeBannerAdShowStatus();
		removeAllViews();
	}
	@Override
    public void onForeground() {
		Logger.log("AM_ADS", "AdsContainer onForeground this.place="+place);
		// Information-page containers do not register on foreground; only other place values start
		// the ads.
		if (place != TYPE_ZIXUNPAGE) {
			startShowAds();
		}
	}
	
	public void startShowAds(){
		// Registration happens before the hide check, so the view stays registered even when made
		// INVISIBLE, which keeps its layout space.
		HxBannerAdManagerQs.getInstance(getContext()).addIChangeBannerAdShowStatus(this);
		if(!StringUtils.shouldHideAds()){
			resetAds();
		}else{
			setVisibility(View.INVISIBLE);
		}
	}
}
