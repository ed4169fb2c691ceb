package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evtanix.android.component.hengtai.HTADViewPapers;
import com.evtanix.android.component.xiamen.FirstPageForXm;

/**
 * Puts a fetched picture into the image view that waits for it: an ad page's picture of the
 * rotating ads, or a product's picture on the home page. A picture that could not be had leaves
 * the view as it was (its default picture).
 */
public class ImageLoadCallback implements ImageLoader.ImageLoadCallback {
    final ImageView imageView;

    public ImageLoadCallback(HTADViewPapers.AdPagerAdapter adapter, HTADViewPapers.AdViewHolder holder) {
        this.imageView = holder.imageView;
    }

    public ImageLoadCallback(FirstPageForXm.ProductAdapter adapter, ImageView imageView, int position) {
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
