package com.evtanix.optimize;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * The receipt that a push message was read, sent in two steps: that the user opened it, then that
 * reading it ended. Both name the user's phone and the message.
 */
public class ReadReceipt {
    private final String phone;
    private final String msgId;

    public ReadReceipt(String phone, String msgId) {
        this.phone = phone;
        this.msgId = msgId;
    }

    private ArrayList<BasicNameValuePair> params(String step) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("stationtype", "SJ"));
        params.add(new BasicNameValuePair("msgid", msgId));
        params.add(new BasicNameValuePair("step", step));
        return params;
    }

    /** The first step: the message was opened. */
    public ArrayList<BasicNameValuePair> getReadParams() {
        return params("read");
    }

    /** The second step: reading it ended. */
    public ArrayList<BasicNameValuePair> getReadEndParams() {
        return params("end");
    }
}
