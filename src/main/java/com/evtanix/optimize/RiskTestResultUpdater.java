/*
 * Fills the risk level view of an OTCRiskTestResult and shows a tip when the level is missing or
 * has expired.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.otc.OTCRiskTestResult;

public class RiskTestResultUpdater implements Runnable {
    final OTCRiskTestResult testResult;
    final String levelText;
    final String levelType;

    public RiskTestResultUpdater(OTCRiskTestResult result, String text, String type) {
        testResult = result;
        levelText = text;
        levelType = type;
    }

    @Override
    public void run() {
        if (levelText != null && !levelText.equals("")) {
            OTCRiskTestResult.getLevelView(testResult).setText(levelText);
            // The level counts as expired when levelType is "1", or when levelType is null and the
            // current time is past the expire time. Any other non-null type never shows this tip.
            if ("1".equals(levelType) || (levelType == null && OTCRiskTestResult.getCurrentTime(testResult) > OTCRiskTestResult.getExpireTime(testResult))) {
                OTCRiskTestResult.showTip(testResult, "您的OTC风险测评已过期，请重新测试。");
            }
        } else {
            OTCRiskTestResult.getLevelView(testResult).setText("");
            OTCRiskTestResult.showTip(testResult, "您还没有OTC相关风险测评级别信息，请先做风险承受能力测试！");
        }
    }
}
