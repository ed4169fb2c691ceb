/*
 * Hosts one quote panel chosen by a market code. loadHangqingLayout inflates
 * component_precious_metal_hangqing for code "41" and the normal layout for anything else, then
 * adds it at full size. resetHQData passes quote data and hour, minute and second to that panel
 * through HangqingDisplay. It must come after loadHangqingLayout, which sets the panel.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtanix.optimize.HangqingDisplay;
import com.evtanix.plat.android.R;

public class PrewarningHangqingContainer extends LinearLayout {
	
	private LinearLayout hangqingView;

	public PrewarningHangqingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void loadHangqingLayout(String fixedCode){
		LayoutInflater lif = LayoutInflater.from(getContext());
		if(!"41".equals(fixedCode)){
			// 普通行情
			hangqingView = (NormalHangqingWarning)lif.inflate(R.layout.component_normal_hangqing_warning, null);
		} else {
			// 贵金属行情
			hangqingView = (PreciousMetalHangqing)lif.inflate(R.layout.component_precious_metal_hangqing, null);
		}
		// Each call adds another child. The field keeps only the latest one.
		addView(hangqingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void resetHQData(PrewraningAddCondition.StockHQData stockHQData, int nH, int nM, int nS){
		if(stockHQData==null){
			return;
		}
		((HangqingDisplay)hangqingView).display(stockHQData, nH, nM, nS);
	}
}
