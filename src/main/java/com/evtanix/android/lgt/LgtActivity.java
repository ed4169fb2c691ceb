/*
 * Shows a list of posts with their images and first comments, loading the post list from the
 * launching Intent's JSON or from a background PostListLoadTask. Results come back as Messages to
 * uiHandler, whose handleMessage stores the model, updates each post's comment state and refreshes
 * the adapter. While a row is bound, PostAdapter asks the request thread, through requestHandler,
 * to load comments for any post not yet requested. requestInitComment2 sends a delayed timeout
 * message along with each comment response. Whichever arrives first decides the post's comment
 * state. release tears all of this down when the activity is destroyed.
 */
package com.evtanix.android.lgt;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.optimize.CommentRequestCallback;
import com.evtanix.optimize.PostListLoadTask;
import com.evtanix.optimize.LgtConfig;
import com.evtanix.optimize.BitmapLoader;
import com.evtanix.optimize.PageStatistics;
import com.evtanix.optimize.PostJsonParser;
import com.evtanix.optimize.PostListModel;
import com.evtanix.optimize.Post;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.UserInfo;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.plat.android.R;

import java.util.List;

public class LgtActivity extends ListActivity implements Handler.Callback {
	private PostListModel dataModel;
	private PostAdapter adapter;
	private Handler uiHandler;

	private HandlerThread requestThread;
	private Handler requestHandler;

	private TextView progressText;

	private View headerView;
	private View focusView;

	/**
	 * Static accessor used by the adapter's image requests; it returns null after release, so
	 * loadImage then skips loading.
	 */
	public static Handler getUiHandler(LgtActivity activity) {
		return activity.uiHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lgt);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		focusView = findViewById(R.id.focusview);
		focusView.setFocusable(true);

		// The activity itself handles the UI-thread messages; the header must be added before
		// setListAdapter so the loading row shows while the list is empty.
		uiHandler = new Handler(this);
		headerView = createLoadingView();
		getListView().addHeaderView(headerView);

		adapter = new PostAdapter();
		setListAdapter(adapter);

		setupActionBar();

		// The request thread must be started before getLooper is used, and its handler must exist
		// before loadFromIntent, because rows bound later send comment requests to it.
		requestThread = new HandlerThread("Comment Requst Thread");
		requestThread.start();
		requestHandler = new Handler(requestThread.getLooper(),
				new CommentRequestCallback(this));

