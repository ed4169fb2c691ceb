package com.evtanix.optimize;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article of a news column of the wealth services (id, title, content and publish time), and
 * the request for a page of a column's articles: the column (forum id), the page size and page,
 * and whether only its headlines are asked for.
 */
public class ForumItem implements Serializable {
    private String forumId;
    private String pageSize;
    private String pageIndex;
    private String headline;
    /** Articles up to this time ("yyyy-MM-dd HH:mm:ss"), when the request names one. */
    private String time;

    private String id;
    private String title;
    private String content;
    private String publishTime;

    /** An article, as a list gives it. */
    public ForumItem() {
    }

    /** The request for a page of the column's articles. */
    public ForumItem(String forumId, String pageSize, String pageIndex, String headline) {
        this.forumId = forumId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.headline = headline;
    }

    /** The request for a page of the columns' articles up to a time. */
    public ForumItem(String forumId, String pageSize, String pageIndex, String headline, String time) {
        this(forumId, pageSize, pageIndex, headline);
        this.time = time;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The request's params: fid, pagesize, page and headline. */
    public List<BasicNameValuePair> getPostParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("fid", forumId));
        params.add(new BasicNameValuePair("pagesize", pageSize));
        params.add(new BasicNameValuePair("page", pageIndex));
        params.add(new BasicNameValuePair("headline", headline));
        return params;
    }

    /** The request's params, with its time when it has one. */
    public ArrayList<BasicNameValuePair> toParams() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(getPostParams());
        if (time != null) {
            params.add(new BasicNameValuePair("time", time));
        }
        return params;
    }

    /** The articles of a list's JSON: id, title, content (may be left out) and time. */
    public static List<ForumItem> parseList(String json) throws JSONException {
        List<ForumItem> items = new ArrayList<ForumItem>();
        if (json == null || json.length() == 0) {
            return items;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            items.add(parse(array.getJSONObject(i)));
        }
        return items;
    }

    /** An article from its JSON. */
    public static ForumItem parse(JSONObject object) {
        ForumItem item = new ForumItem();
        item.id = object.optString("id");
        item.title = object.optString("title");
        item.content = object.optString("content");
        item.publishTime = object.optString("time");
        return item;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** When the article was published, as the service sent it ("yyyy-MM-dd HH:mm:ss"). */
    public String getPublishTime() {
        return publishTime;
    }

    public String getTime() {
        return getPublishTime();
    }
}
