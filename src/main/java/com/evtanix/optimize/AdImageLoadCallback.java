/*
 * Receives the result of one ad image load and puts either the loaded bitmap or the pager's
 * default bitmap into that page's image view; only a real bitmap with a non-null url is reported
 * to the pager's load listener, along with the ad path and page position.
 */
package com.evtanix.optimize;

import android.graphics.Bitmap;

import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;

public class AdImageLoadCallback implements ImageLoader.ImageLoadCallback {

	final ADViewPapers.AdPagerAdapter holder;
	final ADViewPapers.AdImageHolder viewHolder;
	final ADImagePath path;
	final int position;

	public AdImageLoadCallback(ADViewPapers.AdPagerAdapter holder, ADViewPapers.AdImageHolder viewHolder, ADImagePath path, int position) {
	
		this.holder = holder;
		this.viewHolder = viewHolder;
		this.path = path;
		this.position = position;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if (bitmap != null) {
			if(url ==null){
				viewHolder.image.setImageBitmap(holder.papers.defaultBitmap);
			}else{
			viewHolder.image.setImageBitmap(bitmap);
			if(holder.papers.mAdLoadListenerLists != null) {
				holder.papers.mAdLoadListenerLists.onAdLoad(bitmap, path, position);
				}
			}
		} else {
			viewHolder.image.setImageBitmap(holder.papers.defaultBitmap);
		}
		
	}
}
