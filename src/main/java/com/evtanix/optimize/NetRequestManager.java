package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The five-minute cache of curve answers, by address ({@link CurveUtils#getKlineUrl}) and head
 * ({@link #buildHead}): a look-up finds the answer stored less than five minutes ago, or none, and
 * hands it to the callback on the shared executor ({@link ThreadPool}); a store keeps an answer.
 */
public class NetRequestManager {
    public static final long CACHE_MILLIS = 5 * 60 * 1000L;

    /** Gets the outcome of a look-up or store. */
    public interface NetCallback<T> {
        /** The look-up's outcome, for the requests that asked. */
        void onResponse(T request, CopyOnWriteArrayList<CurveDataManager.RequestInfo> requests);

        /** The answer was stored for the request. */
        void onCached(T request, CurveDataManager.RequestInfo requestInfo);
    }

    private static class Entry {
        final StuffCurveStruct struct;
        final long time;

        Entry(StuffCurveStruct struct, long time) {
            this.struct = struct;
            this.time = time;
        }
    }

    private final HashMap<String, Entry> cache = new HashMap<String, Entry>();

    /** The head of an entry: the link type, the data head and the window, packed in one number. */
    public static int buildHead(int connType, int head, int window) {
        return (connType & 0xff) << 24 | (head & 0xffff) << 8 | window & 0xff;
    }

    public void sendRequest(final String url, final int head, final NetCallback<NetRequest> callback,
            final CopyOnWriteArrayList<CurveDataManager.RequestInfo> requests) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NetRequest request = new NetRequest();
                request.setUrl(url);
                request.setCacheStruct(find(url, head));
                callback.onResponse(request, requests);
            }
        });
    }

    public void sendCacheRequest(String url, int head, NetCallback<NetRequest> callback, NetRequest request,
            CurveDataManager.RequestInfo requestInfo) {
        if (url != null && request.getCacheStruct() != null) {
            synchronized (cache) {
                cache.put(key(url, head), new Entry(request.getCacheStruct(), System.currentTimeMillis()));
            }
            callback.onCached(request, requestInfo);
        }
    }

    /** The answer stored under the address less than five minutes ago, or null. */
    public StuffCurveStruct find(String url, int head) {
        if (url == null) {
            return null;
        }
        synchronized (cache) {
            Entry entry = cache.get(key(url, head));
            if (entry == null || System.currentTimeMillis() - entry.time >= CACHE_MILLIS) {
                cache.remove(key(url, head));
                return null;
            }
            return entry.struct;
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    private static String key(String url, int head) {
        return head + ":" + url;
    }
}
