package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.lgt.CommentView;

/**
 * "查看更多" under a post's comments: the comments already loaded but hidden show (message 5
 * redraws the list); when all show, the next {@link CommentView#COMMENT_REQUEST_COUNT} are asked for.
 */
public class LookMoreClickListener implements View.OnClickListener {
    final CommentView view;

    public LookMoreClickListener(CommentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Post post = CommentView.postAtPosition(view, CommentView.positionOf(view));
        if (post == null) {
            return;
        }
        int loaded = post.getComments() == null ? 0 : post.getComments().size();
        if (post.isCommentsCollapsed() && loaded > Post.INITIAL_COMMENTS) {
            post.setCommentsCollapsed(false);
            CommentView.handlerOf(view).sendEmptyMessage(5);
        } else {
            post.setCommentsCollapsed(false);
            post.setCommentStartIndex(loaded + CommentView.COMMENT_REQUEST_COUNT);
            view.requestMoreComments(post.getPostId(), 0, post.getCommentStartIndex());
        }
    }
}
