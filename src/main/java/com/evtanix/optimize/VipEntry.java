package com.evtanix.optimize;

/** The entry of a home page's VIP node: its titles, pictures, where it leads and its statistics id. */
public class VipEntry {
    public String title;
    public int version;
    public String pic;
    public String imgUrl;
    public String jumpUrl;
    public String secondTitle;
    public String tjid;
}
