/*
 * Hosts two child views, a capital summary and a stock list, plus a refresh button, in a page
 * whose title bar is hidden. initViews binds the children, hooks the refresh button to
 * RefreshButtonClickListener, turns off the data manager's refresh flag and applies the theme. The
 * page joins theme-change notifications when its container comes to the foreground and leaves them
 * on removal. Each notification reapplies the theme to the page and both children. The static
 * getters let outside code reach a given page's children.
 */
package com.evtanix.android.weituo.component.hkstock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RefreshButtonClickListener;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ThemeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

public class WeiTuoChicangHKPage extends RelativeLayout implements ThemeListener, ComponentContainerListener {

	private WeiTuoChichangPersonalCapitalHK personalCapital;
	private WeiTuoChicangStockListHK stockList;
	private Button refreshButton;

	public WeiTuoChicangHKPage(Context context) {
		super(context);
	}

	public WeiTuoChicangHKPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The children are already inflated when onFinishInflate runs, so findViewById in
		// initViews finds them before super is called.
		initViews();
		super.onFinishInflate();
	}

	private void initViews() {
		personalCapital = (WeiTuoChichangPersonalCapitalHK) findViewById(R.id.chicang_personal_capital);
		stockList = (WeiTuoChicangStockListHK) findViewById(R.id.chicang_stock_list);
		refreshButton = (Button) findViewById(R.id.refresh_buttom);
		refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
		// Refresh is turned off on the shared data manager; when none is available this step is
		// skipped.
		DataManager manager = RequestSender.getDataManager();
		if(manager != null){
			manager.setRefreshEnabled(false);
		}
		applyTheme();
	}
	
	/**
	 * Depends on the bindings from initViews. It runs again on each theme change so the
	 * background, both children and the refresh drawable follow the current theme.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg)); 
		personalCapital.initTheme();
		stockList.initTheme();
		refreshButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.refresh_button_img));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setHideTitleBar(true);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
		// Registration happens on every foreground and removal only in onComponentContainerRemove,
		// so going to the background keeps the listener.
		ThemeUtils.addThemeChangeListener(this);
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
		ThemeUtils.removeThemeChangeListener(this);
	}

	@Override
	public void notifyThemeChanged() {
		applyTheme();
	}

	/**
	 * Returns the child bound in initViews, or null if the page has not finished inflating.
	 */
	public static WeiTuoChichangPersonalCapitalHK getPersonalCapital(WeiTuoChicangHKPage weiTuoChicangHKPage) {
		return weiTuoChicangHKPage.personalCapital;
	}

	public static WeiTuoChicangStockListHK getStockList(WeiTuoChicangHKPage weiTuoChicangHKPage) {
		return weiTuoChicangHKPage.stockList;
	}
}
