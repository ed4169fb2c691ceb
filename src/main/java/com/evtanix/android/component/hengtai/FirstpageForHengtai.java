/*
 * Front-page component that shows a title bar with a custom navigation view, keeps the bottom tab
 * bar visible and hosts an HTADViewPapers ad carousel. On inflation it sizes the carousel to the
 * screen width at the aspect ratio of the ad_default image and asks it to load ads for id "1".
 * When it returns to the foreground it shows the tab widget again and resets the title background.
 */
package com.evtanix.android.component.hengtai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evtanix.android.view.TabWidget;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

public class FirstpageForHengtai extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {

	/**
	 * Built in onPageFinishInflate and handed to the ad pager; its height holds the scaled banner
	 * height.
	 */
	private LinearLayout.LayoutParams layoutParams = null;
	
	
	/**
	 * 广告轮播图
	 */
	private HTADViewPapers adPager = null;

	

	public FirstpageForHengtai(Context context) {
		super(context);

	}

	public FirstpageForHengtai(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A fresh navigation bar is inflated, with no parent, on every call and handed to the
		// title bar as its custom view.
		View titleBarFresh = inflater.inflate(R.layout.component_firstpage_navibar_qs, null);
		ts.setBackVisible(false);
		ts.setSearchVisible(false);
		ts.setCustomView(titleBarFresh);
		ts.setCustomViewVisible(true);
		return ts;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// The tab widget may be absent, so null is checked before it is made visible again.
		TabWidget tabWidget = RequestCenter.getInstance().getTabWidget();
		if (tabWidget != null) {
			tabWidget.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onActivity() {

	}

	public void setTitleBGRes() {
		// Both the request center and its title bar are checked before the background is set.
		if (RequestCenter.getInstance() != null && RequestCenter.getInstance().getTitleBar() != null)
			RequestCenter.getInstance().getTitleBar().setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
	}

	@Override
	public void onComponentContainerForeground() {
		setTitleBGRes();

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		WindowManager wMana = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wMana.getDefaultDisplay().getMetrics(metrics);
		// ad_default only supplies the aspect ratio; the decoded bitmap is not kept.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_default);
		int bitmapWidth = bitmap.getWidth();
		int bitampHeight = bitmap.getHeight();
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Scales the image height by screen width over image width; a 640x200 image on a
		// 1080-pixel-wide screen gives 200*1.6875 = 337 after truncation.
		layoutParams.height = (int)(bitampHeight*((double)metrics.widthPixels/bitmapWidth));
		// Reverses the scaling to get the ad width; in the same example 337/200*640 = 1078, a
		// little under the screen width because of the earlier truncation.
		int matchParent=(int)((double)layoutParams.height/bitampHeight*bitmapWidth);
		adPager=(HTADViewPapers) findViewById(R.id.adviewpager);
		adPager.setLayoutParams(layoutParams);
		// Passes the ad id "1" with the computed size, which the pager uses for image loading and
		// its first ad request.
		adPager.addADViews("1",matchParent,layoutParams.height);

	}

	
}
