/*
 * Shows the user's message boards as tabs, each backed by its own message list. refreshPage reads
 * the phone and shows the loading view, then fetches the boards on a pool thread. It posts the
 * result back to the view's thread, where showForums builds one list and one tab per board and
 * selects the first. The forums list, the lists and the tabs are kept in the same order, so a
 * tab's Integer tag and currentIndex index all three. loadedPhone ties each reply to the newest
 * refresh. The static accessors let the outside listener and task classes reach the page's state.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.optimize.AppHttpClient;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ForumOptionListener;
import com.evtanix.optimize.ForumToggleListener;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PageDismissListener;
import com.evtanix.optimize.PageReloadTask;
import com.evtanix.optimize.PageUpdateTask;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ShowContentTask;
import com.evtanix.optimize.ShowLoadingTask;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.plat.android.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push message centre: the user's message boards (forums), one tab each, each tab a
 * {@link PushMessageList} of the board's messages. The boards come from the push service for the
 * signed-in user's phone; the option button offers to clear the board's messages and to turn its
 * prompt on or off.
 */
public class PushMessagePage extends LinearLayout implements ComponentLifecycle,
        PushMessageList.ForumChangeListener, View.OnClickListener {

    /** One board: its id, code, name, the read flag its list asks for and who may read it. */
    public static class ChildForum {
        private String forumId = "";
        private String forumCode = "";
        private String name = "";
        private String readFlag = "-1";
        private int authorityType = 1;
        /** The service's answer whether the board prompts the user (1 yes), -1 until asked. */
        public int promptResult = -1;

        /** A board from its JSON: fid, code, name, read and authority (1: every message may be read). */
        public static ChildForum parse(JSONObject json) {
            ChildForum forum = new ChildForum();
            // optString returns an empty string for a missing key, so a board without fid, code or
            // name still parses rather than throwing.
            forum.forumId = json.optString("fid");
            forum.forumCode = json.optString("code");
            forum.name = json.optString("name");
            forum.readFlag = json.optString("read", "-1");
            forum.authorityType = json.optInt("authority", 1);
            return forum;
        }

        public String getForumId() {
            return forumId;
        }

        public String getForumCode() {
            return forumCode;
        }

        public String getName() {
            return name;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public int getAuthorityType() {
            return authorityType;
        }
    }

    /**
     * Kept index-aligned with messageLists and the tab bar's children; showForums refills all
     * three together.
     */
    private final ArrayList<ChildForum> forums = new ArrayList<ChildForum>();
    private final ArrayList<PushMessageList> messageLists = new ArrayList<PushMessageList>();
    /**
     * Starts at 0 and is only changed by select, which bounds-checks it against messageLists.
     */
    private int currentIndex;
    private LinearLayout tabBar;
    private FrameLayout contentView;
    private TextView loadingView;
    private TextView optionView;
    /**
     * Built on the first showOptions call together with switchView and reused afterwards; both are
     * null until then.
     */
    private PopupWindow popupWindow;
    private TextView switchView;
    /** The phone the boards were asked for; the boards are asked again when the user changes. */
    private String loadedPhone;
    /**
     * Set only when a fetch for the current phone fails; it is the one case in which a tap on the
     * loading view asks for a reload.
     */
    private boolean loadFailed;

    public PushMessagePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onClick compares against optionView and loadingView, so both must be found here before
        // any click arrives.
        tabBar = (LinearLayout) findViewById(R.id.push_forum_tabs);
        contentView = (FrameLayout) findViewById(R.id.push_forum_content);
        loadingView = (TextView) findViewById(R.id.push_forum_loading);
        optionView = (TextView) findViewById(R.id.push_forum_option);
        optionView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
    }

    // Accessors for the listeners and tasks of this page.

    public static List<PushMessageList> getMessageLists(PushMessagePage page) {
        return page.messageLists;
    }

    public static int getCurrentIndex(PushMessagePage page) {
        return page.currentIndex;
    }

    public static PopupWindow getPopupWindow(PushMessagePage page) {
        return page.popupWindow;
    }

    public static TextView getSwitchView(PushMessagePage page) {
        return page.switchView;
    }

    public static View getLoadingView(PushMessagePage page) {
        return page.loadingView;
    }

    public static View getContentView(PushMessagePage page) {
        return page.contentView;
    }

    /**
     * Asks the push service for the user's boards and shows them, each with its list. Without a
     * signed-in user with a phone nothing is asked and the page says so.
     */
    public static void refreshPage(final PushMessagePage page) {
        final String phone = PushMessageList.getPhoneNum();
        // Recorded before the request starts, so a reply from an older refresh with another phone
        // fails the check in the posted task and is dropped.
        page.loadedPhone = phone;
        page.loadFailed = false;
        page.post(new ShowLoadingTask(page));
        // With no phone nothing is fetched and loadFailed stays false, so tapping the "need login"
        // text does not retry.
        if (phone == null || phone.length() == 0) {
            page.loadingView.setText(R.string.push_message_need_login);
            return;
        }
        page.loadingView.setText(R.string.push_message_loading);
        // The URL is resolved on the calling thread and handed to the worker as a final local.
        final String url = page.getResources().getString(R.string.push_message_forum_url);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and only read on the view's thread after being
                // posted, once filling is done.
                final ArrayList<ChildForum> list = new ArrayList<ChildForum>();
                boolean ok = false;
                try {
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("phone", phone));
                    // A body that is not a JSON object throws JSONException, which is logged below
                    // and leaves ok false.
                    JSONObject json = new JSONObject(AppHttpClient.request(url, params, 2));
                    JSONArray data = json.optJSONArray(PushMessageList.KEY_DATA);
                    // A missing r reads as -1 and counts as failure, as does a missing data array.
                    // A non-object element throws mid-loop, so a partly filled list is never
                    // shown.
                    if (json.optInt(PushMessageList.KEY_R, -1) == PushMessageList.KEY_SUCSS && data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            list.add(ChildForum.parse(data.getJSONObject(i)));
                        }
                        ok = true;
                    }
                } catch (java.io.IOException e) {
                    Logger.error("PushMessagePage", "forums: " + e.getMessage());
                } catch (JSONException e) {
                    Logger.error("PushMessagePage", "forums: " + e.getMessage());
                }
                final boolean loaded = ok;
                page.post(new Runnable() {
                    @Override
                    public void run() {
                        // phone is non-empty here because the empty case returned before the
                        // worker was started.
                        if (!phone.equals(page.loadedPhone)) {
                            return;
                        }
                        if (loaded) {
                            page.showForums(list);
                            // For an empty list showForums has already put the "no forum" text
                            // into the loading view, so the content view is not brought forward.
                            if (!list.isEmpty()) {
                                page.post(new ShowContentTask(page));
                            }
                        } else {
                            page.loadFailed = true;
                            page.loadingView.setText(R.string.push_message_load_failed);
                        }
                    }
                });
            }
        });
    }

    /** A tab and a list for each board; the first is shown. */
    private void showForums(List<ChildForum> list) {
        // The old lists are told they are removed before being dropped, so a refresh after a user
        // change releases them.
        for (PushMessageList old : messageLists) {
            old.onRemove();
        }
        messageLists.clear();
        forums.clear();
        forums.addAll(list);
        contentView.removeAllViews();
        tabBar.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < forums.size(); i++) {
            ChildForum forum = forums.get(i);
            // The list is inflated with contentView's layout params but not attached; it is added
            // explicitly below, hidden until select shows it.
            PushMessageList messages = (PushMessageList) inflater.inflate(R.layout.view_push_forum_list,
                    contentView, false);
            messages.setmPushChildForumStruct(forum);
            messages.setForumChangeListener(this);
            messages.setVisibility(GONE);
            contentView.addView(messages);
            messageLists.add(messages);

            TextView tab = new TextView(getContext());
            tab.setText(forum.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Converts 10 dp to pixels; at density 2.0 this gives 20 px on every side.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            // The index tag is what onClick uses to tell a tab from the other clickable views and
            // to choose which list to select.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 shares the bar equally; with 3 boards each tab gets a
            // third.
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (!forums.isEmpty()) {
            select(0);
        } else {
            loadingView.setText(R.string.push_message_no_forum);
        }
    }

    /** Shows the board's list and tells it it is in front. */
    private void select(int index) {
        // Out-of-range indexes are ignored, so a stale tag after a reload cannot select a missing
        // list.
        if (index < 0 || index >= messageLists.size()) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < messageLists.size(); i++) {
            messageLists.get(i).setVisibility(i == index ? VISIBLE : GONE);
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index
                    ? getResources().getColor(R.color.push_tab_selected) : Color.DKGRAY);
        }
        // Only the selected list is told it is in front; the others just become GONE.
        messageLists.get(index).onForeground();
    }

    @Override
    public void onClick(View v) {
        if (v == optionView) {
            showOptions();
        } else if (v == loadingView) {
            if (loadFailed) {
                post(new PageReloadTask(this));
            }
        } else if (v.getTag() instanceof Integer) {
            select((Integer) v.getTag());
        }
    }

    /** The options of the board in front: clear its messages, turn its prompt on or off. */
    private void showOptions() {
        // With no boards loaded there is nothing to act on, so the popup is not built or shown.
        if (messageLists.isEmpty()) {
            return;
        }
        if (popupWindow == null) {
            LinearLayout options = new LinearLayout(getContext());
            options.setOrientation(VERTICAL);
            options.setBackgroundColor(Color.WHITE);
            TextView clear = createOption(getResources().getString(R.string.push_message_clear));
            clear.setOnClickListener(new ForumOptionListener(this));
            options.addView(clear);
            switchView = createOption("");
            switchView.setOnClickListener(new ForumToggleListener(this));
            options.addView(switchView);
            popupWindow = new PopupWindow(options, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PageDismissListener(this));
        }
        // Safe to index because forums and messageLists are filled together and messageLists was
        // checked non-empty above.
        updateSwitch(forums.get(currentIndex));
        optionView.setSelected(true);
        popupWindow.showAsDropDown(optionView);
    }

    private TextView createOption(String text) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setTextColor(Color.BLACK);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 12 dp in pixels; at density 1.5 this gives 18 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        option.setPadding(pad, pad, pad, pad);
        return option;
    }

    /** The switch offers to turn the prompt off while the board prompts, on otherwise. */
    private void updateSwitch(ChildForum forum) {
        if (switchView != null && forum != null) {
            // Both 0 and the unknown -1 show the "turn on" text; only 1 shows "turn off".
            switchView.setText(forum.promptResult == 1 ? R.string.push_message_prompt_off
                    : R.string.push_message_prompt_on);
        }
    }

    /** The options popup closed. */
    public void onDismiss() {
        optionView.setSelected(false);
    }

    @Override
    public void forumForceGround(ChildForum forum) {
        updateSwitch(forum);
    }

    /** 1: the list has messages; 2: the service said whether the board prompts (the forum knows it). */
    @Override
    public void forumDataBack(int r, JSONObject jsonObject) {
        // Refreshes the switch for the board currently in front, whichever list sent the reply;
        // the bound guards the case where forums was just emptied.
        if (r == 2 && currentIndex < forums.size()) {
            updateSwitch(forums.get(currentIndex));
        }
        // Re-enabled on any reply, whatever r is.
        optionView.setEnabled(true);
    }

    @Override
    public void onPageFinishInflate() {
    }

    /** The boards are asked for the first time, and again when another user signed in. */
    @Override
    public void onForeground() {
        String phone = PushMessageList.getPhoneNum();
        // Reloads when nothing is loaded or the phone differs from loadedPhone, with null compared
        // safely; for example, loaded "A" and now null reloads. After a failed or empty load
        // messageLists is empty, so each return to the foreground tries again.
        if (messageLists.isEmpty() || (phone == null ? loadedPhone != null : !phone.equals(loadedPhone))) {
            post(new PageUpdateTask(this));
        } else {
            messageLists.get(currentIndex).onForeground();
        }
    }

    @Override
    public void onBackground() {
        // A popup left showing would outlive the page in the background, so it is closed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onRemove() {
        // Closes the popup first, then tells each list it is removed; the lists themselves stay in
        // messageLists.
        onBackground();
        for (PushMessageList list : messageLists) {
            list.onRemove();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
}
