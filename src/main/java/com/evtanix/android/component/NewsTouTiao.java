/*
 * Shows headline news as a list whose header is an ads strip. onFinishInflate adds the strip and
 * the article adapter; onForeground restarts the strip and calls load, which fetches JSON on a
 * worker thread, keeps the ads showing now, writes them to a cache file and posts show to the UI
 * thread to fill the strip, the headline and the articles. Taps on the strip or a row go through
 * open, which sends the address to WEB_FRAME. onBackground stops the strip and onRemove releases
 * it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.AppHttpClient;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DateFormatUtil;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NewsAdModel;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The headline news: the strip of ads ({@link NewsTouTiaoAdsView}) on top, the headline first in
 * it, and the headline articles below. Both come from the news service each time the page shows;
 * the ads are kept for the strip to show at once next time. A tap opens the headline, an article
 * or an ad's page on the operations page (frame {@link #WEB_FRAME}).
 */
public class NewsTouTiao extends ListView implements AdapterView.OnItemClickListener, ComponentLifecycle {
    /** The page that shows an address (param 19). */
    public static final int WEB_FRAME = 2798;

    /**
     * Created in onFinishInflate; the lifecycle methods use it, so they rely on inflation having
     * finished.
     */
    private NewsTouTiaoAdsView adsView;
    /**
     * Null until an answer carries a "headline" object; until then a tap on the strip opens
     * nothing.
     */
    private NewsAdModel.AdItem headline;
    /**
     * Only changed inside show, which runs on the UI thread, so the adapter and the click handler
     * read it on that same thread.
     */
    private final ArrayList<JSONObject> articles = new ArrayList<JSONObject>();
    private final ArticleAdapter adapter = new ArticleAdapter();

    public NewsTouTiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with the list as parent for its layout params but not attached, since
        // addHeaderView adds it; the header goes in before setAdapter, which older platform
        // versions require.
        adsView = (NewsTouTiaoAdsView) LayoutInflater.from(getContext()).inflate(R.layout.view_news_toutiao_ads,
                this, false);
        adsView.setNewTouTiao(this);
        addHeaderView(adsView);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /** Loads the headline, the ads and the articles from the news service. */
    private void load() {
        final String url = getResources().getString(R.string.news_toutiao_url);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed request or unparsable JSON is only logged; nothing is posted and
                    // the list keeps what it showed.
                    final JSONObject json = new JSONObject(AppHttpClient.request(url, null, 2));
                    // Only the ads that show now; they are kept for the strip's next start.
                    final ArrayList<NewsAdModel.AdItem> ads = new ArrayList<NewsAdModel.AdItem>();
                    // Each ad is checked against the time of its own check, and only those showing
                    // then are kept and cached.
                    for (NewsAdModel.AdItem ad : NewsAdModel.parse(json.optJSONArray("ads"))) {
                        if (ad.isShowing(System.currentTimeMillis())) {
                            ads.add(ad);
                        }
                    }
                    // The cache file is written on the worker thread before the post, at the cache
                    // directory plus "zixunad".
                    adsView.writeCache(getContext().getCacheDir().getAbsolutePath() + File.separator + "zixunad", ads);
                    // show touches views and the adapter's list, so it is posted to the list's
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            show(json, ads);
                        }
                    });
                } catch (IOException e) {
                    Logger.error("NewsTouTiao", "load: " + e.getMessage());
                } catch (JSONException e) {
                    Logger.error("NewsTouTiao", "load: " + e.getMessage());
                }
            }
        });
    }

    private void show(JSONObject json, ArrayList<NewsAdModel.AdItem> ads) {
        adsView.setAdapterData(ads);
        // An answer without "headline" keeps the previous headline and does not notify the strip.
        JSONObject top = json.optJSONObject("headline");
        if (top != null) {
            headline = NewsAdModel.AdItem.parse(top);
            adsView.notifyLoadFinished(headline);
        }
        // The articles are replaced, not appended to; a missing "list" leaves the list empty.
        articles.clear();
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            articles.add(list.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
    }

    private static void open(String url) {
        // A null or empty address is ignored, so an article without "url" does nothing on a tap.
        if (url != null && url.length() > 0) {
            RequestMessage message = new RequestMessage(1, WEB_FRAME);
            message.addParam(new RequestParam(19, url));
            RequestSender.send(message);
        }
    }

    /** A tap on the strip's first page (the headline) or on an article. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The strip is the list's header, so a tap on it arrives here as the clicked view itself.
        if (view == adsView) {
            if (headline != null) {
                open(headline.getJumpUrl());
            }
        } else {
            // Positions count the header: with one header, position 3 is article index 2; the
            // bounds check skips any position outside the articles.
            int index = position - getHeaderViewsCount();
            if (index >= 0 && index < articles.size()) {
                open(articles.get(index).optString("url"));
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        // The strip is told to iterate, its task removed and its iteration started, in this order,
        // and then fresh data is loaded, so every return to the foreground reloads.
        adsView.setNeedIterator(true);
        adsView.removeTask();
        adsView.iteratorviews();
        load();
    }

    @Override
    public void onBackground() {
        // Stops the strip only; a load already under way still posts its answer to the list.
        adsView.setNeedIterator(false);
        adsView.removeTask();
    }

    @Override
    public void onRemove() {
        adsView.release();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    class ArticleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and both its text views are set again each time, so no
            // text from an earlier article stays.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_newsgroup_item, parent, false);
            JSONObject article = articles.get(position);
            ((TextView) row.findViewById(R.id.view_newsgroup_item_title)).setText(article.optString("title"));
            ((TextView) row.findViewById(R.id.view_newsgroup_item_source)).setText(
                    DateFormatUtil.format(article.optString("time")));
            return row;
        }
    }
}
