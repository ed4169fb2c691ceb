package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.xinan.FirstPageXiNan;

/**
 * A tap on an article of the home page's news list opens it on the app's web page (frame 2269),
 * titled with the article's title, its address the wealth services' article of that id.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    final FirstPageXiNan page;

    public ListItemClickListener(FirstPageXiNan page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ForumItem item = (ForumItem) parent.getAdapter().getItem(position);
        android.os.Bundle b = new android.os.Bundle();
        b.putString("9", item.getTitle());
        b.putString("19", ApiConfig.FORUM_CONTENT_URL + "?id=" + item.getId());
        RequestMessage msg = new RequestMessage(0, 2269);
        msg.setParam(new BundleParam(4, "", b));
        RequestSender.send(msg);
    }
}
