package com.evtanix.optimize;

import android.widget.RadioGroup;

import com.evtanix.android.component.FeedbackPage;
import com.evtanix.plat.android.R;

/**
 * The tab buttons of the feedback page: the questions button shows the frequently asked
 * questions (tab 0), the other the feedback form (tab 1); the line under the buttons and their
 * style follow.
 */
public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final FeedbackPage page;

    public TabCheckListener(FeedbackPage page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = checkedId == R.id.question_btn ? 0 : 1;
        if (index != FeedbackPage.getSelectedIndex(page)) {
            FeedbackPage.setSelectedIndex(page, index);
            FeedbackPage.moveLine(page, index);
            FeedbackPage.refreshTabStyle(page);
            FeedbackPage.getTabHost(page).setCurrentTab(index);
        }
    }
}
