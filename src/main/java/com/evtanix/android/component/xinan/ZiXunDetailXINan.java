/*
 * Shows the detail of one forum item in a LinearLayout. After inflation, it creates a
 * DetailHandler and finds the content view. A type-12 runtime parameter is posted as a
 * SetMessageDataTask. Content fetched on the shared thread pool comes back to DetailHandler, which
 * fills the content view, changes its text size, or shows a read-error toast. The title bar's font
 * button opens a size dialog whose choice is handled by FontSizeItemListener.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.optimize.FontSizeItemListener;
import com.evtanix.optimize.FontSizeClickListener;
import com.evtanix.optimize.SetMessageDataTask;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.DateFormatUtil;
import com.evtanix.optimize.ForumItem;
import com.evtanix.optimize.FetchContentTask;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

public class ZiXunDetailXINan extends LinearLayout
        implements View.OnClickListener, ComponentLifecycle, ComponentContainerListener {
    public static final int UPDATE_TITLE = 1;

    /**
     * Set from R.id.tv_info once inflation finishes; DetailHandler writes into it.
     */
    private JDZMessageContent contentView = null;

    /**
     * Created once and reused; fetchContent hands this same handler to background tasks.
     */
    private DetailHandler handler;

    /**
     * Written only through the static setMessageData.
     */
    private ForumItem messageData = null;

    /**
     * Labels for the font dialog; their positions match the values in SIZE, which equal their
     * indices.
     */
    public static final CharSequence[] TEXT_SIZE = { "小", "中", "大" };
    public static final int[] SIZE = new int[] { 0, 1, 2 };

    public static String[] TITLES = null;

    public ZiXunDetailXINan(Context context) {
        super(context);
    }

    public ZiXunDetailXINan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // The guard keeps the existing handler if initViews runs again.
        if (this.handler == null) {
            this.handler = new DetailHandler();
        }

        this.contentView = ((JDZMessageContent) findViewById(R.id.tv_info));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void lock() {
    }

    public int OnNotifyProcess(String paramString) {
        return 0;
    }


    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only type 12 is handled, and the data is set through post on the view's queue; other
        // types are ignored.
        if (runtimeParam != null && runtimeParam.getType() == 12){
            post(new SetMessageDataTask(this, runtimeParam));
        }
    }

    @Override
    public void unlock() {
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onActivity() {
    }


    @Override
    public void onForeground() {
    }


    @Override
    public void onBackground() {
    }


    @Override
    public void onRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    private void showFontSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("设置字体");
        // Items come from TEXT_SIZE, and the chosen index goes to FontSizeItemListener.
        builder.setItems(TEXT_SIZE, new FontSizeItemListener(this));
        builder.create();
        builder.show();
    }

    // Accessors for the listeners and tasks of this page.

    public static Handler getHandler(ZiXunDetailXINan page) {
        return page.handler;
    }

    public static void setMessageData(ZiXunDetailXINan page, ForumItem item) {
        page.messageData = item;
    }

    public static void showFontSizeDialog(ZiXunDetailXINan page) {
        page.showFontSizeDialog();
    }

    public static void fetchContent(ZiXunDetailXINan page, String contentUrl) {
        // Uses the page's own handler, so fetched results come back to DetailHandler.
        page.fetchContent(contentUrl, page.handler);
    }

    private void fetchContent(String contentUrl, Handler handler) {
        // Runs on the shared pool, off the calling thread.
        ThreadPool.getInstance().execute(new FetchContentTask(contentUrl, handler));
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds a new TitleStruct and font button on each call.
        TitleStruct titleStruct = new TitleStruct();
        View fontButton = ViewFactory.createRightTextView(getContext(), "字体");
        fontButton.setOnClickListener(new FontSizeClickListener(this));
        titleStruct.setRightView(fontButton);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * Message codes: 100 loads a ForumItem, 0 sets text size from arg1, and 101 reports a read
     * failure.
     */
    public class DetailHandler extends Handler {
        DetailHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

                switch (msg.what) {
                    // 显示内容
                    case 100: {
                        // obj must be a ForumItem; its time is formatted through DateFormatUtil
                        // before display.
                        ForumItem item = (ForumItem) msg.obj;
                        ZiXunDetailXINan.this.contentView.loadContent(item.getTitle(),
                                DateFormatUtil.format(item.getTime()), item.getContent());
                        break;
                    }
                    // 改变字号
                    case 0:
                        ZiXunDetailXINan.this.contentView.changeTextSize(msg.arg1);
                        break;
                    // 读取失败
                    case 101:
                        ToastUtil
                        .makeText(ZiXunDetailXINan.this.getContext(), "信息读取错误", 4000, 4).show();
                        break;
                    default:
                        break;
                }

        }
    }
}
