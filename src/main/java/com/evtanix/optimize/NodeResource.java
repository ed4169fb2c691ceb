package com.evtanix.optimize;

/** Another name for {@link TabComponent}: takes a home-page node's data. */
public interface NodeResource extends TabComponent {
}
