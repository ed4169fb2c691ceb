package com.evtanix.optimize;

/** Told the index of the item chosen on a tool bar. */
public interface SelectedIndexChangeListener {
    void onSelectedIndexChange(int newIndex);
}
