package com.evtanix.optimize;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the alert server's answers to a delete or a change of an alert: an XML result whose
 * status is 1 when it was done and 0 when not, and, for a change, the alert's id (which a change
 * may renew).
 */
public class WarningResponseParser {
    private static final WarningResponseParser INSTANCE = new WarningResponseParser();

    public static WarningResponseParser getInstance() {
        return INSTANCE;
    }

    /** The answer to a delete. */
    public static class DeleteResponse {
        int status = -1;

        public int getStatus() {
            return status;
        }
    }

    /** The answer to a change of an alert's value. */
    public static class ModifyResponse extends DeleteResponse {
        String id;

        public String getId() {
            return id;
        }
    }

    /** The delete's answer, or null when it is no such XML. */
    public DeleteResponse parseDelete(InputStream in) {
        DeleteResponse response = new DeleteResponse();
        return parse(in, response) ? response : null;
    }

    /** The change's answer, or null when it is no such XML. */
    public ModifyResponse parseModify(InputStream in) {
        ModifyResponse response = new ModifyResponse();
        return parse(in, response) ? response : null;
    }

    private static boolean parse(InputStream in, DeleteResponse response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("status".equals(parser.getName())) {
                    response.status = Integer.parseInt(parser.nextText().trim());
                } else if ("id".equals(parser.getName()) && response instanceof ModifyResponse) {
                    ((ModifyResponse) response).id = parser.nextText().trim();
                }
            }
            return response.status != -1;
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            Logger.error("WarningResponseParser", e.getMessage());
            return false;
        }
    }
}