		loadFromIntent();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null)
			return false;

		// Message codes: 0 delivers the post list, 1 and 2 only refresh, 6 carries a comment
		// response, and every other code (the "110"+pid timeouts) goes to the timeout branch.
		switch (msg.what) {
			case 0: {
				dataModel = (PostListModel) msg.obj;
					// A null model means the load failed, so the header stays and shows the
					// failure text; otherwise the loading header is removed.
					if (headerView != null) {
						if (dataModel == null)
								setProgressText("数据请求失败,请稍后再试...");
						else
							getListView().removeHeaderView(headerView);
					}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			break;
			case 1:
			case 2: {
					if (adapter != null)
						adapter.notifyDataSetChanged();
					}
				break;
			case 6: {
			String jsonString = (String) msg.obj;

				Post post;

				// Responses for posts not in the current model are dropped, and the pending
				// timeout is left in place.
				if (dataModel != null && null != (post = dataModel.findPostById(msg.arg1))) {
					// Cancels this post's timeout so the default branch cannot later mark the post
					// as failed.
					removeTimeoutMessage(msg);
					post.resetComments();

					// A non-empty body sets state 7, then the parser decides: 0 builds the display
					// buffer, 2 sets state 6, and any other result leaves state 7 without
					// refreshing.
					if (jsonString != null && !"".equals(jsonString)) {
						post.setCommentState(7);
						int ret = PostJsonParser.parseCommentResponse(dataModel, msg.arg1, jsonString);

						if (ret == 0) {
							post.buildCommentBuffer(post.getCommentList());
									if (adapter != null)
										adapter.notifyDataSetChanged();
							} else if (ret == 2) {
								post.setCommentState(6);
								if (adapter != null)
									adapter.notifyDataSetChanged();
							}
					} else {
						Log.e("LgtActivity", "handleMessage():WHAT_INIT_COMMENT_jsonString=" + jsonString);
						post.setCommentState(6);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					}
				}
			}
				break;
			default:
				// comment request timed out
				if (dataModel != null) {
					// Reached when the 10-second timeout from requestInitComment2 was not removed
					// in time; state 6 is also what an empty response sets.
					Log.i("LgtActivity", "handleMessage():comment_timeount_pid=" + msg.arg1 + ", what=" + msg.what);
					Post post = dataModel.findPostById(msg.arg1);

					if (post != null) {
						post.setCommentState(6);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					}
				}
				break;
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
			}
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestFocusView();
		PageStatistics.record("52a688bc_917");
	}

	@Override
	protected void onStop() {
		super.onStop();
		PageStatistics.record("52a68878_863");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	/**
	 * A non-empty "data" extra is parsed straight into the model without any network call;
	 * otherwise the list is fetched on a new thread, whose result presumably arrives as message 0.
	 */
	public void loadFromIntent() {
		boolean needRequest = false;
		Intent intent = getIntent();

		if (intent != null) {
			String jsonString = intent.getStringExtra("data");

			if (jsonString != null && !"".equals(jsonString)) {
				// The position extra is read as a long and narrowed to int, defaulting to row 0.
				int selection = (int) intent.getLongExtra("position", 0);

				dataModel = PostJsonParser.parseResponse(0, jsonString);

				getListView().setSelection(selection);

				getListView().removeHeaderView(headerView);

				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else {
				needRequest = true;
			}
		} else {
			needRequest = true;
		}

		if (needRequest) {
			Thread thread = new Thread(new PostListLoadTask(this), "Lgt onCreate Thread");
			thread.start();
		}
	}

	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();

			if (actionBar == null)
				return;

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.hot_post);

			// A VIP account gets the vip_bg action bar background; no user, or any other account,
			// gets the standard one.
			AppUserInfo ui3 = RequestSender.getCurrentUser();
			if (ui3 != null && StringUtils.isVipAccount(ui3.getAccount()))
				actionBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.vip_bg));
			else
				actionBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.action_bar));
		}
	}

	/**
	 * Rebuilds the timeout code by concatenating arg2 and arg1, e.g. arg2 110 and pid 42 give
	 * "11042", which matches the what used in requestInitComment2.
	 */
	private void removeTimeoutMessage(Message msg) {
		if (msg == null)
			return;

		int what = (int) Long.parseLong(msg.arg2 + "" + msg.arg1);
		if (uiHandler != null) {
			uiHandler.removeMessages(what);
			Log.i("LgtActivity", "handleMessage():WHAT_INIT_COMMENT()_remove timeout msg,what=" + what);
		}
	}

	private void requestFocusView() {
		if (focusView != null)
			focusView.requestFocus();
	}

	private View createLoadingView() {
		View loadingView = LayoutInflater.from(this).inflate(
				R.layout.view_lgt_loading, null);
		progressText = (TextView)loadingView.findViewById(R.id.progress_text);

		return loadingView;
	}

	private void setProgressText(String text) {
		if (progressText != null && text != null)
			progressText.setText(text);
	}

	/**
	 * Clearing uiHandler first drops queued messages, and setting it null makes later image loads
	 * return early; quitting the looper stops the comment request thread.
	 */
	public void release() {
		adapter = null;
		getListView().removeAllViewsInLayout();
		getListView().setAdapter(null);
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
		if (requestThread != null)
			requestThread.quit();
		if (dataModel != null) {
			dataModel.clear();
		}
		// Frees BitmapLoader's cache for type 2, the same type the post-image requests use.
		BitmapLoader.getInstance().clearCache(2);
	}

	/**
	 * Returns null if any argument is negative; pid 42, cid 0, limit 4 yields the fixed query
	 * followed by "&pid=42&cid=0&limit=4".
	 */
	private String buildCommentUrl(int pid, int cid, int limit) {
		String url = null;
		if (limit >= 0 && pid >= 0 && cid >= 0) {
			StringBuilder sb = new StringBuilder("/api.php?method=group.getCommentList&return=json&allowHtml=0");
			sb.append("&pid=").append(pid);
			sb.append("&cid=").append(cid);
			sb.append("&limit=").append(limit);
			url = sb.toString();
		}
		return url;
	}

	/**
	 * Requests the first 4 comments of a post; no handler, or no URL, means no messages are sent
	 * at all.
	 */
	public void requestInitComment2(int pid, Handler handler) {
		if (handler == null)
			return;

		String url = buildCommentUrl(pid, 0, 4);
		if (url == null || "".equals(url))
			return;

		Log.i("LgtActivity", "requestInitComment():url=" + url);
		// timeout message, removed when the response arrives in time
		Message msg = Message.obtain();
		// Timeout code is "110" followed by the pid, e.g. pid 42 gives 11042, so each post has its
		// own removable timeout.
		msg.what = (int) Long.parseLong("110" + pid);
		msg.arg1 = pid;
		msg.arg2 = 110;

		handler.sendMessageDelayed(msg, 10000L);

		// The response is fetched synchronously, so the result message is sent only after the GET
		// returns, possibly after the timeout has already fired.
		String jsonString = StringUtils.httpGet(url);

		// Code 6 with arg1 holding the pid lets handleMessage find the post; a null or empty body
		// is handled there as a failure.
		Message msg1 = Message.obtain();

		msg1.what = 6;
		msg1.obj = jsonString;
		msg1.arg1 = pid;
		msg1.arg2 = 110;

		handler.sendMessage(msg1);
	}

	/**
	 * Adapter over the shared dataModel; it has no data of its own and reports zero rows while the
	 * model is null.
	 */
	class PostAdapter extends BaseAdapter implements CommentView.CommentLoadFinishedListener {
		private PostAdapter() {}

		@Override
		public int getCount() {
			return dataModel == null ? 0 : dataModel.getPostCount();
		}

		@Override
		public Object getItem(int position) {
			return dataModel == null ? null : dataModel.getPost(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are never enabled, so list clicks and selection are ignored; PostView handles
			// its own clicks.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PostView postView = null;

			// The listener is set only when a row is first inflated; recycled rows keep the one
			// set then.
			if (convertView == null) {
				postView = (PostView) LayoutInflater.from(LgtActivity.this)
						.inflate(R.layout.view_lgt_list_item, null);
				postView.getCommentView().setCommentLoadFinishedListener(this);
			} else 
				postView = (PostView) convertView;
			
			if (dataModel != null) {
				Post post = dataModel.getPost(position);

				if (post != null) {
					postView.setPost(post);
					postView.getUsername().setText(
							dataModel.getUserName(post.getUserId()));
					postView.getContentView().setText(post.getContent());
					postView.getTimeandfrom().setText(post.getTimeAndFrom());

					if (post.isExpandable()) {
						postView.getExpandorcloseView().setVisibility(
								View.VISIBLE);
						if (post.isExpanded())
							postView.getExpandorcloseView().setText("收起");
						else
							postView.getExpandorcloseView().setText("全文");
					} else
						postView.getExpandorcloseView().setVisibility(
								View.INVISIBLE);

					int postImageVisible = View.GONE;
					String postImgUrl = post.getSmallImageUrl();
					String postImgPath = post.getSmallImagePath();

					// The image row is shown whenever the post has a small-image URL, even when
					// the bitmap is not available yet and loadImage returns null.
					if (postImgUrl != null && !"".equals(postImgUrl)) {
						String postImgFullPath = LgtConfig.imageCacheDir + postImgPath;
						Bitmap bitmap = loadImage(getUiHandler(LgtActivity.this), 2, postImgFullPath, postImgUrl, true);
						if (bitmap != null)
							postView.getPostImg().setImageBitmap(bitmap);
						postImageVisible = View.VISIBLE;
					}

					postView.getPostImg().setVisibility(postImageVisible);

					UserInfo userInfo = dataModel.getUserInfo(post.getUserId());
					if (userInfo != null) {
						// Head images use the URL as the cache path, request type 1 and no memory
						// cache.
						Bitmap bitmap = loadImage(getUiHandler(LgtActivity.this), 1, userInfo.getHeadUrl(), userInfo.getHeadUrl(), false);
						if (bitmap != null) 
							postView.getHeadImg().setImageBitmap(bitmap);
						else
							postView.getHeadImg().setImageResource(R.drawable.default_user_head);
					}

					postView.getCommentView().setDataModel(dataModel);
					postView.getCommentView().setPosition(position);

					// getCommentBuffer must not return null, since its size is read directly.
					List<SpannableString> buffer = post.getCommentBuffer();

					int status = post.getCommentState();
					// mayHasMoreComments is false only when nothing is buffered and the post
					// reports no comments.
					boolean mayHasMoreComments = true;
					if (buffer.size() > 0)
						mayHasMoreComments = true;
					else if (post.getCommentCount() > 0) {
						mayHasMoreComments = true;

						// comments not requested yet: ask the request thread to load them
						if (requestHandler != null) {
							// State 5 means not requested; switching to 4 before sending message 8
							// stops later re-binds of the same row from requesting the comments
							// again.
							if (status == 5) {
								post.setCommentState(4);
								Message msg1 = Message.obtain();
								msg1.what = 8;
								msg1.arg1 = post.getPostId();
								requestHandler.sendMessage(msg1);
							}
						}
					} else
						mayHasMoreComments = false;
					
					postView.getCommentView().showComments(buffer, status, mayHasMoreComments);
				}
			}
			return postView;
		}
		
		/**
		 * Called by CommentView; the list scrolls to that row unless the position is -1 or the
		 * last row, and then refreshes.
		 */
		@Override
		public void onLoadFinished(int position) {
			if(position != -1 && position != getCount() - 1) {
				// smoothScrollToPosition exists only from API level 8, so older devices just
				// refresh.
				if(Build.VERSION.SDK_INT >= 8) {
					getListView().smoothScrollToPosition(position);
				}
			}
			notifyDataSetChanged();
		}
	}

	private BitmapLoader.ImageRequest newImageRequest(Handler handler, int type,
			String url, boolean memoryCache) {
		BitmapLoader.ImageRequest imageRequest = new BitmapLoader.ImageRequest();

		imageRequest.handler = handler;
		imageRequest.type = type;
		imageRequest.url = url;
		imageRequest.cache = memoryCache;

		return imageRequest;
	}

	/**
	 * Returns null for any missing argument; otherwise BitmapLoader either returns a ready bitmap
	 * or takes the request, which carries the handler, type and URL.
	 */
	private Bitmap loadImage(Handler handler, int type, String path, String url, boolean memoryCache) {
		Bitmap bitmap = null;

		if (handler == null || path == null || "".equals(path) || url == null
				|| "".equals(url))
			return bitmap;

		BitmapLoader.ImageRequest imageRequest = newImageRequest(handler,
				type, url, memoryCache);

		bitmap = BitmapLoader.getInstance().loadBitmap(getBaseContext(),
				2, path, imageRequest);

		return bitmap;
	}
}
