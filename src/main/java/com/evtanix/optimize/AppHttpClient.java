package com.evtanix.optimize;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Requests to the app's HTTP services (push messages, news images): an address that starts with
 * "/" is a path of the app's own service ({@link UrlHelper#toServerUrl}). The form's params go in
 * the query of a GET, which is how the service takes them; the answer is UTF-8 text. A request is
 * tried the given number of times while the link fails; an answer other than 200 is an
 * {@link IOException}. These calls block, so they belong on a worker thread.
 */
public class AppHttpClient {
    static final int TIMEOUT_MILLIS = 10000;

    /** An answer whose body the caller reads from {@link #inputStream}. */
    public static class Response {
        public InputStream inputStream;
    }

    /** The full address: the service's for a path, with the params in its query. */
    static String buildUrl(String url, List<? extends NameValuePair> params) {
        StringBuilder sb = new StringBuilder(UrlHelper.toServerUrl(RequestSender.getAppContext(), url));
        if (params != null) {
            char sep = sb.indexOf("?") < 0 ? '?' : '&';
            for (NameValuePair p : params) {
                sb.append(sep).append(encode(p.getName())).append('=').append(encode(p.getValue()));
                sep = '&';
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The answer's text to the address with the params, tried at most {@code tries} times. */
    public static String request(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        String full = buildUrl(url, params);
        IOException last = new IOException("no try made: " + full);
        for (int i = 0; i < Math.max(1, tries); i++) {
            try {
                return get(full);
            } catch (ClientProtocolException e) {
                throw e;
            } catch (IOException e) {
                last = e;
                Logger.error("AppHttpClient", full + ": " + e.getMessage());
            }
        }
        throw last;
    }

    public static String post(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        return request(url, params, tries);
    }

    public static String sendRequest(String url, List<? extends NameValuePair> params, int tries)
            throws ClientProtocolException, IOException {
        return request(url, params, tries);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ClientProtocolException("HTTP " + status + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A GET of the address with the headers, its body left as a stream for the caller (who closes
     * it); with noCache no stored copy answers. Null when the link fails or the answer is not 200.
     */
    public static Response request(String url, Map<String, String> headers, boolean noCache) {
        String full = UrlHelper.toServerUrl(RequestSender.getAppContext(), url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setUseCaches(!noCache);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.error("AppHttpClient", full + ": HTTP " + status);
                conn.disconnect();
                return null;
            }
            Response response = new Response();
            response.inputStream = conn.getInputStream();
            return response;
        } catch (IOException e) {
            Logger.error("AppHttpClient", full + ": " + e.getMessage());
            return null;
        }
    }
}
