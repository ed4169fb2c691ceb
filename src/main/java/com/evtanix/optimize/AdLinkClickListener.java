/*
 * Handles a tap on an ad that carries an explicit link. An ad with no path or an empty link is
 * ignored; otherwise the path goes to the pager's href listener, or, without one, request 2710 is
 * sent with the link and a statistics event is recorded.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;

public class AdLinkClickListener implements View.OnClickListener {

	final ADViewPapers.AdPagerAdapter holder;
	final ADImagePath path;

	public AdLinkClickListener(ADViewPapers.AdPagerAdapter holder, ADImagePath path) {
	
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onClick(View v) {

		if (path == null || path.link == null || path.link.length() <= 0) {
			return;
		}
		
		if(holder.papers.mAdHrefListener != null) {
			holder.papers.mAdHrefListener.onAdHrefForward(path);
		} else {
			RequestBase msg = new RequestMessage(1, 2710);
			RequestParam param = new RequestParam(0, path.link);
			msg.setParam(param);
			RequestSender.executeRequest(msg);
			StatisticsManager.getInstance(holder.papers.getContext()).recordEvent(
					"001205", 
					"\u5e7f\u544a\u4f4d", 
					AdConstants.STAT_TAGS[0]);
		}
	}
}
