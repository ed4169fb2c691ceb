/*
 * Base list view that shows ListItemData entries, each rendered with a layout picked by its show
 * type and enabled only when its clickable type allows it. Subclasses fill the items array and
 * call refreshItems, which copies it into the inner ItemAdapter and notifies the list. Every
 * constructor runs init, which wires up the adapter, the click listener, and the themed divider
 * and selector. On API level 14 and later, the first visible position is saved on detach and
 * restored on reattach.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ListItemData;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 可多类型单项布局显示的公共内容列表
 *
 */
public class CustomShowTypeList extends ListView implements AdapterView.OnItemClickListener {
    /**
     * Show-type values are matched in getView against getShowType(); ITEM_SHOW_TYPE_ZHUANQU has no
     * case there and renders as an empty view.
     */
    public final static int ITEM_SHOW_TYPE_TITLELABEL = 0;// 标题样式1，显示一个带提示标签的标题

    public final static int ITEM_SHOW_TYPE_SINGLELINE = 1;// 标题样式2，显示一个标题
    // 可以放置一个图标表示展开还是闭合，子类根据需要自行增加处理

    public final static int ITEM_SHOW_TYPE_DOUBLELINE = 2;// 显示两个单项垂直排列

    public static final int ITEM_SHOW_TYPE_ZHUANQU = 3;// 显示专区的标题

    /**
     * Checked in isEnabled; any value other than these two also disables the row.
     */
    public final static int ITEM_CLICKABLE_FALSE = 0;// 序列项不可响应

    public final static int ITEM_CLICKABLE_TRUE = 1;// 序列项可选择

    protected ItemAdapter adapter;

    /**
     * Written by subclasses; the adapter sees changes only after refreshItems.
     */
    protected ListItemData[] items;// 显示item的内容数据

    /**
     * -1 means no position has been saved yet, and onAttachedToWindow then skips the restore.
     */
    private int savedPosition = -1;// 保存移除至后台时焦点的坐标

    public CustomShowTypeList(Context context) {
        super(context);
        init();
    }

    public CustomShowTypeList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomShowTypeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        adapter = new ItemAdapter();

        setAdapter(adapter);

        setOnItemClickListener(this);

        setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(),
                R.color.list_divide_color)));
        setDividerHeight(1);
        setSelector(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * 重新刷新列表显示的内容，数据源变化时调用
     */
    protected void refreshItems() {
        // A null array is ignored by setItems, so the previous contents stay on screen.
        adapter.setItems(items);
    }

    /**
     * Does nothing here; subclasses override it to react to taps on enabled rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // TODO 处理响应事件
    }

    public class ItemAdapter extends BaseAdapter {
        /**
         * Refilled only by setItems, so replacing entries in the subclass array has no effect
         * until refreshItems runs again.
         */
        private ArrayList<ListItemData> items;

        public ItemAdapter() {
            super();
            items = new ArrayList<ListItemData>();
        }

        @Override
        public boolean isEnabled(int position) {
            // Null entries and unknown clickable types count as disabled, so the list neither
            // highlights nor clicks them.
            ListItemData data = items.get(position);
            if (data != null) {
                int type = data.getClickableType();
                if (type == ITEM_CLICKABLE_FALSE) {
                    return false;
                } else if (type == ITEM_CLICKABLE_TRUE) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            ListItemData data = items.get(position);
            if (data != null) {
                return data.getShowType();
            }
            // -1 for a null entry sends getView to its default case, which returns an empty View.
            return -1;
        }

        public void setItems(ListItemData[] items) {
            if (items != null) {
                // Builds a fresh list rather than clearing the old one, then notifies so the
                // ListView asks again for the count and the views.
                ArrayList<ListItemData> list = new ArrayList<ListItemData>();
                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                }
                this.items = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is created for each call; convertView is not used.
            View ret = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());

            ListItemData data = items.get(position);

            switch (this.getItemViewType(position)) {
                case ITEM_SHOW_TYPE_DOUBLELINE :
                    // The second line shows the entry's hint through setHint, which is visible
                    // because no text is set on that TextView.
                    ret = (LinearLayout) inflater.inflate(R.layout.view_teji_title_with_hint, null);
                    TextView lableTV1 = (TextView) ret.findViewById(R.id.teji_title);
                    lableTV1.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
                    if (data.getTitle() != null)
                        lableTV1.setText(data.getTitle());
                    TextView hintTV1 = (TextView) ret.findViewById(R.id.teji_hint);
                    hintTV1.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
                    if (data.getHint() != null)
                        hintTV1.setHint(data.getHint());
                    hintTV1.setVisibility(View.VISIBLE);
                    break;

                case ITEM_SHOW_TYPE_TITLELABEL : {
                    ret = (LinearLayout) inflater
                            .inflate(R.layout.view_teji_title_label, null);
                    TextView title = (TextView) ret
                            .findViewById(R.id.teji_title_label);
                    // Unlike the double-line case, the title is set here even when it is null.
                    title.setText(data.getTitle());
                    title.setTextColor(ThemeUtils.getColor(getContext(),
                            R.color.text_dark_color));
                    title.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
                            R.drawable.dragable_list_title_bg));
                    break;
                }
                case ITEM_SHOW_TYPE_SINGLELINE : {
                    ret = (LinearLayout) inflater.inflate(R.layout.view_teji_title, null);
                    TextView title = (TextView) ret.findViewById(R.id.teji_title);
                    title.setText(data.getTitle());
                    title.setTextColor(ThemeUtils.getColor(getContext(),
                            R.color.text_dark_color));
                    break;
                }
                default :
                    ret = new View(getContext());
                    break;
            }

            // The tag holds the row position as a string.
            ret.setTag("" + position);
            return ret;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On API 14 and later the list takes focus, including in touch mode, and scrolls back to
        // the saved first visible row if an adapter is set.
        if (Build.VERSION.SDK_INT >= 14) {
            requestFocus();
            requestFocusFromTouch();
            if (savedPosition != -1 && getAdapter() != null) {
                setSelection(savedPosition);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= 14) {
            // Remembers the top visible row so the next reattach can restore the scroll position.
            savedPosition = getFirstVisiblePosition();
        }
    }
}
