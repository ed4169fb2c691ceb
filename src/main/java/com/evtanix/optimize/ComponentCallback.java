package com.evtanix.optimize;

/**
 * Marks a view that is a part of a page of the page framework, one the page that holds it (and
 * not the page container) tells of what happens.
 */
public interface ComponentCallback {
}
