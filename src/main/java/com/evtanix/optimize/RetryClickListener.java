package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.lgt.CommentView;

/**
 * "加载失败,点击重试" under a post: its comments are asked for again, as the list asks for them the
 * first time (the post's comments become not requested and the list is redrawn, message 4).
 */
public class RetryClickListener implements View.OnClickListener {
    final CommentView view;

    public RetryClickListener(CommentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Post post = CommentView.postAtPosition(view, CommentView.positionOf(view));
        if (post != null) {
            post.setCommentState(Post.COMMENTS_NOT_REQUESTED);
            CommentView.handlerOf(view).sendEmptyMessage(4);
        }
    }
}
