/*
 * Applies load results to an ad pager on the handler's thread. Message 105 carries a list of image
 * paths to show; message 106 falls back to the default image when a resource id is set, and other
 * codes are ignored.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;

import java.util.ArrayList;

public class AdPapersHandler extends Handler {

	final ADViewPapers owner;

	public AdPapersHandler(ADViewPapers owner) {
	
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 105:
				ArrayList<ADImagePath> netpathlist = (ArrayList<ADImagePath>) msg.obj;
				owner.setImage(netpathlist);
				break;
				
			case 106:
				if (owner.resId != 0) {
					owner.setDeafaultImage();
				}
				// reset so that the next request is not held back
				owner.lastRequestOPLogoTime = 0;
				break;
			
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
