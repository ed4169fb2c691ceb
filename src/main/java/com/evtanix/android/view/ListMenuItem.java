package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * A row of a trading menu: its icon (none when the data has none), its name and a mark for a new
 * entry, and the page id the row opens ({@link MenuItemData}).
 */
public class ListMenuItem extends LinearLayout {

    /** A menu row's data: name, icon (a drawable, 0 or -1 for none), page id and the new mark. */
    public static class MenuItemData {
        public final String title;
        public final int imageId;
        public final int pageId;
        public final boolean isNew;
        /** The id a menu click routes by: the same as pageId. */
        public final int menuId;

        public MenuItemData(String title, int imageId, int pageId, boolean isNew) {
            this.title = title;
            this.imageId = imageId;
            this.pageId = pageId;
            this.isNew = isNew;
            this.menuId = pageId;
        }
    }

    private MenuItemData model;

    public ListMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the row's data. */
    public void setValue(MenuItemData data) {
        model = data;
        ImageView icon = (ImageView) findViewById(R.id.list_menu_item_icon);
        if (data.imageId > 0) {
            icon.setImageResource(data.imageId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.list_menu_item_name)).setText(data.title);
        findViewById(R.id.list_menu_item_new).setVisibility(data.isNew ? View.VISIBLE : View.GONE);
    }

    public MenuItemData getItemModel() {
        return model;
    }
}
