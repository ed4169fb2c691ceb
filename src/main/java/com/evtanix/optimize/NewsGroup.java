package com.evtanix.optimize;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A news answer of entries in groups: an XML list of group elements, each of whose child elements
 * (such as title, listname, url) is a value of its key; a key may come many times in a group.
 */
public class NewsGroup extends NewsResponse {
    private final List<NewsItem> items = new ArrayList<NewsItem>();

    public int size() {
        return items.size();
    }

    public NewsItem getItem(int index) {
        return items.get(index);
    }

    /** The groups of the XML; null when it is no such XML. */
    public static NewsGroup parse(String xml) {
        NewsGroup group = new NewsGroup();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            NewsItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getDepth() == 2) {
                        item = new NewsItem();
                        group.items.add(item);
                    } else if (parser.getDepth() == 3 && item != null) {
                        item.addValue(parser.getName(), parser.nextText().trim());
                    }
                }
            }
            return group;
        } catch (Exception e) {
            Logger.error("NewsGroup", e.getMessage());
            return null;
        }
    }
}
