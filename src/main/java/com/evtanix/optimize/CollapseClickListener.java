package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.lgt.CommentView;

/** "收起" under a post's comments: only the first comments show again (message 5 redraws the list). */
public class CollapseClickListener implements View.OnClickListener {
    final CommentView view;

    public CollapseClickListener(CommentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Post post = CommentView.postAtPosition(view, CommentView.positionOf(view));
        if (post != null) {
            post.setCommentsCollapsed(true);
            CommentView.handlerOf(view).sendEmptyMessage(5);
        }
    }
}
