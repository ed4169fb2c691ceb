package com.evtanix.optimize;

import android.net.Uri;

import com.evtanix.android.component.xinan.ZiXunDetailXINan;

/**
 * Shows the article handed to the article page (a {@link ForumItem}): at once when it came with its
 * content, else once its content is loaded from the wealth service by its id.
 */
public class SetMessageDataTask implements Runnable {
    final ZiXunDetailXINan page;
    final RuntimeParam param;

    public SetMessageDataTask(ZiXunDetailXINan page, RuntimeParam param) {
        this.page = page;
        this.param = param;
    }

    @Override
    public void run() {
        if (!(param.getValue() instanceof ForumItem)) {
            return;
        }
        ForumItem item = (ForumItem) param.getValue();
        ZiXunDetailXINan.setMessageData(page, item);
        if (item.getContent() != null && item.getContent().length() > 0) {
            ZiXunDetailXINan.getHandler(page).obtainMessage(100, item).sendToTarget();
        } else {
            ZiXunDetailXINan.fetchContent(page, ApiConfig.FORUM_CONTENT_URL + "?id=" + Uri.encode(item.getId()));
        }
    }
}
