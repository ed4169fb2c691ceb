package com.evtanix.optimize;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.view.TitleBar;
import com.evtanix.plat.android.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Shows the main screen's pages, one at a time, with a stack for going back. The page table
 * (res/xml/page_table.xml) maps each frame id onto the layout whose root is that page and the
 * title shown above it. A page that is a {@link ComponentLifecycle} (or a
 * {@link ComponentContainerListener}) is told once it is inflated, gets the param that opened it,
 * and is told when it is shown, left and removed; a {@link DataReceiver} page asks for its data
 * each time it is shown.
 */
public class PageContainer extends FrameLayout {

    /** One row of the page table. */
    public static class PageInfo {
        public final int frameId;
        public final int layoutId;
        public final String title;
        public final boolean tab;

        PageInfo(int frameId, int layoutId, String title, boolean tab) {
            this.frameId = frameId;
            this.layoutId = layoutId;
            this.title = title;
            this.tab = tab;
        }
    }

    private final ArrayList<PageInfo> pageTable = new ArrayList<PageInfo>();
    private final ArrayList<View> pages = new ArrayList<View>();
    private final ArrayList<PageInfo> shown = new ArrayList<PageInfo>();
    private OnPageChangeListener pageChangeListener;
    private TitleBar.OnBackActionOnTopListener backListener;

    public interface OnPageChangeListener {
        void onPageChanged(PageInfo page, int depth);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPageTable();
    }

    private void loadPageTable() {
        XmlResourceParser parser = getResources().getXml(R.xml.page_table);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "page".equals(parser.getName())) {
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                    pageTable.add(new PageInfo(parser.getAttributeIntValue(null, "frame", 0),
                            parser.getAttributeResourceValue(null, "layout", 0), title,
                            parser.getAttributeBooleanValue(null, "tab", false)));
                }
            }
        } catch (Exception e) {
            Logger.error("PageContainer", "page table: " + e.getMessage());
        } finally {
            parser.close();
        }
    }

    public ArrayList<PageInfo> getPageTable() {
        return pageTable;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnBackActionOnTopListener(TitleBar.OnBackActionOnTopListener listener) {
        backListener = listener;
    }

    public void removeOnBackActionOnTopListener() {
        backListener = null;
    }

    /** Offers the back action to the listener; true when it took it. */
    public boolean handleBackAction() {
        return backListener != null && backListener.onBackAction();
    }

    /** Whether the page table has a page for the id. */
    public boolean hasPage(int frameId) {
        return find(frameId) != null;
    }

    private PageInfo find(int frameId) {
        for (PageInfo info : pageTable) {
            if (info.frameId == frameId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Shows the page of the frame id on top of the current one. A tab's page starts a new stack.
     * Returns false when the page table has no such frame.
     */
    public boolean gotoFrame(int frameId) {
        return gotoFrame(frameId, null);
    }

    /** As {@link #gotoFrame(int)}, handing the page the param (when there is one). */
    public boolean gotoFrame(int frameId, RuntimeParam param) {
        PageInfo info = find(frameId);
        if (info == null) {
            Logger.error("PageContainer", "no page for frame " + frameId);
            return false;
        }
        if (info.tab) {
            while (!pages.isEmpty()) {
                View old = pages.remove(pages.size() - 1);
                background(old);
                remove(old);
                removeView(old);
            }
            shown.clear();
        } else if (!pages.isEmpty()) {
            View top = getCurrentPage();
            background(top);
            top.setVisibility(View.GONE);
        }
        View page = LayoutInflater.from(getContext()).inflate(info.layoutId, this, false);
        addView(page);
        pages.add(page);
        shown.add(info);
        if (page instanceof ComponentLifecycle) {
            ComponentLifecycle c = (ComponentLifecycle) page;
            c.onPageFinishInflate();
            if (param != null) {
                c.parseRuntimeParam(param);
            }
        }
        foreground(page);
        notifyChanged();
        return true;
    }

    /** Closes the top page; false when only one page (or none) is left. */
    public boolean goBack() {
        if (pages.size() <= 1) {
            return false;
        }
        View top = pages.remove(pages.size() - 1);
        background(top);
        remove(top);
        removeView(top);
        shown.remove(shown.size() - 1);
        View page = getCurrentPage();
        page.setVisibility(View.VISIBLE);
        foreground(page);
        notifyChanged();
        return true;
    }

    /** The page on top, or null before any is shown. */
    public View getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private static void foreground(View page) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onForeground();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerForeground();
        }
        if (page instanceof DataReceiver) {
            ((DataReceiver) page).request();
        }
    }

    private static void background(View page) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onBackground();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerBackground();
        }
    }

    private static void remove(View page) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onRemove();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerRemove();
        }
    }

    private void notifyChanged() {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(shown.get(shown.size() - 1), shown.size());
        }
    }
}
