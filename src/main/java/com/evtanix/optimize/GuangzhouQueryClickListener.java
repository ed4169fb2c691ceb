/*
 * On a tap, checks the query's date range. Only if the check passes does it ask the query to
 * refresh and then hide the soft keyboard from the tapped view's window.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

public class GuangzhouQueryClickListener implements View.OnClickListener {
    final WeituoHistoryQuery query;

    public GuangzhouQueryClickListener(WeituoHistoryQuery query) {
        this.query = query;
    }

    @Override
    public void onClick(View view) {
        if (WeituoHistoryQuery.checkDateRange(query)) {
            query.requestRefresh();
            // Precondition: this listener must be set on a Button, or the cast fails.
            Button button = (Button) view;
            InputMethodManager imm = (InputMethodManager) query.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(button.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
