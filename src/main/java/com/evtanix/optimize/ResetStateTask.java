/*
 * Restores the risk-test page held by a RetestCallback to a fresh start. Question data goes back
 * to the default and the resubmit, submitted and result-shown flags are cleared; in open-account
 * mode a history request is also sent.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class ResetStateTask implements Runnable
{
    final YhlcRiskTest.RetestCallback owner;
    
    public ResetStateTask(final YhlcRiskTest.RetestCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        YhlcRiskTest.setQuestionData(this.owner.page, YhlcRiskTest.getDefaultQuestionData(this.owner.page));
        YhlcRiskTest.setResubmitMode(this.owner.page, false);
        YhlcRiskTest.setAnswerSubmitted(this.owner.page, false);
        YhlcRiskTest.setResultShown(this.owner.page, false);
        if (YhlcRiskTest.isOpenAccountMode(this.owner.page)) {
            final RequestPacket requestpacket = new RequestPacket(1, 3081);
            // Same packet shape as SendShowHistoryTask builds, with text djopen and index 0.
            requestpacket.addParam(new RequestParam(0, "djopen|showHis|0"));
            RequestCenter.executePacket(requestpacket);
        }
    }
}
