package com.evtanix.optimize;

/**
 * Ids of the market pages: the server page that answers the valuation page's groups, and the
 * prefixes of the statistics names of the app's tabs (quotes, news, trade, other), such as
 * "hangqing.navi.3". {@link #PREFIXES} is another name of {@link #prefixes}.
 */
public class PageIds {
    public static final int pageId = 1287;
    public static final String[] prefixes = {"hangqing", "zixun", "jiaoyi", "qita"};
    public static final String[] PREFIXES = prefixes;
}
