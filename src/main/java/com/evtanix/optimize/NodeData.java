package com.evtanix.optimize;

/** Another name for {@link TabComponent}: takes a home-page node's data. */
public interface NodeData extends TabComponent {
}
