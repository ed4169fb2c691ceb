package com.evtanix.optimize;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The auth server's answer about the phone bound to a user (XML, read by
 * {@link ColorUtil#parseXml}): what was asked (reqtype), the outcome code and message, and the
 * bound mobile.
 */
public class BindPhoneResult extends DefaultHandler {
    public String reqType;
    public String code;
    public String message;
    public String mobile;
    private final StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName.length() > 0 ? localName : qName;
        String value = text.toString().trim();
        if ("reqtype".equals(name)) {
            reqType = value;
        } else if ("code".equals(name)) {
            code = value;
        } else if ("message".equals(name)) {
            message = value;
        } else if ("mobile".equals(name)) {
            mobile = value;
        }
        text.setLength(0);
    }
}
