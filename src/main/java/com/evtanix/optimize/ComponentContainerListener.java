package com.evtanix.optimize;

import android.view.MenuItem;

/**
 * A page that fills in the main screen around it: its title bar (a null {@link TitleStruct}
 * keeps the page table's title) and whether the tab bar shows below it.
 */
public interface ComponentContainerListener {
    TitleStruct getTitleStruct();

    boolean getBottomVisiable();

    void onComponentContainerForeground();

    void onComponentContainerBackground();

    void onComponentContainerRemove();

    default boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
