package com.evtanix.optimize;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evtanix.android.component.FeedbackPage;
import com.evtanix.plat.android.R;

/**
 * The account opening row of the feedback page's questions: it opens the account-opening app's
 * screen (the component that R.string.packagename_openaccount and R.string.main_openaccount name),
 * as the trade sign-in's open-account link does.
 */
public class OpenAccountHelpClickListener implements View.OnClickListener {
    final FeedbackPage.FeedbackTabContent content;

    public OpenAccountHelpClickListener(FeedbackPage.FeedbackTabContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(v.getResources().getString(R.string.packagename_openaccount),
                v.getResources().getString(R.string.main_openaccount)));
        v.getContext().startActivity(intent);
    }
}
