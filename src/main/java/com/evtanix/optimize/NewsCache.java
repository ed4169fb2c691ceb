package com.evtanix.optimize;

import java.util.HashMap;
import java.util.Map;

/** The news answers a list already has, by the address they came from. */
public class NewsCache {
    private final Map<String, NewsResponse> answers = new HashMap<String, NewsResponse>();

    public synchronized NewsResponse get(String url) {
        return answers.get(url);
    }

    public synchronized void put(String url, NewsResponse answer) {
        answers.put(url, answer);
    }

    public synchronized void remove(String url) {
        answers.remove(url);
    }

    public synchronized void clear() {
        answers.clear();
    }
}
