/*
 * Full-screen viewer for one post image, given its URL, large-image path and small-image path
 * through the Intent. If the large image is already cached, it is scaled to the screen width and
 * shown at once; if not, the small image is shown and the large one is requested. Message 0 to the
 * handler then hides the progress bar and shows the large image from its path. Tapping the
 * background or pressing back closes the screen with a zoom-down animation, and onDestroy frees
 * the scaled copy.
 */
package com.evtanix.android.lgt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evtanix.optimize.BitmapLoader;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

public class ShowBigImgActivity extends Activity implements Handler.Callback, View.OnClickListener {
	/**
	 * Set from the Intent in loadFromIntent; handleMessage reloads the large image from imgPath.
	 */
	String imgUrl, imgPath, smallImgPath;
	private ImageView bigImage;
	private ProgressBar progressBar;
	private Handler handler;
	private View bgView;
	/**
	 * Screen width read in onCreate before loadFromIntent, so the first scaling has a value.
	 */
	private int windowWidth;
	// The copy scaleBitmap made; the other bitmaps shown are BitmapLoader's cached ones.
	private Bitmap scaledBitmap;

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		// Only what 0 is handled, and the method returns false in every case.
		if (what == 0) {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);

			if (bigImage != null) {
				// Passing a null request means only an already cached or on-disk bitmap is
				// returned, with no new download.
				Bitmap bigBm = BitmapLoader.getInstance().loadBitmap(getBaseContext(),
						2, imgPath, null);
				if (bigBm != null && bigBm.getWidth() > 0) {
					Bitmap b = scaleBitmap(windowWidth, bigBm);
					bigImage.setImageBitmap(b);
				}
			}
		}
		
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.BLACK));
		setContentView(R.layout.activity_showbigimg);
		// Created before loadFromIntent because the large-image request carries this handler.
		handler = new Handler(this);
		
		bgView = findViewById(R.id.bigimg_bg);
		bgView.setOnClickListener(this);
		bigImage = (ImageView) findViewById(R.id.img);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		windowWidth = StringUtils.getScreenWidth();

		loadFromIntent(getIntent());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithAnimation();
	}

	@Override
	public void onClick(View v) {
		finishWithAnimation();	
	}

	/**
	 * Called from onDestroy; once recycleBitmap has run, bigImage is null and later messages leave
	 * the view alone.
	 */
	private void release() {
		recycleBitmap();
		progressBar = null;
		bgView = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	/**
	 * overridePendingTransition after finish sets the exit animation for this screen.
	 */
	private void finishWithAnimation() {
		finish();
		overridePendingTransition(0, R.anim.scale_zoom_down);
	}

	/**
	 * Detaches the drawable first, so the view no longer refers to a bitmap that may be recycled.
	 */
	public void recycleBitmap() {
		if (bigImage == null)
			return;
		BitmapDrawable bitmapDrawable = (BitmapDrawable) bigImage
				.getDrawable();
		// Nulling bigImage makes later calls return at once.
		bigImage.setImageDrawable(null);
		bigImage = null;
		// Without an image drawable there is nothing to recycle.
		if (bitmapDrawable == null)
			return;
		bitmapDrawable.setCallback(null);
		Bitmap bitmap = bitmapDrawable.getBitmap();

		// Only this screen's scaled copy is recycled: the small image (and an unscaled large one)
		// is the cached bitmap the forum list still shows.
		if (bitmap != null && bitmap == scaledBitmap && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * A null Intent leaves all paths null and shows nothing.
	 */
	public void loadFromIntent(Intent intent) {
		if (intent == null)
			return;

		imgUrl = intent.getStringExtra("imgUrl");
		imgPath = intent.getStringExtra("imgPath");
		smallImgPath = intent.getStringExtra("smallImgPath");

		Bitmap newBitmap = null;

		// Request type 0 with this handler ties a later download to the what-0 branch of
		// handleMessage.
		newBitmap = BitmapLoader.getInstance().loadBitmap(getBaseContext(),	2, imgPath, newImageRequest(handler, 0, imgUrl, true));

		// A cached large image hides the progress bar at once; otherwise the bar stays visible
		// until message 0 arrives.
		if (bigImage != null) {
			if (newBitmap != null) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				Bitmap b = scaleBitmap(windowWidth, newBitmap);
				bigImage.setImageBitmap(b);
				System.out.println("大图有缓存了直接显示");
			} else {
				// large image not cached yet: show the small one meanwhile
				Bitmap smallBitmap = null;
				smallBitmap = BitmapLoader.getInstance().loadBitmap(getBaseContext(),
						2, smallImgPath, null);

				if (smallBitmap != null) {
					bigImage.setImageBitmap(smallBitmap);
					System.out.println("大图无缓存先显示小图");
				}
			}
		}
	}

	/**
	 * Scales to the window width, keeping the aspect ratio. For example, a 540-pixel-wide image on
	 * a 1080-pixel screen has scale 2.0 and becomes a new 1080-wide copy.
	 */
	private Bitmap scaleBitmap(int windowWidth,Bitmap bigBm) {
		Bitmap b = bigBm;
		if (bigBm != null && windowWidth > 0 && bigBm.getWidth() > 0) {
			float scale = (float)windowWidth/(float)bigBm.getWidth();
			// When the widths already match, the original bitmap is returned and scaledBitmap is
			// unchanged, so recycleBitmap leaves it alone.
			if (scale != 1.0f) {
				Matrix mMatrix = new Matrix();
				mMatrix.postScale(scale, scale);
				Log.i("ShowBigImgActivity", "handleMessage():window width="+windowWidth+", bitmap width="+bigBm.getWidth()+", scale="+scale);
				b = scaledBitmap = Bitmap.createBitmap(bigBm, 0, 0, bigBm.getWidth(), bigBm.getHeight(), mMatrix, false);
			}
		}
		return b;
	}

	/**
	 * Builds the request with handler, type and URL only; the memoryCache argument is not stored
	 * on it.
	 */
	private BitmapLoader.ImageRequest newImageRequest(Handler handler,
			int type, String url, boolean memoryCache) {
		BitmapLoader.ImageRequest imageRequest = new BitmapLoader.ImageRequest();
		imageRequest.handler = handler;
		imageRequest.type = type;
		imageRequest.url = url;
		return imageRequest;
	}
}
