package com.evtanix.optimize;

/** One ad of the rotating ads: its picture's address and the page it leads to. */
public class AdItem {
    public String imageUrl;
    public String jumpUrl;
}
