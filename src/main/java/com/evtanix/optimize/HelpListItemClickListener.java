/*
 * Item click listener that makes the help entries behave like an accordion: tapping the selected
 * entry toggles it, while tapping another entry expands that one, collapses the old one and moves
 * the selection.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.component.WeiTuoHelpList;

public class HelpListItemClickListener implements AdapterView.OnItemClickListener {
    final WeiTuoHelpList host;
    final WeiTuoHelpList.HelpListAdapter adapter;

    public HelpListItemClickListener(WeiTuoHelpList list, WeiTuoHelpList.HelpListAdapter listAdapter) {
        host = list;
        adapter = listAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when the host has no items or when the position is past the end.
        if (null != WeiTuoHelpList.getItems(host)
                && WeiTuoHelpList.getItems(host).size() > position) {
            // A position of -1 passes the size check above, so it has to be rejected here.
            if (position == -1) {
                return;
            }

            WeiTuoHelpList.HelpItem sender = WeiTuoHelpList.getItems(host).get(position);

            // Example: with entry 2 selected, tapping 2 flips its collapsed flag, and tapping 5
            // expands 5, collapses 2 and selects 5.
            if (position == WeiTuoHelpList.getSelectedIndex(host)) {
                sender.collapsed = !sender.collapsed;
            } else {
                sender.collapsed = false;

                // A selected index of -1 means nothing was selected, so no entry needs collapsing;
                // an index beyond the list is skipped as well.
                if (WeiTuoHelpList.getSelectedIndex(host) == -1) {
                    // do nothing
                } else if (WeiTuoHelpList.getSelectedIndex(host) < WeiTuoHelpList.getItems(host).size()) {
                    WeiTuoHelpList.getItems(host).get(WeiTuoHelpList.getSelectedIndex(host)).collapsed = true;
                }

                WeiTuoHelpList.setSelectedIndex(host, position);
            }

            // The list redraws once, after both the flags and the selection have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
