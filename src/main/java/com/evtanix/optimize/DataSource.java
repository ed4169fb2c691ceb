package com.evtanix.optimize;

/**
 * Where data that a {@link DataListener} hears comes from (a page's own request or a push).
 */
public interface DataSource {
}
