package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.QitaTab;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A market page of groups, each under a label bar, in an expandable list (R.id.hangqing_list). A
 * page sets up its adapter and arrays in {@link #initArrays()} (also {@link #init()}); each group's
 * quotes come from the server through a {@link GroupClient} into {@link #qitaTabs} (also
 * {@link #tabs}). A tap on a group's label bar folds it or opens it again, and a tap on its right
 * part ("more") opens the group's own list page. The page reports its statistics name
 * ({@link #navigationId}, also {@link #navTarget}) as it is shown, and its theme sets the colours
 * and backgrounds of its cells ({@link #applyTheme()}, also {@link #refresh()}).
 */
public abstract class ExpandablePage extends LinearLayout implements ComponentContainerListener {
    /** The frame the market pages' requests go under. */
    public static final int FRAME = 2231;

    /** Told when the page shows or hides. */
    public interface VisibilityListener {
        void visibleChanged(boolean visible);
    }

    protected VisibilityListener visibilityListener;
    protected VisibilityListener listener;
    protected ExpandableListView listView;
    protected BaseExpandableListAdapter adapter;
    /** The groups' quotes; {@link #tabs} is another name. */
    protected QitaTab[] qitaTabs;
    protected QitaTab[] tabs;
    /** The groups' remembered places: the list's first visible position is kept in the last. */
    protected int[] sizes;
    protected int[] tabSelections;
    /** Which groups are open; {@link #tabFlags} is another name. */
    protected boolean[] enabled;
    protected boolean[] tabFlags;
    /** Which groups got their quotes; {@link #tabLoaded} is another name. */
    protected boolean[] visible;
    protected boolean[] tabLoaded;
    /** The group to show first, or -1. */
    protected int selectedIndex = -1;
    protected String navigationId;
    protected String navTarget;
    /** The theme's cell background, name colour and divider colour (also tabBackgroundRes, textColor). */
    protected int cellBackground;
    protected int tabBackgroundRes;
    protected int iconBackgroundRes;
    protected int nameColor;
    protected int textColor;
    protected int dividerColor;
    private final List<GroupClient> clients = new ArrayList<GroupClient>();

    public ExpandablePage(Context context) {
        super(context);
    }

    public ExpandablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandablePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets up the page's adapter and arrays. */
    protected void initArrays() {
        init();
    }

    protected void init() {
    }

    protected boolean shouldShowHeader() {
        return false;
    }

    protected boolean shouldShowFooter() {
        return false;
    }

    /** Whether the main screen's title bar shows over the page. */
    protected boolean isTitleVisible() {
        return true;
    }

    /** Whether the page asks a guest to sign in first. */
    protected boolean isLoginRequired() {
        return false;
    }

    /** Whether the page asks for its groups again each time it shows again. */
    protected boolean isAutoRefresh() {
        return true;
    }

    /** Whether the page can ask for its groups now. */
    protected boolean isReady() {
        return true;
    }

    protected QitaTab[] groups() {
        return qitaTabs != null ? qitaTabs : tabs;
    }

    private boolean[] openGroups() {
        return enabled != null ? enabled : tabFlags;
    }

    private boolean[] loadedGroups() {
        return visible != null ? visible : tabLoaded;
    }

    private int[] places() {
        return sizes != null ? sizes : tabSelections;
    }

    protected String getNavigationId() {
        return navigationId != null ? navigationId : navTarget;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ExpandableListView) findViewById(R.id.hangqing_list);
        initArrays();
        for (int i = 0; openGroups() != null && i < openGroups().length; i++) {
            openGroups()[i] = true;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (shouldShowHeader()) {
            listView.addHeaderView(inflater.inflate(R.layout.component_guzhi_headline, listView, false));
        }
        if (shouldShowFooter()) {
            listView.addFooterView(inflater.inflate(R.layout.component_guzhi_bottom, listView, false), null, false);
        }
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean[] open = openGroups();
                if (open != null && groupPosition < open.length) {
                    open[groupPosition] = !open[groupPosition];
                }
                return false;
            }
        });
        applyTheme();
    }

    /** Sets the theme's colours and backgrounds, redraws the groups and opens those left open. */
    protected void applyTheme() {
        nameColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
        textColor = nameColor;
        dividerColor = ThemeUtils.getColor(getContext(), R.color.list_divide_color);
        cellBackground = ThemeUtils.getDrawableRes(getContext(), R.drawable.hangqing_cell_bg);
        tabBackgroundRes = cellBackground;
        iconBackgroundRes = ThemeUtils.getDrawableRes(getContext(), R.drawable.hangqing_attention_icon);
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        if (listView == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        boolean[] open = openGroups();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (open == null || i >= open.length || open[i]) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    protected void refresh() {
        applyTheme();
    }

    /**
     * Fills a group's label bar: its title (R.array.hangqing_group_titles of the page's kind, by
     * group) and, with the right part, the separator and the "more" part.
     */
    protected void bindData(View labelBar, int kind, int groupPosition, boolean showRight) {
        String[] titles = getResources().getStringArray(kind == 3 ? R.array.qita_group_titles : R.array.guzhi_group_titles);
        TextView title = (TextView) labelBar.findViewById(R.id.showtext);
        title.setText(groupPosition < titles.length ? titles[groupPosition] : "");
        title.setTextColor(nameColor);
        labelBar.findViewById(R.id.right_line).setVisibility(showRight ? View.VISIBLE : View.GONE);
        labelBar.findViewById(R.id.rightCklick).setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    protected void setupLabelBar(View labelBar, int kind, int groupPosition, boolean showRight) {
        bindData(labelBar, kind, groupPosition, showRight);
    }

    /** Binds the "more" part of a group's label bar; the page decides whether a group has one. */
    protected void bindRightClick(View item, int position, boolean isHeader) {
    }

    /**
     * The "more" part of a group's label bar was tapped: reports it and opens the group's own list
     * page (R.array.guzhi_group_frames, 0 for none).
     */
    public void onGroupMoreClick(int position, String name) {
        sendCommand(getNavigationId() + ".more." + position);
        int[] frames = getResources().getIntArray(R.array.guzhi_group_frames);
        if (position < frames.length && frames[position] != 0) {
            RequestSender.send(new RequestMessage(1, frames[position]));
        }
    }

    /** Reports a statistics name of the page. */
    public void sendCommand(String command) {
        ClickReporter.getInstance(getContext()).report("", "", "", null, getContext(), null, command);
    }

    /** The page showed (visible) or left; regain is true when it shows again. */
    protected void onVisibilityChanged(boolean visible, boolean regain) {
        onStateChanged(isReady(), visible);
    }

    /** The page, ready or not to ask for its groups, became active or not: an active page asks again. */
    protected void onStateChanged(boolean isReady, boolean isActive) {
        if (isReady && isActive && isAutoRefresh()) {
            for (GroupClient client : new ArrayList<GroupClient>(clients)) {
                client.sendRequest(1, client);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && listView != null) {
            int[] kept = places();
            if (visibility != VISIBLE && kept != null && kept.length > 0) {
                kept[kept.length - 1] = listView.getFirstVisiblePosition();
            }
            onVisibilityChanged(visibility == VISIBLE, true);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitleBarVisible(isTitleVisible());
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        if (isLoginRequired() && RequestSender.isNotLoggedIn()) {
            RequestSender.send(new RequestMessage(1, 2602));
            return;
        }
        if (getNavigationId() != null) {
            sendCommand(getNavigationId());
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        for (GroupClient client : clients) {
            InstanceRegistry.unregister(client);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Asks the server (page pageId) for one group's quotes and puts the answer into the group's
     * slot, then redraws the list.
     */
    public class GroupClient implements DataReceiver {
        private final int kind;
        private final int groupIndex;
        private final int pageId;

        public GroupClient(int kind, int groupIndex, int pageId) {
            this.kind = kind;
            this.groupIndex = groupIndex;
            this.pageId = pageId;
            clients.add(this);
        }

        /** Sends the group's request, in the background when mode is 1, its answer going to the receiver. */
        public void sendRequest(int mode, DataReceiver receiver) {
            RequestSender.request(FRAME, pageId, -1, "group=" + groupIndex + "\nkind=" + kind, receiver,
                    mode == 1, false, false, false);
        }

        @Override
        public void receive(DataMessage message) {
            if (!(message instanceof ResponseData)) {
                return;
            }
            final QitaTab tab = new QitaTab((ResponseData) message);
            post(new Runnable() {
                @Override
                public void run() {
                    QitaTab[] groups = groups();
                    if (groups == null || groupIndex >= groups.length) {
                        return;
                    }
                    groups[groupIndex] = tab;
                    boolean[] loaded = loadedGroups();
                    if (loaded != null && groupIndex < loaded.length) {
                        loaded[groupIndex] = true;
                    }
                    applyTheme();
                }
            });
        }

        @Override
        public void request() {
            sendRequest(1, this);
        }
    }
}
