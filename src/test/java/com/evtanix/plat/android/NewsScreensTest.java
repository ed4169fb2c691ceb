/*
 * Drives the push centre, message centre, headline news, forum, article, finance-product and menu
 * screens under Robolectric against a local HTTP server whose data some tests set through
 * server.setData. Tests build a screen, either by frame id through open or by inflating a layout
 * into the activity's content view. They then wait with TestApp.waitFor for the background loads
 * to land and check views, toasts, dialogs, preferences and the server's own state read back over
 * HTTP. Sign-in means putting an AppUserInfo into the shared SessionManager data manager, and
 * tearDown clears it so no test inherits another's user.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.NewsListAdapter;
import com.evtanix.android.component.xinan.FinanceChosenProduct;
import com.evtanix.android.component.xinan.XNJDZList;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.component.ADWebView;
import com.evtanix.android.component.FirstPageQueue;
import com.evtanix.android.component.MessageCenterNew;
import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.android.component.PageQsSecondaryMenu;
import com.evtanix.android.component.ZhiXunPageQueueNavBar;
import com.evtanix.android.component.xinan.ZiXunDetailXINan;
import com.evtanix.android.lgt.CommentView;
import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.android.lgt.LgtActivity;
import com.evtanix.android.lgt.PostView;
import com.evtanix.android.lgt.ShowBigImgActivity;
import com.evtanix.android.component.push.PushMessageContent;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.component.push.PushMessagePage;
import com.evtanix.optimize.ForumItem;
import com.evtanix.optimize.Post;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewChangeListener;
import com.evtanix.optimize.AppUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/** The message, push, news and forum screens, from the start, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest extends ScreenTestBase {
    /**
     * Mobile number given to the signed-in user and sent as the phone parameter of every push
     * query below, so the server's answers and the app's requests concern the same account.
     */
    static final String PHONE = "13800000001";

    @After
    public void tearDown() {
        // Runs after every test, including those that never sign in, so a user set by signIn or by
        // setUserInfo directly cannot leak into the next test's need-login checks.
        SessionManager.getInstance().getDataManager().setUserInfo(null);
    }

    /**
     * Sets user "u100" with the given mobile as the current user, with no server round trip; the
     * screens read the user from the data manager when they load.
     */
    private static void signIn(String phone) {
        AppUserInfo user = new AppUserInfo("u100", false);
        user.setMobile(phone);
        SessionManager.getInstance().getDataManager().setUserInfo(user);
    }

    private static String text(View parent, int id) {
        // The cast and lookup make a wrong layout fail loudly: a missing id gives a
        // NullPointerException and a non-text view gives a ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String http(String pathAndQuery) throws Exception {
        // Plain GET to the server on loopback at its current HTTP port, used to read the server's
        // state directly. It throws on failure; http0 below swallows that for use inside wait
        // conditions.
        return TestApp.httpGet("http://127.0.0.1:" + server.httpPort() + pathAndQuery);
    }

    /** The push centre (2102) with its boards loaded; the list of the board at the index shown. */
    private ListView openBoard(PushMessagePage page, int index) throws Exception {
        // The tabs are filled asynchronously once the boards arrive, so the wait for exactly two
        // children must come before getChildAt, which would otherwise return null.
        LinearLayout tabs = (LinearLayout) page.findViewById(R.id.push_forum_tabs);
        TestApp.waitFor("boards", () -> tabs.getChildCount() == 2);
        tabs.getChildAt(index).performClick();
        // The message lists are indexed like the tabs, so the tab clicked and the list read refer
        // to the same board.
        PushMessageList list = PushMessagePage.getMessageLists(page).get(index);
        ListView rows = list.getRefreshableView();
        // Waits until the adapter exists, has rows and is no longer refreshing, and the first
        // row's title is bound to non-empty text, so callers can assert on fully loaded rows.
        TestApp.waitFor("messages", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                && !list.isRefreshing()
                && text(rows.getAdapter().getView(0, null, rows), R.id.view_newsgroup_item_title).length() > 0);
        return rows;
    }

    private static void click(ListView list, int position) {
        // Builds the row view for the position and passes the position as the id as well. Idling
        // the main looper afterwards runs whatever the click posted, such as a page change, before
        // the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushCentreListsTheBoardsMessagesAndOpensOneWithAReceipt() throws Exception {
        signIn(PHONE);
        PushMessagePage page = (PushMessagePage) open(2102);
        // Board 0 is the first tab; the checks below expect its three messages with the upgrade
        // notice first.
        ListView rows = openBoard(page, 0);
        LinearLayout tabs = (LinearLayout) page.findViewById(R.id.push_forum_tabs);
        assertEquals("重要通知", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("掌上资讯", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("系统升级通知", text(rows.getAdapter().getView(0, null, rows), R.id.view_newsgroup_item_title));

        click(rows, 0);
        // Clicking an unread row replaces the current page with the message content page, which
        // then loads the message.
        PushMessageContent content = (PushMessageContent) pages.getCurrentPage();
        TestApp.waitFor("message", () -> "系统升级通知".equals(text(content, R.id.message_title)));
        assertTrue(text(content, R.id.message_source_time).startsWith("来源:客服中心"));
        // getLastLoadDataWithBaseURL returns what the content WebView was given as inline data, so
        // the message body is compared as plain text, not as a loaded page.
        String shown = shadowOf((WebView) content.findViewById(R.id.brower_message_content))
                .getLastLoadDataWithBaseURL().data;
        assertEquals("本周六凌晨两点至六点系统升级，届时暂停交易与行情服务。", shown);
        // The first message of the board has no previous one, so only the next button is enabled.
        assertFalse(content.findViewById(R.id.btn_browserlist_last).isEnabled());
        assertTrue(content.findViewById(R.id.btn_browserlist_next).isEnabled());
        // The unread message sent its receipt: the service no longer lists it as unread, and the
        // app keeps its id.
        TestApp.waitFor("receipt", () -> {
            // The lambda cannot throw a checked exception, and a failed request simply counts as
            // not yet, so the wait keeps polling.
            try {
                return !http("/push/list?phone=" + PHONE + "&fid=101&read=0").contains("系统升级通知");
            } catch (Exception e) {
                return false;
            }
        });
        // The stored value is compared whole, so any further id recorded at this point would fail
        // the test.
        assertEquals("1", PrefsUtil.getString(hexin, "_sp_readed_push_msgids", "_key_readed_push_msgid"));

        // The next message comes from the service, with its attachments and the mall button.
        content.findViewById(R.id.btn_browserlist_next).performClick();
        TestApp.waitFor("next message", () -> text(content, R.id.message_title).equals("新股申购提醒"));
        assertTrue(shadowOf((WebView) content.findViewById(R.id.brower_message_content))
                .getLastLoadDataWithBaseURL().data.contains("附件2"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.push_msg_purchase).getVisibility());

        // A link message shows its page, the last has no next.
        content.findViewById(R.id.btn_browserlist_next).performClick();
        // A link message goes to a separate WebView by URL rather than as inline data, so the wait
        // is on that view having loaded any URL at all.
        TestApp.waitFor("link message", () -> shadowOf((WebView) content.findViewById(R.id.view_browser))
                .getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/web/hall",
                shadowOf((WebView) content.findViewById(R.id.view_browser)).getLastLoadedUrl());
        // The link message is the board's last, so next is now disabled.
        assertFalse(content.findViewById(R.id.btn_browserlist_next).isEnabled());

        // Back on the list, the messages read show as read.
        content.findViewById(R.id.btn_back).performClick();
        // Idling lets the back navigation finish before the current page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof PushMessagePage);
        PushMessageList list = PushMessagePage.getMessageLists(page).get(0);
        // getRead returns 1 for a message marked read; the first message of board 0 was opened
        // above.
        assertEquals(1, PushMessageList.getMessageList(list).get(0).getRead());
    }

    @Test
    public void aBoardWithoutAuthorityOpensOnlyMessagesOlderThanADay() throws Exception {
        signIn(PHONE);
        PushMessagePage page = (PushMessagePage) open(2102);
        // Board 1 is the second tab, which holds two messages.
        ListView rows = openBoard(page, 1);
        assertEquals(2, rows.getAdapter().getCount());

        // Today's message only offers the purchase tip.
        click(rows, 0);
        // The page does not change: instead of the content page, a dialog carrying the purchase
        // tip is shown.
        assertTrue(pages.getCurrentPage() instanceof PushMessagePage);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is found as the latest one Robolectric recorded, and its message must equal
        // the app's text_tip_free string exactly.
        assertEquals(hexin.getString(R.string.text_tip_free), shadowOf(tip).getMessage().toString());
        tip.dismiss();

        // Yesterday's opens alone, asked from the service.
        click(rows, 1);
        PushMessageContent content = (PushMessageContent) pages.getCurrentPage();
        TestApp.waitFor("message", () -> text(content, R.id.message_title).equals("昨日市场回顾"));
        // INVISIBLE rather than GONE: the next button keeps its place in the layout but cannot be
        // used when a single message is opened alone.
        assertEquals(View.INVISIBLE, content.findViewById(R.id.btn_browserlist_next).getVisibility());
    }

    @Test
    public void aBoardsMessagesReachItsListOnTheMainThread() throws Exception {
        signIn(PHONE);
        PushMessagePage page = (PushMessagePage) open(2102);
        LinearLayout tabs = (LinearLayout) page.findViewById(R.id.push_forum_tabs);
        TestApp.waitFor("boards", () -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        // The board's list is taken right after the tab click, before its messages can have
        // arrived.
        ListView rows = PushMessagePage.getMessageLists(page).get(1).getRefreshableView();
        // Polls every 20 ms for one second without idling the main looper; if the loading thread
        // filled the adapter directly rather than through the main thread, the count would change
        // inside this window.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            assertEquals(0, rows.getAdapter().getCount());
        }
        // Only once the main thread runs does the list reach its two messages.
        TestApp.waitFor("messages", () -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void leavingTheBoardsWhileTheirMessagesLoadIsNoFailure() throws Exception {
        signIn(PHONE);
        PushMessagePage page = (PushMessagePage) open(2102);
        LinearLayout tabs = (LinearLayout) page.findViewById(R.id.push_forum_tabs);
        TestApp.waitFor("boards", () -> tabs.getChildCount() == 2);
        // Starts loading board 1's messages, then leaves at once so the answer arrives after the
        // page is gone.
        tabs.getChildAt(1).performClick();
        hexin.onBackPressed();
        // The pause lets the background request finish; idling then delivers its result to a page
        // no longer shown. The test passes if no exception is thrown along the way.
        Thread.sleep(1000);
        idle();
        assertFalse(pages.getCurrentPage() instanceof PushMessagePage);
    }

    @Test
    public void aBoardsPromptTurnsOffAndItsMessagesClear() throws Exception {
        signIn(PHONE);
        PushMessagePage page = (PushMessagePage) open(2102);
        ListView rows = openBoard(page, 0);
        // The board prompts, as the service says.
        TestApp.waitFor("prompt state", () -> PushMessagePage.getMessageLists(page).get(0) != null
                && http0("/push/isprompt?phone=" + PHONE + "&fid=101").contains("1"));
        // The option button opens the menu that holds the prompt switch and the clear entry.
        page.findViewById(R.id.push_forum_option).performClick();
        // The switch reads 关闭提醒 only while prompting is on, so this waits for the menu to reflect
        // the server's state.
        TestApp.waitFor("switch", () -> "关闭提醒".equals(PushMessagePage.getSwitchView(page).getText().toString()));
        PushMessagePage.getSwitchView(page).performClick();
        TestApp.waitFor("prompt off", () -> "已关闭提醒".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the toast, the server must answer exactly {"r":0} for this board.
        assertEquals("{\"r\":0}", http("/push/isprompt?phone=" + PHONE + "&fid=101"));

        page.findViewById(R.id.push_forum_option).performClick();
        // The clear entry is the first child of the same parent as the switch, found by position
        // because it has no id of its own here.
        View clear = ((ViewGroup) PushMessagePage.getSwitchView(page).getParent()).getChildAt(0);
        clear.performClick();
        TestApp.waitFor("cleared", () -> rows.getAdapter().getCount() == 0);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // No msgid anywhere in the unfiltered list means the server removed every message of the
        // board, not just the read ones.
        assertFalse(http("/push/list?phone=" + PHONE + "&fid=101").contains("msgid"));
    }

    private String http0(String pathAndQuery) {
        // Returns "" on any failure, so it can be used inside wait conditions; "" contains none of
        // the awaited texts, so the wait goes on polling.
        try {
            return http(pathAndQuery);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void pushCentreAsksForASignedInPhoneAndOffersARetryWhenTheServiceFails() throws Exception {
        PushMessagePage page = (PushMessagePage) open(2102);
        TextView loading = (TextView) page.findViewById(R.id.push_forum_loading);
        // With no user set, the loading text asks for a sign-in and no board lists are created.
        assertEquals(hexin.getString(R.string.push_message_need_login), loading.getText().toString());
        assertEquals(0, PushMessagePage.getMessageLists(page).size());

        // Signed in while the service is down: the boards fail and the page offers to try again.
        int httpPort = server.httpPort();
        server.stop();
        signIn(PHONE);
        // Leaving for frame 2103 and coming back is what makes the page try its boards again now
        // that a user is set.
        open(2103);
        hexin.onBackPressed();
        TestApp.waitFor("failure", () -> hexin.getString(R.string.push_message_load_failed)
                .equals(loading.getText().toString()));
        // Restarted on the saved HTTP port so the app's address still reaches it.
        server = StandInServer.start(0, httpPort);
        // Tapping the failure text is the retry; success shows two board lists and hides the
        // loading text.
        loading.performClick();
        TestApp.waitFor("boards", () -> PushMessagePage.getMessageLists(page).size() == 2);
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** The message centre's all tab, made from its layout as a page is, and shown. */
    private MessageCenterNew messageCentre() {
        // Inflating with the content view as parent but without attaching gives the layout its
        // params while leaving the centre out of the view tree.
        MessageCenterNew centre = (MessageCenterNew) LayoutInflater.from(hexin).inflate(R.layout.page_message_center,
                (ViewGroup) hexin.findViewById(android.R.id.content), false);
        // Called in the order a page receives them; onForeground is what starts the load.
        centre.onPageFinishInflate();
        centre.onForeground();
        return centre;
    }

    private static int children(ExpandableListView list) {
        // Adds up child counts over every group, giving the total number of messages whatever the
        // days they fall on.
        int n = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            n += list.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }

    private static String childTitle(ExpandableListView list, int group, int child) {
        // Builds the child view with no recycled view, so each call binds fresh text.
        return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
                R.id.view_newsgroup_item_title);
    }

    @Test
    public void messageCentreGroupsTheWeeksUnreadMessagesByDayAndKeepsWhatWasRead() throws Exception {
        signIn(PHONE);
        MessageCenterNew centre = messageCentre();
        ExpandableListView list = (ExpandableListView) centre.getRefreshableView();
        // Older pages are asked for until the service has none within the week; then the days open.
        TestApp.waitFor("messages", () -> children(list) == 4 && !centre.isRefreshing() && list.isGroupExpanded(0));
        assertEquals("公司动态：新版客户端发布", childTitle(list, 0, 0));
        // The first day header must carry the date of twenty minutes before now; at 00:10, for
        // example, that is still yesterday's date.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 20 * 60000));
        TextView firstGroup = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(today, firstGroup.getText().toString());

        // A message opened is read: the all tab shows the unread ones only, also when made again.
        list.performItemClick(list, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // readStates holds a true entry once a message has been opened.
        assertTrue(centre.readStates.containsValue(true));
        // A freshly built centre has to pick up the read state that was kept, not the first
        // centre's memory.
        MessageCenterNew again = messageCentre();
        ExpandableListView list2 = (ExpandableListView) again.getRefreshableView();
        // If the wait times out, the two assertions report which of the conditions failed.
        try {
            TestApp.waitFor("unread", () -> children(list2) == 3 && !again.isRefreshing());
        } catch (AssertionError e) {
            assertEquals("unread", 3, children(list2));
            assertFalse("refreshing", again.isRefreshing());
        }
        // With the opened message left out, the next message becomes the first row of the first
        // day.
        assertEquals("江南电力 到价提醒", childTitle(list2, 0, 0));
    }

    @Test
    public void messageCentreShowsItsCacheWhenTheServiceIsDownAndTellsWhenEmpty() throws Exception {
        signIn(PHONE);
        MessageCenterNew centre = messageCentre();
        ExpandableListView list = (ExpandableListView) centre.getRefreshableView();
        TestApp.waitFor("messages", () -> children(list) == 4 && !centre.isRefreshing());

        server.stop();
        // With the server stopped, a new centre for the same user can only show its four messages
        // from the cache.
        MessageCenterNew cached = messageCentre();
        ExpandableListView list2 = (ExpandableListView) cached.getRefreshableView();
        TestApp.waitFor("cache", () -> children(list2) == 4);

        // Another user's cache is not shown; without messages the tip says so.
        SessionManager.getInstance().getDataManager().setUserInfo(new AppUserInfo("u200", false));
        MessageCenterNew other = messageCentre();
        // The tip view with this id is present only when there is nothing to show, so waiting for
        // it confirms the empty state.
        TestApp.waitFor("empty", () -> !other.isRefreshing() && other.findViewById(R.id.messagecenternew_group_name) != null);
        assertEquals(0, children((ExpandableListView) other.getRefreshableView()));
        TextView tip = (TextView) other.findViewById(R.id.messagecenternew_group_name);
        assertEquals("没有消息，请切换其他栏目看看", tip.getText().toString());
    }

    @Test
    public void xinanArticleLoadsItsContentAndChangesItsTextSize() throws Exception {
        ViewGroup content = (ViewGroup) hexin.findViewById(android.R.id.content);
        ZiXunDetailXINan page = (ZiXunDetailXINan) LayoutInflater.from(hexin).inflate(R.layout.page_zixun_detail_xinan,
                content, false);
        // The page is added to the content view so it is attached like a shown page.
        content.addView(page);
        page.parseRuntimeParam(new RuntimeParam(12, ForumItem.parse(new JSONObject("{\"id\":\"1\"}"))));
        TextView title = (TextView) page.findViewById(R.id.jdz_message_title);
        TestApp.waitFor("article", () -> title.getText().length() > 0);
        assertEquals("金鼎资讯：本周市场展望", title.getText().toString());
        // The time is checked for shape only, as MM-dd HH:mm, since its value depends on when the
        // server made the article.
        assertTrue(text(page, R.id.jdz_message_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        TextView body = (TextView) page.findViewById(R.id.jdz_message_text);
        // Trimmed, because only the article's words are compared, not the whitespace around them.
        assertEquals("本周市场预计震荡上行，关注消费与科技板块。", body.getText().toString().trim());

        // The title bar's "字体" offers the sizes; the large one takes effect.
        TitleStruct bar = page.getTitleStruct();
        // The right view of the title bar is the font entry that opens the sizes dialog.
        bar.getRightView().performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is the third size offered; idling applies it.
        shadowOf(sizes).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // getTextSize returns pixels, so 19 sp is expected as 19 times scaledDensity; at a
        // scaledDensity of 2.0 that would be 38 px.
        assertEquals(19 * hexin.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01);

        // An article the service does not have is an error.
        page.parseRuntimeParam(new RuntimeParam(12, ForumItem.parse(new JSONObject("{\"id\":\"99\"}"))));
        TestApp.waitFor("error", () -> "信息读取错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void forumShowsHotPostsWithTheirFirstCommentsAndMoreOnRequest() throws Exception {
        // setup runs the activity through create, start and resume, which starts loading the hot
        // posts.
        LgtActivity forum = Robolectric.buildActivity(LgtActivity.class).setup().get();
        ListView list = forum.getListView();
        TestApp.waitFor("posts", () -> forum.getListAdapter().getCount() == 2);
        PostView first = (PostView) forum.getListAdapter().getView(0, null, list);
        assertEquals("股海老船长", first.getUsername().getText().toString());
        assertEquals("今天电力板块走强，江南电力放量突破，后市看好。#电力#", first.getContentView().getText().toString());
        assertTrue(first.getTimeandfrom().getText().toString().endsWith("来自手机客户端"));
        assertEquals(View.VISIBLE, first.getPostImg().getVisibility());

        // The first four comments load by themselves, "查看更多" under them.
        Post post = first.getPost();
        TestApp.waitFor("comments", () -> post.getCommentBuffer().size() == 4);
        // Passing the earlier view back as the recycled view rebinds it with the comments that
        // have now arrived.
        first = (PostView) forum.getListAdapter().getView(0, first, list);
        CommentView comments = first.getCommentView();
        assertEquals("价值投资者：同意，量能配合得不错。", ((TextView) comments.getChildAt(0)).getText().toString());
        assertEquals("短线客 回复 价值投资者：短线注意回调风险。", ((TextView) comments.getChildAt(1)).getText().toString());
        // The bar follows the four comments, so it sits at child index 4.
        CommentView.LookMoreBar bar = (CommentView.LookMoreBar) comments.getChildAt(4);
        // Child 0 of the bar is the collapse entry, hidden while only four comments are shown;
        // child 1 is the more entry.
        assertEquals(View.GONE, bar.getChildAt(0).getVisibility());

        // "查看更多" asks for the rest; then only "收起" is offered, and it shows four again.
        bar.getChildAt(1).performClick();
        TestApp.waitFor("more comments", () -> post.getCommentBuffer().size() == 6);
        // State 2 follows a load of every comment; collapsing below turns it to 3 and trims the
        // buffer back to four.
        assertEquals(2, post.getCommentState());
        CommentView shown = ((PostView) forum.getListAdapter().getView(0, first, list)).getCommentView();
        ((CommentView.LookMoreBar) shown.getChildAt(6)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, post.getCommentBuffer().size());
        assertEquals(3, post.getCommentState());

        // A long post is cut until expanded.
        PostView second = (PostView) forum.getListAdapter().getView(1, null, list);
        assertEquals("全文", second.getExpandorcloseView().getText().toString());
        assertTrue(second.getContentView().getText().toString().endsWith("..."));
        second.getExpandorcloseView().performClick();
        assertEquals("收起", second.getExpandorcloseView().getText().toString());
        assertTrue(second.getContentView().getText().toString().endsWith("频繁交易只会增加成本。"));
    }

    @Test
    public void forumShowsPostsWhoseAuthorsItHasNoNamesFor() throws Exception {
        // Both hot posts get author id 9; the test passes only if the two posts are still listed.
        server.setData("lgt.post.1.uid", "9");
        server.setData("lgt.post.2.uid", "9");
        LgtActivity forum = Robolectric.buildActivity(LgtActivity.class).setup().get();
        TestApp.waitFor("posts", () -> forum.getListAdapter().getCount() == 2);
    }

    @Test
    public void aPostWithAnEightDigitIdLoadsItsFirstComments() throws Exception {
        // Adds a third post with an eight-digit id and one comment on it, so the forum must carry
        // that id through to the comment request.
        server.setData("lgt.post.12345678.uid", "3");
        server.setData("lgt.post.12345678.minutes", "30");
        server.setData("lgt.post.12345678.content", "江南电力今天的量能够吗？");
        server.setData("lgt.comment.7.pid", "12345678");
        server.setData("lgt.comment.7.aid", "2");
        server.setData("lgt.comment.7.rid", "0");
        server.setData("lgt.comment.7.minutes", "20");
        server.setData("lgt.comment.7.content", "够了，放量明显。");
        LgtActivity forum = Robolectric.buildActivity(LgtActivity.class).setup().get();
        TestApp.waitFor("posts", () -> forum.getListAdapter().getCount() == 3);
        PostView row = (PostView) forum.getListAdapter().getView(2, null, forum.getListView());
        Post post = row.getPost();
        // The id must survive parsing whole, as the number 12345678.
        assertEquals(12345678, post.getPid());
        TestApp.waitFor("comments", () -> post.getCommentBuffer().size() == 1);
        // Rebinding the same row shows the comment that arrived after the first bind.
        row = (PostView) forum.getListAdapter().getView(2, row, forum.getListView());
        assertEquals("价值投资者：够了，放量明显。", ((TextView) row.getCommentView().getChildAt(0)).getText().toString());
    }

    @Test
    public void aPostsPictureOpensLargeAndTheForumSaysWhenItCannotLoad() throws Exception {
        LgtActivity forum = Robolectric.buildActivity(LgtActivity.class).setup().get();
        TestApp.waitFor("posts", () -> forum.getListAdapter().getCount() == 2);
        PostView first = (PostView) forum.getListAdapter().getView(0, null, forum.getListView());
        first.getPostImg().performClick();
        // The click starts the picture activity; its intent carries both the large image address
        // and the local small image path.
        Intent big = shadowOf(forum).getNextStartedActivity();
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/lgt/img/kline.png", big.getStringExtra("imgUrl"));
        // The small image path ends in the file name with s_ in front, e.g. kline.png becomes
        // s_kline.png.
        assertTrue(big.getStringExtra("smallImgPath").endsWith("s_kline.png"));

        // The picture activity is built from the exact intent the forum sent.
        ShowBigImgActivity picture = Robolectric.buildActivity(ShowBigImgActivity.class, big).setup().get();
        ImageView image = (ImageView) picture.findViewById(R.id.img);
        // The progress view goes away once the large picture has loaded.
        TestApp.waitFor("picture", () -> picture.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNotNull(image.getDrawable());
        // Tapping the background closes the picture.
        picture.findViewById(R.id.bigimg_bg).performClick();
        assertTrue(picture.isFinishing());

        server.stop();
        // With the server stopped, a new forum shows the failure text in its list and no posts.
        LgtActivity offline = Robolectric.buildActivity(LgtActivity.class).setup().get();
        TestApp.waitFor("failure", () -> "数据请求失败,请稍后再试...".equals(
                text(offline.getListView(), R.id.progress_text)));
        assertEquals(0, offline.getListAdapter().getCount());
    }

    private <T extends View> T attach(int layout) {
        // Unlike messageCentre, the view is added to the content view, so it is attached to the
        // window. The unchecked cast fails with a ClassCastException at the caller if the layout's
        // root is another type.
        ViewGroup content = (ViewGroup) hexin.findViewById(android.R.id.content);
        @SuppressWarnings("unchecked")
        T view = (T) LayoutInflater.from(hexin).inflate(layout, content, false);
        content.addView(view);
        return view;
    }

    private void reconnectWith(String key, String value) throws Exception {
        // The value is set before reconnecting so the connection made next sees it; the assertion
        // fails the test if no connection is up within 5000 ms.
        server.setData(key, value);
        SessionManager.getConnection().connect();
        assertTrue(SessionManager.getConnection().waitConnected(5000));
    }

    @Test
    public void headlineNewsShowsItsAdsAndOpensTheHeadlineAnArticleOrAnAd() throws Exception {
        // Attaching and calling onForeground are enough to start loading the headline and its ads.
        NewsTouTiao news = attach(R.layout.page_news_toutiao);
        news.onForeground();
        ViewPager strip = (ViewPager) news.findViewById(R.id.viewpager);
        // The headline first, then the ads that show now (the expired one left out).
        TestApp.waitFor("ads", () -> strip.getAdapter().getCount() == 3 && news.getAdapter().getCount() == 3);
        // The ad strip is the list's single header, so list positions are shifted by one.
        assertEquals(1, news.getHeaderViewsCount());

        // Position 0 is the header, and clicking it opens the headline page.
        news.performItemClick(news.findViewById(R.id.toutiao_ads), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String base = "http://127.0.0.1:" + server.httpPort();
        TestApp.waitFor("headline page", () -> loaded(base + "/web/zixun"));

        // An article of the list opens its page.
        news.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.waitFor("article page", () -> loaded(base + "/web/hysd"));

        // An ad of kind 0 counts the click and opens its page; the WeChat one needs WeChat.
        strip.setCurrentItem(1);
        strip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.waitFor("ad page", () -> loaded(base + "/web/ad"));
        // The server counts the ad's open click under this id; exactly 1 matches the single click.
        TestApp.waitFor("ad counted", () -> "1".equals(http0("/stat/q/count?id=ad-open")));
        strip.setCurrentItem(2);
        strip.performClick();
        // The second ad's kind cannot be opened here, so only the toast shows.
        assertEquals(hexin.getString(R.string.weixin_info), ShadowToast.getTextOfLatestToast());

        // The ads were kept: with the strip's cache on, a new strip shows them before any load.
        reconnectWith("config.show_or_hide_toutiao_ad", "0");
        NewsTouTiao again = attach(R.layout.page_news_toutiao);
        ViewPager strip2 = (ViewPager) again.findViewById(R.id.viewpager);
        // The count of three, as before, comes without a load.
        TestApp.waitFor("cached ads", () -> strip2.getAdapter().getCount() == 3);
    }

    /** Whether the page on top shows the address (with the app's params after it). */
    private boolean loaded(String url) {
        View web = firstWebView(pages.getCurrentPage());
        String last = web == null ? null : shadowOf((WebView) web).getLastLoadedUrl();
        // A match is the exact address or the address followed by a query, so e.g. /web/zixun2
        // does not count as /web/zixun.
        return last != null && (last.equals(url) || last.startsWith(url + "?"));
    }

    private static View firstWebView(View page) {
        // Depth-first search in child order; the first WebView found wins and null means the page
        // has none.
        if (page instanceof WebView) {
            return page;
        }
        if (page instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                View found = firstWebView(((ViewGroup) page).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstPageAddsTheAdPageOnceTheServiceVerifiesItAndLoadsItWhenShown() throws Exception {
        // Without the server's leave, no ad page is added.
        FirstPageQueue plain = attach(R.layout.pagequeue_firstpage_frame_qs);
        // A single scroller page means only the home page is present.
        assertEquals(1, plain.getViewScrollerCount());
        assertFalse(plain.goToAdView());

        reconnectWith("config.is_show_firstpage_ad", "1");
        FirstPageQueue queue = attach(R.layout.pagequeue_firstpage_frame_qs);
        TestApp.waitFor("ad page", () -> queue.getViewScrollerCount() == 2);
        // The verify flag and the expiry time are both kept in the _sp_ad_time_record preferences.
        assertTrue(PrefsUtil.getBoolean(hexin, "_sp_ad_time_record", "ad_verify", false));
        // parseLong throws if ad_time is missing, and the value must lie in the future in epoch
        // milliseconds.
        long until = Long.parseLong(PrefsUtil.getString(hexin, "_sp_ad_time_record", "ad_time"));
        assertTrue(until > System.currentTimeMillis());

        // The ad loads the first time it is shown; the home page is one step back.
        assertTrue(queue.goToAdView());
        ADWebView ad = FirstPageQueue.getAdWebView(queue);
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/web/ad", shadowOf(ad).getLastLoadedUrl());
        assertTrue(queue.isNotFirstPage());
        // Going back to the first page clears the not-first state.
        queue.goToFirstPage();
        assertFalse(queue.isNotFirstPage());

        // Verified before and not yet expired, the next first page has its ad page at once.
        FirstPageQueue cached = attach(R.layout.pagequeue_firstpage_frame_qs);
        // Checked without waiting: the ad page is added while the queue is built.
        assertEquals(2, cached.getViewScrollerCount());
    }

    @Test
    public void newsToolBarMovesThePagesAndReportsTheNewsPageShown() throws Exception {
        ZhiXunPageQueueNavBar bar = attach(R.layout.pagequeue_zixun_toolbar);
        // The three titles match the three pages added below, so tool index i moves to page i.
        bar.initToolBarModel(new String[] {"要闻", "自选", "公告"});
        ViewScroller pagesOfNews = new ViewScroller(hexin);
        for (String name : new String[] {"要闻", "自选", "公告"}) {
            TextView page = new TextView(hexin);
            page.setText(name);
            pagesOfNews.addView(page);
        }
        List<Integer> shown = new ArrayList<Integer>();
        // Records every index the scroller reports, so the last entry shows which page is on
        // screen.
        pagesOfNews.setViewChangeListener(new ViewChangeListener() {
            @Override
            public void onViewChange(int index) {
                shown.add(index);
            }

            @Override
            public void onViewLocked(boolean isLocked) {
            }
        });
        bar.setViewScroller(pagesOfNews);
        // The tool bar holds one child per title in the order given.
        ParamSettingToolBar tools = (ParamSettingToolBar) bar.findViewById(R.id.tool_bar);

        // Before the bar is shown, a change moves the pages but is not reported.
        tools.getChildAt(1).performClick();
        assertEquals(Integer.valueOf(1), shown.get(shown.size() - 1));
        bar.onForeground();
        tools.getChildAt(2).performClick();
        assertEquals(Integer.valueOf(2), shown.get(shown.size() - 1));
        // The tool for the page shown is marked selected.
        assertTrue(tools.getChildAt(2).isSelected());
        // A count of 1 matches the single change made after onForeground.
        TestApp.waitFor("report", () -> "1".equals(http0("/stat/click/count?id=zixunPage")));
    }

    @Test
    public void secondaryMenuListsTheZonesAndOpensTheOneTapped() throws Exception {
        PageQsSecondaryMenu menu = attach(R.layout.page_qs_secondary_menu);
        // onPageFinishInflate is what fills the menu list.
        menu.onPageFinishInflate();
        ListView list = (ListView) menu.findViewById(R.id.firstpage_menu_lv);
        assertEquals(3, list.getAdapter().getCount());
        // The zone's name is the row's kfsjj_menu_name text.
        assertEquals("理财专区", text(list.getAdapter().getView(1, null, list), R.id.kfsjj_menu_name));
        View before = pages.getCurrentPage();
        click(list, 1);
        // Frame 2732 (a zone's page) belongs to another area's screens; none is in the page table.
        assertEquals(before, pages.getCurrentPage());
    }

    @Test
    public void xinanArticleListLoadsAColumnAndSaysWhenItIsEmpty() throws Exception {
        XNJDZList list = attach(R.layout.page_jdzzx_xinan);
        NewsListAdapter adapter = new NewsListAdapter(hexin);
        // The list is given an adapter made here, so the test can read the loaded items from it.
        list.setAdapter(adapter);
        list.refresh("1009", "0");
        TestApp.waitFor("articles", () -> adapter.getCount() == 2 && !list.isRefreshing());
        // itemAt gives the parsed item, checked apart from the row bound from it below.
        assertEquals("金鼎资讯：本周市场展望", adapter.itemAt(0).getTitle());
        View row = adapter.getView(0, null, list.getRefreshableView());
        assertEquals("金鼎资讯：本周市场展望", text(row, R.id.view_newsgroup_item_title));
        assertTrue(text(row, R.id.view_newsgroup_item_source).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // totalcount holds the number of articles the column reported.
        assertEquals(2, list.totalcount);

        // A column without articles shows the tip.
        XNJDZList empty = attach(R.layout.page_jdzzx_xinan);
        NewsListAdapter none = new NewsListAdapter(hexin);
        empty.setAdapter(none);
        empty.refresh("9999", "0");
        // Waits for the refresh to end with no articles and for the tip view to exist.
        TestApp.waitFor("empty", () -> !empty.isRefreshing() && empty.totalcount == 0
                && empty.findViewById(R.id.messagecenternew_group_name) != null);
        assertEquals("暂无数据", text(empty, R.id.messagecenternew_group_name));
        assertEquals(0, none.getCount());
    }

    @Test
    public void chosenFinanceProductsLoadPageByPageAndABuyAsksToSignInFirst() throws Exception {
        FinanceChosenProduct products = attach(R.layout.page_finance_chosen_product_xinan);
        ListView list = products.getRefreshableView();
        // The first page holds three products, the third of them a bank product.
        TestApp.waitFor("first page", () -> list.getAdapter().getCount() == 3);
        View fund = list.getAdapter().getView(0, null, list);
        assertEquals("西南稳健增长混合", text(fund, R.id.product_name));
        assertEquals("001234", text(fund, R.id.product_code));
        // Funds and bank products label their rise differently, and the label is checked on both.
        assertEquals("近一月涨幅", text(fund, R.id.product_rise_label));
        assertEquals("3.52%", text(fund, R.id.product_rise));
        View bank = list.getAdapter().getView(2, null, list);
        assertEquals("预期年化收益", text(bank, R.id.product_rise_label));
        assertEquals("3.90%", text(bank, R.id.product_rise));

        // A pull adds the next page.
        products.onRefresh(products);
        TestApp.waitFor("second page", () -> list.getAdapter().getCount() == 5);
        assertEquals("西南消费主题股票", text(list.getAdapter().getView(4, null, list), R.id.product_name));

        // Buying without a trade sign-in asks to sign in; the sign-in then goes on to the fund's
        // purchase page (3201).
        fund.findViewById(R.id.btn_shengou).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hexin.getString(R.string.xi_wdlts), shadowOf(notice).getMessage().toString());
        // Accepting the notice is what opens the trade sign-in.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Xinan build's sign-in holds the account sign-in first.
        WeituoLogin login = (WeituoLogin) ((ViewGroup) pages.getCurrentPage()).getChildAt(0);
        // directGotoFrameId is the frame to open after sign-in, here the fund purchase page.
        assertEquals(3201, login.directGotoFrameId);
    }

    private int riseColour(ListView list, int position) {
        // The rise text is expected to be Spanned; indexing [0] throws if it carries no colour
        // span.
        Spanned rise = (Spanned) ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.product_rise)).getText();
        return rise.getSpans(0, rise.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void chosenFinanceProductsColourARiseBySignAndSayWhenNoPageIsLeft() throws Exception {
        FinanceChosenProduct products = attach(R.layout.page_finance_chosen_product_xinan);
        ListView list = products.getRefreshableView();
        TestApp.waitFor("first page", () -> list.getAdapter().getCount() == 3);
        products.onRefresh(products);
        TestApp.waitFor("second page", () -> list.getAdapter().getCount() == 5);
        // Row 0 and row 4 differ in the sign of their rise, so they must carry different colours.
        assertEquals(hexin.getResources().getColor(R.color.xn_red), riseColour(list, 0));
        assertEquals(hexin.getResources().getColor(R.color.xn_blue), riseColour(list, 4));

        // Past the last page, the service's message shows and the rows stay.
        products.onRefresh(products);
        TestApp.waitFor("no more", () -> "没有更多产品了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The five rows already shown stay.
        assertEquals(5, list.getAdapter().getCount());
    }
}
