package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The first-run guide shown before the main screen: its layout's picture; a tap ends the guide and
 * opens the main screen.
 */
public class GuideView extends ImageView implements View.OnClickListener {
    private Activity activity;
    private Intent intent;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** The screen that shows the guide and the intent that the guide leads to. */
    public void setTransforData(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void recycleBitmap() {
        setImageDrawable(null);
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof AndroidLogoActivity) {
            AndroidLogoActivity.callPostGuideLaunch((AndroidLogoActivity) activity);
        }
    }
}
