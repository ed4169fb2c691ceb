package com.evtanix.optimize;

import android.content.Context;
import android.content.res.Resources;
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
 * and is told when it is shown, left and removed; a {@link DataReceiver} page (or part of a page)
 * asks for its data each time it is shown.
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
    /** The frame whose page, opened next, starts a new stack ({@link #setRootFrame(int, int)}); 0 for none. */
    private int rootFrame;

    public interface OnPageChangeListener {
        void onPageChanged(PageInfo page, int depth);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPageTable();
    }

    private void loadPageTable() {
        pageTable.addAll(readPageTable(getResources()));
    }

    /**
     * The rows of the page table, in its order. A row that names a broker (qsid="…", a broker
     * build's own page such as its home page) is one only when the server config names that
     * broker.
     */
    public static ArrayList<PageInfo> readPageTable(Resources res) {
        ArrayList<PageInfo> rows = new ArrayList<PageInfo>();
        XmlResourceParser parser = res.getXml(R.xml.page_table);
        String qsid = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "page".equals(parser.getName())) {
                    String broker = parser.getAttributeValue(null, "qsid");
                    if (broker != null) {
                        if (qsid == null) {
                            qsid = String.valueOf(RequestSender.getConfigValue("qsid"));
                        }
                        if (!broker.equals(qsid)) {
                            continue;
                        }
                    }
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? res.getString(titleRes) : parser.getAttributeValue(null, "title");
                    rows.add(new PageInfo(parser.getAttributeIntValue(null, "frame", 0),
                            parser.getAttributeResourceValue(null, "layout", 0), title,
                            parser.getAttributeBooleanValue(null, "tab", false)));
                }
            }
        } catch (Exception e) {
            Logger.error("PageContainer", "page table: " + e.getMessage());
        } finally {
            parser.close();
        }
        return rows;
    }

    /** The page table's row of the frame id, or null (for screens other than the main one). */
    public static PageInfo findPage(Resources res, int frameId) {
        for (PageInfo info : readPageTable(res)) {
            if (info.frameId == frameId) {
                return info;
            }
        }
        return null;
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

    /**
     * Offers the back action to the listener, then to the page on top when it takes keys
     * ({@link KeyEventHandler}); true when one took it.
     */
    public boolean handleBackAction() {
        if (backListener != null && backListener.onBackAction()) {
            return true;
        }
        View top = getCurrentPage();
        return top instanceof KeyEventHandler
                && ((KeyEventHandler) top).onKeyDown(android.view.KeyEvent.KEYCODE_BACK);
    }

    /**
     * Makes the frame's page, when it is the next page opened, the first of the tab's pages, as a
     * tab's own page is: the pages shown before it are closed (a section that the user leaves for
     * the trading home goes back no further than that home).
     */
    public void setRootFrame(int tab, int frameId) {
        rootFrame = frameId;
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
     * Shows the page of the frame id on top of the current one. A tab's page starts a new stack;
     * when it is the only page shown already, it stays as it is. Returns false when the page table
     * has no such frame.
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
        if (info.tab && param == null && shown.size() == 1 && shown.get(0) == info) {
            return true;
        }
        boolean root = info.tab || frameId == rootFrame;
        rootFrame = 0;
        if (root) {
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
        for (ComponentLifecycle c : parts(page)) {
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

    /** The page table's row of the page on top, or null before any is shown. */
    public PageInfo getCurrentPageInfo() {
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The page on top, or null before any is shown. */
    public View getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * The components inside a page whose root is none (a page made of parts): the outermost
     * {@link ComponentLifecycle} views in it, which the container tells as it would tell the page.
     * Empty for a page that is a component itself, which tells its parts on its own.
     */
    private static ArrayList<ComponentLifecycle> parts(View page) {
        ArrayList<ComponentLifecycle> parts = new ArrayList<ComponentLifecycle>();
        if (!(page instanceof ComponentLifecycle) && page instanceof android.view.ViewGroup) {
            collectParts((android.view.ViewGroup) page, parts);
        }
        return parts;
    }

    private static void collectParts(android.view.ViewGroup group, ArrayList<ComponentLifecycle> parts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ComponentLifecycle) {
                parts.add((ComponentLifecycle) child);
            } else if (child instanceof android.view.ViewGroup) {
                collectParts((android.view.ViewGroup) child, parts);
            }
        }
    }

    private static void foreground(View page) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onForeground();
        }
        for (ComponentLifecycle c : parts(page)) {
            c.onForeground();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerForeground();
        }
        if (page instanceof DataReceiver) {
            ((DataReceiver) page).request();
        }
        for (ComponentLifecycle c : parts(page)) {
            if (c instanceof DataReceiver) {
                ((DataReceiver) c).request();
            }
        }
    }

    private static void background(View page) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onBackground();
        }
        for (ComponentLifecycle c : parts(page)) {
            c.onBackground();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerBackground();
        }
    }

    private static void remove(View page) {
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onRemove();
        }
        for (ComponentLifecycle c : parts(page)) {
            c.onRemove();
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
