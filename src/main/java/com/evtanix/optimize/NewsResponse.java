package com.evtanix.optimize;

/** An answer of the app's HTTP service to a news list's request, as the list reads it. */
public abstract class NewsResponse {
}
