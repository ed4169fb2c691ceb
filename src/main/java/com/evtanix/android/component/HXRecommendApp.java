package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.UrlHelper;
import com.evtanix.plat.android.R;

/**
 * The settings' list of recommended apps, from the app's HTTP service ({@link #PATH}: one app a
 * line, its name and its address split by a tab). A tap on an app opens its address.
 */
public class HXRecommendApp extends LinearLayout implements View.OnClickListener {
    static final String PATH = "/recommend/apps";

    private boolean dataSet;
    /** Whether an answer still on its way is to be shown (not after {@link #clearListener()}). */
    private volatile boolean listening;

    public HXRecommendApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Asks the service for the apps, in the background; they show once they come. */
    public void requestData() {
        listening = true;
        final String url = UrlHelper.toServerUrl(getContext(), PATH);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String text = StringUtils.httpGet(url);
                if (text == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listening) {
                            setApps(text);
                        }
                    }
                });
            }
        });
    }

    private void setApps(String text) {
        removeAllViews();
        for (String line : text.split("\n")) {
            int tab = line.indexOf('\t');
            if (tab <= 0) {
                continue;
            }
            TextView app = new TextView(getContext());
            app.setText(line.substring(0, tab));
            app.setTag(line.substring(tab + 1).trim());
            app.setPadding(20, 16, 20, 16);
            app.setOnClickListener(this);
            addView(app);
        }
        dataSet = true;
        changeBackage();
    }

    /** Whether the apps have been shown. */
    public boolean isSetData() {
        return dataSet;
    }

    /** Drops an answer still on its way (the settings page is removed). */
    public void clearListener() {
        listening = false;
    }

    /** Takes the colours of the theme in use. */
    public void changeBackage() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.toServerUrl(getContext(), (String) v.getTag())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
