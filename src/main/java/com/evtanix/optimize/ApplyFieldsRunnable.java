package com.evtanix.optimize;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 应用字段Runnable
 */
public class ApplyFieldsRunnable implements Runnable {
    
    final GuoZhaiJiaoYiPage.ParamsClient client;
    final CtrlData result;

    public ApplyFieldsRunnable(GuoZhaiJiaoYiPage.ParamsClient paramsClient, CtrlData queryResult) {
        this.client = paramsClient;
        this.result = queryResult;
    }

    @Override
    public void run() {
        // Rate and unit change only when their fields parse; otherwise the previous values stay.
        String value = this.result.getValue(3036);
        if (value != null && StringChecker.isDecimal(value)) {
            GuoZhaiJiaoYiPage.setRate(this.client.this$0, Float.valueOf(value).floatValue());
        }
        value = this.result.getValue(3037);
        if (value != null && StringChecker.isInteger(value)) {
            GuoZhaiJiaoYiPage.setUnit(this.client.this$0, Integer.valueOf(value).intValue());
        }
        // The three values are stored and shown without checks, so a missing field reaches
        // formatValue as null.
        GuoZhaiJiaoYiPage.setFirstValue(this.client.this$0, this.result.getValue(3038));
        GuoZhaiJiaoYiPage.getFirstValueView(this.client.this$0).setText(GuoZhaiJiaoYiPage.formatValue(this.client.this$0, GuoZhaiJiaoYiPage.getFirstValue(this.client.this$0)));
        GuoZhaiJiaoYiPage.setSecondValue(this.client.this$0, this.result.getValue(3039));
        GuoZhaiJiaoYiPage.getSecondValueView(this.client.this$0).setText(GuoZhaiJiaoYiPage.formatValue(this.client.this$0, GuoZhaiJiaoYiPage.getSecondValue(this.client.this$0)));
        GuoZhaiJiaoYiPage.setThirdValue(this.client.this$0, this.result.getValue(3040));
        GuoZhaiJiaoYiPage.getThirdValueView(this.client.this$0).setText(GuoZhaiJiaoYiPage.formatValue(this.client.this$0, GuoZhaiJiaoYiPage.getThirdValue(this.client.this$0)));
        // Count and its label change together, and only for an integer value; the label is
        // formatted from the raw string, not the parsed int.
        value = this.result.getValue(3041);
        if (value != null && StringChecker.isInteger(value)) {
            GuoZhaiJiaoYiPage.setCount(this.client.this$0, Integer.valueOf(value).intValue());
            GuoZhaiJiaoYiPage.getCountView(this.client.this$0).setText(String.format(this.client.countFormat, new Object[]{value}));
        }
    }
}
