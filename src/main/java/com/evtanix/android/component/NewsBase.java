package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NewsCache;
import com.evtanix.optimize.NewsGroup;
import com.evtanix.optimize.NewsResponse;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.UiManager;
import com.evtanix.optimize.UrlHelper;
import com.evtanix.plat.android.R;

/**
 * A list whose rows come from the app's HTTP service as an XML list of groups ({@link NewsGroup}):
 * its address format comes from the layout (requestUrl; an address that is a path goes on the
 * app's HTTP service). An answer already had is taken from the list's {@link NewsCache}; otherwise
 * it is fetched on a worker thread, with a waiting notice, and handed to the list on its own
 * thread ({@link #onDataReceived}). The list hears each step in {@link #handleEvent}: the request
 * went (1), the data came (2), the request failed (3).
 */
public abstract class NewsBase extends ListView {
    public static final int EVENT_REQUEST = 1;
    public static final int EVENT_DATA = 2;
    public static final int EVENT_ERROR = 3;

    /** The address format of the list's request. */
    protected String urlFormat;
    protected NewsCache newsCache;
    private String lastUrl;
    /** The pull-to-refresh view the list sits in, whose refresh an answer (or a failure) ends. */
    private PullToRefreshExpandableListView pullToRefresh;

    public NewsBase(Context context) {
        super(context);
        init(context, null);
    }

    public NewsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context, attrs);
    }

    public NewsBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewsBase);
        urlFormat = ta.getString(R.styleable.NewsBase_requestUrl);
        ta.recycle();
    }

    /** Sets the list up, once its attributes are read. */
    protected void init(Context context, AttributeSet attrs) {
    }

    /** A step of the list's request; a failed one is logged. */
    protected void handleEvent(int type) {
        if (type == EVENT_ERROR) {
            Logger.error(getClassName(), "no answer for " + lastUrl);
        }
    }

    /** The list's name in the log. */
    protected String getClassName() {
        return getClass().getSimpleName();
    }

    public void setPullToRefresh(PullToRefreshExpandableListView pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    private void endRefresh() {
        if (pullToRefresh != null) {
            pullToRefresh.onRefreshComplete();
        }
    }

    /** The answer of the list's request, on the list's thread. */
    protected abstract void onDataReceived(NewsResponse data);

    /**
     * Asks for the address's rows (from the cache when it has them), showing the waiting notice of
     * the string resource (0 for none) while they load.
     */
    protected void sendRequest(String url, final NewsCache cache, int waitingTextRes) {
        final String address = UrlHelper.toServerUrl(getContext(), url);
        lastUrl = url;
        NewsResponse cached = cache.get(address);
        if (cached != null) {
            onDataReceived(cached);
            handleEvent(EVENT_DATA);
            endRefresh();
            return;
        }
        final UiManager ui = RequestSender.getUiManager();
        if (ui != null && waitingTextRes != 0) {
            ui.showProgressDialog(null, null, getResources().getString(waitingTextRes));
        }
        handleEvent(EVENT_REQUEST);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String text = StringUtils.httpGet(address);
                final NewsGroup answer = text == null ? null : NewsGroup.parse(text);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (ui != null && waitingTextRes != 0) {
                            ui.dismissProgressDialog();
                        }
                        endRefresh();
                        if (answer == null) {
                            handleEvent(EVENT_ERROR);
                            return;
                        }
                        cache.put(address, answer);
                        onDataReceived(answer);
                        handleEvent(EVENT_DATA);
                    }
                });
            }
        });
    }

    /** Asks again for the last rows, not from the cache (a pull to refresh). */
    public void requestWhenPullToFresh() {
        if (lastUrl != null && newsCache != null) {
            newsCache.remove(UrlHelper.toServerUrl(getContext(), lastUrl));
            sendRequest(lastUrl, newsCache, 0);
        }
    }

    /** Drops what the list keeps: its cache of answers. */
    protected void releaseResources() {
        if (newsCache != null) {
            newsCache.clear();
        }
    }
}
