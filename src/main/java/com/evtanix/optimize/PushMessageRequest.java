package com.evtanix.optimize;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * The params of a push message list request: the user's phone, the day the list starts from
 * (yyyyMMdd), the page size and page, the forum (its id and code) and which messages by their read
 * flag ("-1" all, "0" unread, "1" read). Messages are asked for as the phone's (stationtype "SJ")
 * notices (msgtype "I"); type names the kind of list when set.
 */
public class PushMessageRequest {
    public String phone;
    public String startDate;
    public int pageSize;
    public String page = "1";
    public String forumId;
    public String forumCode;
    public String read;
    public String type;

    public PushMessageRequest(String phone, String startDate, int pageSize, String forumId, String forumCode,
            String read) {
        this.phone = phone;
        this.startDate = startDate;
        this.pageSize = pageSize;
        this.forumId = forumId;
        this.forumCode = forumCode;
        this.read = read;
    }

    private ArrayList<BasicNameValuePair> baseParams() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("stationtype", "SJ"));
        params.add(new BasicNameValuePair("msgtype", "I"));
        params.add(new BasicNameValuePair("fid", forumId));
        params.add(new BasicNameValuePair("forumcode", forumCode));
        return params;
    }

    /** The params of one page of the list. */
    public ArrayList<BasicNameValuePair> getParams() {
        ArrayList<BasicNameValuePair> params = baseParams();
        params.add(new BasicNameValuePair("startdate", startDate));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("read", read));
        if (type != null) {
            params.add(new BasicNameValuePair("type", type));
        }
        return params;
    }

    public ArrayList<BasicNameValuePair> toParams() {
        return getParams();
    }

    /** The params of one page of the history list, which has every message whatever its read flag. */
    public ArrayList<BasicNameValuePair> getHistoryParams() {
        ArrayList<BasicNameValuePair> params = baseParams();
        params.add(new BasicNameValuePair("startdate", startDate));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("page", page));
        return params;
    }

    /** The params of an operation on the forum: 4 clears its messages, 5 turns its prompt on, 6 off. */
    public ArrayList<BasicNameValuePair> getOptParams(int op) {
        ArrayList<BasicNameValuePair> params = baseParams();
        params.add(new BasicNameValuePair("op", String.valueOf(op)));
        return params;
    }
}
