package com.evtanix.optimize;

import com.evtanix.android.view.CustomShowTypeList;

/**
 * One row of a {@link CustomShowTypeList}: its show type (ITEM_SHOW_TYPE_*), whether it can be
 * clicked (ITEM_CLICKABLE_*), its title and its hint.
 */
public class ListItemData {
    private final int showType;
    private final int clickableType;
    private final String title;
    private final String hint;

    public ListItemData(int showType, int clickableType, String title, String hint) {
        this.showType = showType;
        this.clickableType = clickableType;
        this.title = title;
        this.hint = hint;
    }

    public int getShowType() {
        return showType;
    }

    public int getClickableType() {
        return clickableType;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }
}
