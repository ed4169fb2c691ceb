package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.xinan.FirstPageXiNan;

/**
 * A tap on an article of the home page's news list opens it on the article page
 * ({@link com.evtanix.android.component.xinan.ZiXunDetailXINan}, handed the article as param 12),
 * which reads the article from the wealth service.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    /** The article page's frame: this project's choice, as the first commit names none. */
    public static final int ARTICLE_FRAME = 1566;

    final FirstPageXiNan page;

    public ListItemClickListener(FirstPageXiNan page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RequestMessage msg = new RequestMessage(0, ARTICLE_FRAME);
        msg.setParam(new RuntimeParam(12, parent.getAdapter().getItem(position)));
        RequestSender.send(msg);
    }
}
