package com.evtanix.optimize;

/**
 * The app's text helpers ({@link StringUtils}) under the name the trade pages use, with the
 * market checks they make on a code's market ({@link RequestSender#getMarketId(String)}).
 */
public class ColorUtil extends StringUtils {

    /** Whether the market is a foreign one (Hong Kong, US), whose volumes are not in lots of 100. */
    public static boolean isForeignMarket(String marketId) {
        return isSpecialMarket(marketId);
    }

    /**
     * Whether a trade page opened for a stock resets where going back leads (to the buy or the
     * sell page): where pages open with a transition, the one opened for a stock comes on top of
     * the other trade pages.
     */
    public static boolean needResetPosition() {
        return isTransitionEnabled();
    }

    /**
     * Reads an XML answer into the handler (such as a {@link BindPhoneResult}); a broken answer
     * leaves what was read so far and is logged.
     */
    public static void parseXml(java.io.InputStream in, org.xml.sax.helpers.DefaultHandler handler) {
        try {
            javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (Exception e) {
            Logger.error("ColorUtil", "parseXml: " + e.getMessage());
        }
    }
}
