package com.evtanix.optimize;

/** A cell of a home page's grid node: its title and subtitle, picture, where it leads, statistics id. */
public class EntryItem {
    public String title;
    public String subtitle;
    public String imageUrl;
    public String jumpUrl;
    public String tjId;
}
