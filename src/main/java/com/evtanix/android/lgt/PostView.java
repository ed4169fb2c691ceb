/*
 * Post row view for the list, bound by LgtActivity's adapter through its getters. It toggles a
 * post between expanded and collapsed text, and it opens the post's large image in
 * ShowBigImgActivity. The post field must be set through setPost before either click does
 * anything.
 */
package com.evtanix.android.lgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.LgtConfig;
import com.evtanix.optimize.Post;
import com.evtanix.plat.android.R;

public class PostView extends RelativeLayout implements View.OnClickListener {
	private ImageView headImg;
	private TextView username, contentView, expandorcloseView, timeandfrom;
	private ImageView postImg;
	private CommentView commentView;
	private Post post;

	public PostView(Context context) {
		super(context);
	}

	public PostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Child views are found only here, so the row must be inflated from its layout for the getters
	 * to return non-null views.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headImg = (ImageView)findViewById(R.id.headportrait);
		username = (TextView)findViewById(R.id.username);
		contentView = (TextView)findViewById(R.id.content);
		postImg = (ImageView)findViewById(R.id.postimage);
		expandorcloseView = (TextView)findViewById(R.id.closeorexpand);
		timeandfrom = (TextView)findViewById(R.id.timeandrfrom);
		commentView = (CommentView)findViewById(R.id.commentview);
		
		postImg.setOnClickListener(this);
		expandorcloseView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == expandorcloseView) {
			if (post != null) {
				boolean isExpand = false;
				// The label's current text decides the direction: the first label means collapsed,
				// so a click expands; any other text collapses.
				if (expandorcloseView.getText().equals("全文")) {
					expandorcloseView.setText("收起");
					isExpand = true;
				} else {
					expandorcloseView.setText("全文");
					isExpand = false;
				}
				
				// The post keeps the flag so a recycled row shows the same state, and the content
				// text is read again after the change.
				post.setExpanded(isExpand);
				contentView.setText(post.getContent());
			}
		} else if (v == postImg) {
			if (post != null) {
				String imgUrl = post.getImageUrl();
				String imgPath = post.getImagePath();
				String smallPath = post.getSmallImagePath();
				
				Intent i = new Intent(getContext(), ShowBigImgActivity.class);
				// NEW_TASK is set because the Intent is started from the view's Context rather
				// than from an Activity reference.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("imgUrl", imgUrl);
				// Both paths are prefixed with the image cache directory, the same prefix
				// LgtActivity uses for the small image.
				i.putExtra("imgPath", LgtConfig.imageCacheDir + imgPath);
				i.putExtra("smallImgPath", LgtConfig.imageCacheDir + smallPath);

				// The next line casts the Context to Activity, so this row must live inside an
				// Activity.
				getContext().startActivity(i);
				((Activity)getContext()).overridePendingTransition(R.anim.scale_zoom_up, 0);
			}
		}
	}

	public Post getPost() {
		return post;
	}

	/**
	 * Only stores the post; the adapter fills the child views itself.
	 */
	public void setPost(Post post) {
		this.post = post;
	}

	public ImageView getHeadImg() {
		return headImg;
	}

	public void setHeadImg(ImageView headImg) {
		this.headImg = headImg;
	}

	public TextView getUsername() {
		return username;
	}

	public void setUsername(TextView username) {
		this.username = username;
	}

	public TextView getContentView() {
		return contentView;
	}

	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}

	public ImageView getPostImg() {
		return postImg;
	}

	public void setPostImg(ImageView postImg) {
		this.postImg = postImg;
	}

	public TextView getExpandorcloseView() {
		return expandorcloseView;
	}

	public void setExpandorcloseView(TextView expandorcloseView) {
		this.expandorcloseView = expandorcloseView;
	}

	public TextView getTimeandfrom() {
		return timeandfrom;
	}

	public void setTimeandfrom(TextView timeandfrom) {
		this.timeandfrom = timeandfrom;
	}

	public CommentView getCommentView() {
		return commentView;
	}

	public void setCommentView(CommentView commentView) {
		this.commentView = commentView;
	}
}
