package com.evtanix.optimize;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request of a wealth service's JSON interface ({@link ApiConfig}): its path, its params and
 * whether its answer may be kept. A kept answer stands in for the service while the service
 * cannot be reached, for the same path and params. {@link #execute} blocks, so it belongs on a
 * worker thread.
 */
public class HttpRequest {
    /** The answers kept, by the address and params of the request. */
    private static final Map<String, String> cache = new HashMap<String, String>();

    public final String url;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public boolean useCache;

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * The service's answer; when the service cannot be reached and {@link #useCache} is set, the
     * answer kept for these params, if any.
     */
    public String execute() throws IOException {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        String key = url + "?" + params;
        try {
            String answer = HttpClientUtils.post(url, pairs, 1);
            if (useCache) {
                synchronized (cache) {
                    cache.put(key, answer);
                }
            }
            return answer;
        } catch (IOException e) {
            String kept = null;
            if (useCache) {
                synchronized (cache) {
                    kept = cache.get(key);
                }
            }
            if (kept == null) {
                throw e;
            }
            Logger.warn("HttpRequest", key + " from the cache: " + e.getMessage());
            return kept;
        }
    }
}
