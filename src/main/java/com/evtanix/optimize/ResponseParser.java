package com.evtanix.optimize;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;

/**
 * Reads an answer document (XML) of the server into its fields ({@link FieldTable}): e.g.
 * {@code <ret code="0" msg=""/>} gives the fields code and msg.
 */
public class ResponseParser {

    /**
     * The document's fields, or null when it is no XML document. The encoding is the document's
     * own (its declaration, else UTF-8) when none is given.
     */
    public static ResponseNode parse(String encoding, InputStream in) {
        FieldTable table = new FieldTable();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, encoding);
            String element = null;
            StringBuilder text = new StringBuilder();
            boolean leaf = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        table.add(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    element = parser.getName();
                    text.setLength(0);
                    leaf = true;
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (leaf && text.toString().trim().length() > 0) {
                        table.add(element, text.toString().trim());
                    }
                    leaf = false;
                    text.setLength(0);
                }
            }
        } catch (Exception e) {
            Logger.error("ResponseParser", "not a document: " + e.getMessage());
            return null;
        }
        return table;
    }
}
