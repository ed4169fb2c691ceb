package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

public class ResetStateTask implements Runnable
{
    final YhlcRiskTest.RetestCallback owner;
    
    public ResetStateTask(final YhlcRiskTest.RetestCallback paramd) {
        this.owner = paramd;
    }
    
    @Override
    public void run() {
        YhlcRiskTest.setQuestionData(this.owner.this$0, YhlcRiskTest.getDefaultQuestionData(this.owner.this$0));
        YhlcRiskTest.setResubmitMode(this.owner.this$0, false);
        YhlcRiskTest.setAnswerSubmitted(this.owner.this$0, false);
        YhlcRiskTest.setResultShown(this.owner.this$0, false);
        if (YhlcRiskTest.isOpenAccountMode(this.owner.this$0)) {
            final RequestPacket requestpacket = new RequestPacket(1, 3081);
            requestpacket.addParam(new RequestParam(0, "djopen|showHis|0"));
            RequestCenter.executePacket(requestpacket);
        }
    }
}
