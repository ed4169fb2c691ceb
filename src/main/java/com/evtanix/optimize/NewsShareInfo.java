package com.evtanix.optimize;

/**
 * One message of the message centre as its service lists it: id, title, when it was sent (time in
 * milliseconds, rtime as "yyyy-MM-dd HH:mm:ss"), how it came (operaType: 1 push, 2 in-app letter
 * with a page address, 3 reminder), its group (bmsgType), whether it is pinned or deleted, and
 * whether the user read it. A push also names its sequence, creation time, stock and type.
 */
public class NewsShareInfo {
    public String id;
    public String title;
    public long time;
    public int operaType;
    public int bmsgType;
    public String rtime;
    public String top;
    public String del;
    public boolean isRead;
    public String url;
    public String seq;
    public String ctime;
    public String stockCode;
    public int type;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
