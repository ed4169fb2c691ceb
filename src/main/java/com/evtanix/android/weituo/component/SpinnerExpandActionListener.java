package com.evtanix.android.weituo.component;

/**
 * Told of the row chosen in a {@link HexinSpinnerExpandView}: its position and the list's flag.
 */
public interface SpinnerExpandActionListener {
    void onEvent(Object actionId, Object params);
}
