package com.evtanix.optimize;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

import java.io.IOException;
import java.util.List;

/**
 * Requests to the wealth services' JSON interfaces ({@link ApiConfig}): the params go in the query
 * of a GET on the app's HTTP service, the answer is UTF-8 text, and a request is tried the given
 * number of times while the link fails (see {@link AppHttpClient}). It blocks, so it belongs on a
 * worker thread.
 */
public class HttpClientUtils {

    public static String post(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        return AppHttpClient.request(url, params, tries);
    }

    public static String postForm(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        return post(url, params, tries);
    }

    public static String request(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        return post(url, params, tries);
    }

    public static String requestString(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        return post(url, params, tries);
    }
}
