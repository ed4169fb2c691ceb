/*
 * Shows the comment replies under one post as a column of TextViews followed by at most one
 * control: the collapse/look-more bar, a loading view or a retry text. requestMoreComments checks
 * connectivity, marks the post as loading and starts CommentRequestTask on a new thread.
 * handleMessage reacts to messages on the view's Handler by updating comment and collapse state on
 * the matching Post in the shared PostListModel, then calls the CommentLoadFinishedListener.
 * showComments renders a list of strings by reusing, adding or hiding TextViews and then attaches
 * the control chosen by the collapse value. setDataModel must be called before any lookup can find
 * a post.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.CollapseClickListener;
import com.evtanix.optimize.CommentRequestTask;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.LookMoreClickListener;
import com.evtanix.optimize.Post;
import com.evtanix.optimize.PostJsonParser;
import com.evtanix.optimize.PostListModel;
import com.evtanix.optimize.RetryClickListener;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.List;

public class CommentView extends LinearLayout implements Handler.Callback {

    public static final String TAG = "CommentView";
    /**
     * Static, and reassigned to the app cache directory plus an lgt subfolder each time any
     * instance is constructed, so it stays null until the first CommentView exists.
     */
    public static String BASE_FOLDER;
    private LookMoreBar lookMoreBar;
    private View loadingView;
    private TextView retryView;
    /**
     * Read once from resources and applied to every comment TextView that showComments creates.
     */
    private int textColor;
    /**
     * Index of the post this view shows in dataModel; cases 4 and 5 of handleMessage look the post
     * up by this value rather than by message arguments.
     */
    private int position;
    private Handler handler;

    /**
     * Shared list of posts; every lookup returns null until setDataModel supplies it.
     */
    private PostListModel dataModel;

    /**
     * Comment载完成后的回调
     * 
     */
    public interface CommentLoadFinishedListener {
        public void onLoadFinished(int position);
    }

    private CommentLoadFinishedListener listener;

    public static final int COMMENT_REQUEST_COUNT = 20;

    /**
     * Static accessors give code holding only a CommentView reference access to its private
     * position, handler and post lookup.
     */
    public static int positionOf(CommentView view) {
        return view.position;
    }

    public static Post postAtPosition(CommentView view, int position) {
        return view.findPostByPosition(position);
    }

    public static Handler handlerOf(CommentView view) {
        return view.handler;
    }

    /**
     * 初始化视图
     * 
     * @param context
     */
    private void initViews(Context context) {
        // Handler(this) binds to the looper of the constructing thread, so messages sent from a
        // worker thread are handled there and may touch the views.
        handler = new Handler(this);
        textColor = getResources().getColor(R.color.lgt_content_color);
        // 初始化目录名称
        BASE_FOLDER = getContext().getCacheDir().getAbsolutePath() + File.separator + "lgt" + File.separator;
        // 加载的进度条
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_lgt_loading, null);
        // "收起"与"查看更多"按钮视图
        lookMoreBar = createLookMoreBar();
        // 点击重试的view
        retryView = new TextView(getContext());
        retryView.setText("加载失败,点击重试");
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                getDimension(R.dimen.lgt_comment_text_size));
        retryView.setGravity(Gravity.CENTER);
        retryView.setTextColor(0xff2b90ee);
        retryView.setOnClickListener(new RetryClickListener(this));
    }

    public CommentView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 根据postId找到对应Post对象
     * 
     * @param commentPostId
     * @return
     */
    private Post findPostByIndex(int commentPostId) {
        // Looks up by post id through findPostById, not by list position; returns null when no
        // model is set.
        Post post = null;
        if (dataModel != null) {
            post = dataModel.findPostById(commentPostId);
        }

        return post;
    }

    /**
     * 根据位置找到对应Post对象
     * 
     * @param position
     * @return
     */
    private Post findPostByPosition(int position) {
        // Looks up by list position through getPost; returns null when no model is set.
        Post post = null;
        if (dataModel != null) {
            post = dataModel.getPost(position);
        }

        return post;
    }

    /**
     * 通知监听者加载完成
     * 
     * @param index
     */
    private void notifyListener(int index) {
        // handleMessage passes -1 in every case except what 4, which passes this view's position.
        if (listener != null) {
            listener.onLoadFinished(index);
        }
    }

    /**
     * 处理handler消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // What 3 carries a post id in arg1 and the response text in obj; 4 and 5 act on the post
        // at this view's position; any other what, including the timeout messages keyed as in
        // removeTimeOutMsg2, gives the post in arg1 comment state 6. Returning false lets the
        // Handler's own handleMessage run after this callback.
        if (msg != null) {
            switch (msg.what) {
                case 3: {
                    // 获取评论回复结果
                    removeView(loadingView);
                    // The response arrived, so the pending timeout for the same post is cancelled;
                    // otherwise it would later reach the default branch and set state 6 over the
                    // result.
                    removeTimeOutMsg2(msg);
                    // POST_ID
                    int postId = msg.arg1;
                    String jsonString = (String) msg.obj;
                    Post post = findPostByIndex(postId);
                    if (post != null) {
                        // An empty or null body is treated as a failed response: state 6 and a
                        // refresh, without calling the parser.
                        if (jsonString == null || "".equals(jsonString)) {
                            post.setCommentState(6);
                            // 异常,通知刷新按钮
                            notifyListener(-1);
                            Logger.error(TAG, "handleMessage():WHAT_NEW_COMMENT_jsonString=" + jsonString);
                        } else {
                            post.setCommentState(7);
                            // State 7 is set before parsing. Code 0 resets collapse to the post's
                            // default, 2 falls back to state 6, and -8 restores the comment start
                            // index saved as the last one; any other code keeps state 7 and sends
                            // no notification.
                            int res_code = PostJsonParser.parseCommentResponse(this.dataModel, postId, jsonString);
                            if (res_code == 0) {
                                post.setCollapseState(post.getDefaultCollapseState());
                                // 更新数据显示
                                notifyListener(-1);
                            } else if (res_code == 2) {
                                post.setCommentState(6);
                                // 异常,通知刷新按钮
                                notifyListener(-1);
                            } else if (res_code == -8) {
                                post.setCommentState(7);
                                post.setCommentStartIndex(post.getLastCommentStartIndex());
                                notifyListener(-1);
                            }
                        }
                    } else {
                        Logger.error(TAG, "handleMessage():WHAT_NEW_COMMENT_post is null!");
                    }
                }
                    break;
                case 4: {
                    removeView(loadingView);
                    // Uses this view's position, not msg.arg1, so the post affected is always the
                    // one this view shows.
                    Post post = findPostByPosition(position);
                    if (post != null) {
                        post.setLoadSucceeded(false);
                        // Collapse 4 is one of the values for which showLookMoreCommentButton
                        // attaches the loading view.
                        post.setCollapseState(4);
                        // 更新刷新按钮
                        notifyListener(position);
                    }
                }
                    break;
                case 5: {
                    removeView(loadingView);
                    Post post = findPostByPosition(position);
                    if (post != null) {
                        post.setLoadSucceeded(true);
                        post.setCollapseState(post.getDefaultCollapseState());
                        // 更新刷新按钮
                        notifyListener(-1);
                    }
                    break;
                }
                default: {
                    if (dataModel != null) {
                        Post post = dataModel.findPostById(msg.arg1);
                        if (post != null) {
                            post.setCommentState(6);
                            // 疑似网络超时
                            notifyListener(-1);
                            Logger.debug(TAG, "handleMessage():time out msg");
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取当前存在的TextView个数
     * 
     * @return
     */
    private int getViewCount() {
        // Counts only comment TextViews by subtracting each control view that is attached. This
        // relies on the controls sitting after all TextViews, which showLookMoreCommentButton
        // restores by removing and re-adding them at the end.
        int count = getChildCount();
        if (-1 != indexOfChild(lookMoreBar)) {
            count--;
        }

        if (-1 != indexOfChild(loadingView)) {
            count--;
        }

        if (-1 != indexOfChild(retryView)) {
            count--;
        }

        return count;
    }

    /**
     * 显示评论回复内容
     * 
     * @param datas SpannabelStrings去显示
     */
    public void showComments(List<SpannableString> datas, int collapse, boolean isUserExpanded) {

        // Null data or a not-expanded state hides the whole view and leaves its children as they
        // are.
        if (datas != null && isUserExpanded) {
            // 定位到第一个TextView,将第个填入数据
            int viewCount = getViewCount();// 获取当前存在的TextView个数

            int dataSize = datas.size();
            int count = 0;
            // Reuses the first viewCount children and appends the rest; with 3 existing views and
            // 5 strings, views 0 to 2 get strings 0 to 2 and 2 new TextViews are added. Views
            // hidden earlier become visible again here.
            if (viewCount <= dataSize) {
                for (int i = 0; i < viewCount; i++) {
                    TextView tv = (TextView) this.getChildAt(i);
                    tv.setText(datas.get(i));
                    tv.setVisibility(View.VISIBLE);
                    count++;
                }
                // 创建新的Textview,添加进去
                for (int i = count; i < dataSize; i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                            getDimension(R.dimen.lgt_comment_text_size));
                    textView.setPadding(0, 1, 0, 1);
                    textView.setTextColor(textColor);
                    textView.setText(datas.get(i));
                    textView.setVisibility(View.VISIBLE);
                    // 设置点击
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    // If a control view is attached, this appends after it; the following
                    // showLookMoreCommentButton call moves the control back to the end.
                    addView(textView);
                }
            } else if (datas.size() < viewCount) {

                int addCount = 0;
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    TextView tv = (TextView) this.getChildAt(i);
                    tv.setText(datas.get(i));
                    tv.setVisibility(View.VISIBLE);
                    addCount++;
                }
                // view有剩余，设置为 GONE
                for (int remainIndex = addCount; remainIndex < viewCount; remainIndex++) {
                    ((TextView) getChildAt(remainIndex)).setVisibility(View.GONE);
                }
            }

            // 加载"查看更多"按钮
            showLookMoreCommentButton(collapse);
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * 创建"收起"与"查看更多"按钮视图
     * 
     * @return
     */
    private LookMoreBar createLookMoreBar() {
        // Builds the two-button bar once; showLookMoreCommentButton later only toggles which
        // button is visible and reads both fields directly, so they are assigned here.
        LookMoreBar lookMoreBar = new LookMoreBar(getContext());

        TextView collapseView = new TextView(getContext());
        TextView lookMoreView = new TextView(getContext());

        // 设置收起与查看更多视图
        lookMoreBar.addView(collapseView);
        lookMoreBar.addView(lookMoreView);
        lookMoreBar.collapseView = collapseView;
        lookMoreBar.lookMoreView = lookMoreView;
        // 设置参数
        collapseView.setText("收起");
        collapseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                getDimension(R.dimen.lgt_comment_text_size));
        collapseView.setTextColor(0xff2b90ee);
        collapseView.setOnClickListener(new CollapseClickListener(this));

        lookMoreView.setText("查看更多");
        lookMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                getDimension(R.dimen.lgt_comment_text_size));
        lookMoreView.setPadding(20, 0, 0, 0);
        lookMoreView.setTextColor(0xff2b90ee);
        lookMoreView.setOnClickListener(new LookMoreClickListener(this));

        return lookMoreBar;
    }

    public void showLookMoreCommentButton(int collapse) {

        // All three controls are removed first, so at most one is attached and it becomes the last
        // child. Collapse 1 to 3 pick bar buttons, 4 and 5 show loading, 6 shows retry; any other
        // value leaves no control.
        removeView(lookMoreBar);
        removeView(loadingView);
        removeView(retryView);

        switch (collapse) {
            case 1:
                // 显示"收起"与"查看更多"
                addView(lookMoreBar);
                lookMoreBar.setChildVisibility(lookMoreBar.collapseView, View.VISIBLE);
                // Left padding separates look-more from collapse when both show; case 3 clears it
                // because look-more stands alone.
                lookMoreBar.lookMoreView.setPadding(20, 0, 0, 0);
                lookMoreBar.setChildVisibility(lookMoreBar.lookMoreView, View.VISIBLE);
                break;
            case 2:
                // 只显示"收起"
                addView(lookMoreBar);
                lookMoreBar.setChildVisibility(lookMoreBar.collapseView, View.VISIBLE);
                lookMoreBar.setChildVisibility(lookMoreBar.lookMoreView, View.GONE);
                break;
            case 3:
                // 只显示"查看更多"
                addView(lookMoreBar);
                lookMoreBar.setChildVisibility(lookMoreBar.collapseView, View.GONE);
                lookMoreBar.lookMoreView.setPadding(0, 0, 0, 0);
                lookMoreBar.setChildVisibility(lookMoreBar.lookMoreView, View.VISIBLE);
                break;
            case 4:
            case 5: {
                // 正在请求
                addView(loadingView);
                break;
            }
            case 6: {
                // 加载失败,显示重试textview
                LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                retryView.setLayoutParams(params);
                addView(retryView);
                break;
            }
        }
    }

    /**
     * 显示正在查看更多的进度条
     */
    public void showLoadingView() {
        // Unlike showLookMoreCommentButton, this adds loadingView only when it is missing, so
        // repeated calls leave one copy.
        if (-1 != indexOfChild(lookMoreBar)) {
            removeView(lookMoreBar);
        }

        if (-1 != indexOfChild(retryView)) {
            removeView(retryView);
        }

        if (-1 == indexOfChild(loadingView)) {
            addView(loadingView);
        }
    }

    /**
     * 移除超时消息
     */
    private void removeTimeOutMsg2(Message msg) {
        if (msg != null) {
            // The timeout id is arg2 and arg1 joined as digits. For example, arg2 = 7 and arg1 =
            // 1234 give "71234", so only messages with what 71234 are removed.
            // Read as a long and cut to an int, as CommentRequestTask does, so a post id of nine
            // or more digits still finds its timeout.
            int what = (int) Long.parseLong("" + msg.arg2 + msg.arg1);
            if (handler != null) {
                handler.removeMessages(what);
                Logger.debug(TAG, "removeTimeOutMsg():remove timeout msg,what=" + what);
            }
        }
    }

    /**
     * 判断是否存在可以连接的网络
     */
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is unavailable or no network is active; a network still
        // connecting counts as connected.
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnectedOrConnecting();
            }
        }

        return false;
    }

    /**
     * 生成WEB请求 URL
     * 
     * @param postId
     * @param clubId
     * @param requestCount
     */
    private String buildCommentUrl(int postId, int clubId, int requestCount) {
        String url = null;
        // Any negative argument yields null. For postId 12, clubId 3 and requestCount 20 the
        // result is
        // /api.php?method=group.getCommentList&return=json&allowHtml=0&pid=12&cid=3&limit=20, a
        // path with no host.
        if (postId >= 0 && clubId >= 0 && requestCount >= 0) {
            StringBuilder builder = new StringBuilder("/api.php?method=group.getCommentList&return=json&allowHtml=0");
            builder.append("&pid=").append(postId).append("&cid=").append(clubId).append("&limit=").append(requestCount);
            url = builder.toString();
        }

        return url;
    }

    /**
     * 开启线程去请求评论回复内容
     * 
     * @param postId
     * @param clubId
     * @param requestCount
     */
    public void requestMoreComments(int postId, int clubId, int requestCount) {
        // Without a network only a toast is shown and no state changes. Otherwise the loading view
        // and comment state 4 are set before the worker thread starts.
        if (isConnected(getContext())) {
            Post post = findPostByIndex(postId);
            if (post != null) {
                // 显示刷新进度条
                showLoadingView();
                post.setCommentState(4);

                String url = buildCommentUrl(postId, clubId, requestCount);
                // 开启请求
                new Thread(new CommentRequestTask(this, postId, url)).start();
            } else {
                Logger.error(TAG, "requestMoreComments():post is null!");
            }
        } else {
            ToastUtil.makeText(getContext(), "网络连接失败,请检查您的网络", 2000, 1).show();
        }
    }

    /**
     * 设置加载完成后的回调
     * 
     * @param listener
     */
    public void setCommentLoadFinishedListener(CommentLoadFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * 查看回复按钮视图
     * 
     */
    public static class LookMoreBar extends LinearLayout {

        /**
         * Assigned by createLookMoreBar; case 1 and case 3 of showLookMoreCommentButton call
         * setPadding on lookMoreView directly, so it must be set.
         */
        TextView collapseView;
        TextView lookMoreView;

        public LookMoreBar(Context context) {
            super(context);
        }

        /**
         * 设置子View可视化
         */
        public void setChildVisibility(View view, int visibility) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * 获取数据模型
     * 
     * @return
     */
    public PostListModel getDataModel() {
        return dataModel;
    }

    /**
     * 设置数据模型
     * 
     * @param dataModel
     */
    public void setDataModel(PostListModel dataModel) {
        // Until this is set, handleMessage and requestMoreComments find no post.
        this.dataModel = dataModel;
    }

    /**
     * 获取当前该视图的postIndex
     * 
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置该视图的postIndex
     * 
     * @param position
     */
    public void setPosition(int position) {
        // Must match the post's index in dataModel for cases 4 and 5 of handleMessage to update
        // the right post.
        this.position = position;
    }

}
