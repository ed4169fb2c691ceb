/*
 * Handles a tap on an ad image by reading a link out of the local image file's name. It then
 * either hands the ad path to the owner's href listener or, when none is set, sends request 2710
 * with that link and records a statistics event.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;

import java.io.File;

public class AdImageClickListener implements View.OnClickListener {

	final ADViewPapers owner;
	final ADImagePath path;

	public AdImageClickListener(ADViewPapers owner, ADImagePath path) {
	
		this.owner = owner;
		this.path = path;
	}
	 
	@Override
	public void onClick(View v) {
		File file = new File(path.nativePath);
		
		// the link is kept in the file name after '#', with '_' in place of '/'
		String url = null;
		if(file != null && file.exists()) {
			String fileName = file.getName();
			String[] arr = fileName.split("#");
			// For example the name ad#host_dir_page.html gives host/dir/page.html; only the text
			// between the first and second '#' is used, and the extension stays part of the link.
			url = arr[1].replaceAll("_", "/");
		}
		
		if(url != null) {
			if(owner.mAdHrefListener != null) {
				owner.mAdHrefListener.onAdHrefForward(path);
			} else {
				RequestBase msg = new RequestMessage(1, 2710);
                RequestParam param = new RequestParam(0, url);
                msg.setParam(param);
                RequestSender.executeRequest(msg);
                StatisticsManager.getInstance(owner.getContext()).recordEvent(
                        "001205", 
                        "\u5e7f\u544a\u4f4d", 
                        AdConstants.STAT_TAGS[0]);
			}
		}
	}
}
