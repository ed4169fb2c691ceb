package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.LongValueComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The company notices of a stock, a view of another version of the app: only what its extracted
 * listeners use. It lists the notices it is given, one line each ("date title"), in time order
 * ({@link LongValueComparator}, earliest first).
 */
public class CompanyNoticeContent extends LinearLayout {

    public CompanyNoticeContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CompanyNoticeContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the list with these notices: the key is the notice's time in milliseconds, the
     * value its title. A null map empties the list.
     */
    @SuppressWarnings("unchecked")
    public void setNotices(Map<Long, String> notices) {
        removeAllViews();
        if (notices == null) {
            return;
        }
        List<Long> times = new ArrayList<Long>(notices.keySet());
        Collections.sort(times, new LongValueComparator(this));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (Long time : times) {
            TextView line = new TextView(getContext());
            String date = time == null ? "" : format.format(new Date(time.longValue()));
            line.setText(date + " " + notices.get(time));
            addView(line);
        }
    }
}
