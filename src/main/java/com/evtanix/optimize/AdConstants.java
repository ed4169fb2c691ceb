package com.evtanix.optimize;

/** The statistics tags of the ads: [0] a click on an ad place's ad. */
public class AdConstants {
    public static final String[] STAT_TAGS = {"ad_click"};
}
