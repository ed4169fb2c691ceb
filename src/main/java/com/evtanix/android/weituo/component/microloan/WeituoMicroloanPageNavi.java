package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.GGPriceButtonBarWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.PageNaviDismissListener;
import com.evtanix.optimize.PageNaviEventClickListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, the navigator over the loan pages (its
 * bar of tabs, navi_buttonbar, chooses the page shown under it): only what its extracted
 * listeners use. An account without the loan permission is offered the page that opens it.
 */
public class WeituoMicroloanPageNavi extends LinearLayout implements ComponentLifecycle {

	private GGPriceButtonBarWeiTuo buttonBar;

	public WeituoMicroloanPageNavi(Context context) {
		super(context);
	}

	public WeituoMicroloanPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		buttonBar = (GGPriceButtonBarWeiTuo) findViewById(R.id.navi_buttonbar);
	}

	/** The bar of tabs, which the pages under it move to another tab. */
	public GGPriceButtonBarWeiTuo getGgPriceButtonBar() {
		return buttonBar;
	}

	/**
	 * Tells that the account lacks the loan permission: OK opens the page that opens it (3417),
	 * cancel only closes the notice.
	 */
	public void showOpenPermissionDialog(String message) {
		Dialog dialog = DialogFactory.createDialog(getContext(), "提示", message, "取消", "去开通");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new PageNaviEventClickListener(this, dialog));
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new PageNaviDismissListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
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
	public void parseRuntimeParam(RuntimeParam param) {
	}
}
