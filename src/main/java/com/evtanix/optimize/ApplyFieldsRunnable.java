/*
 * Copies a finished query result onto the repo trading page. It reads the keyed fields 3036 to
 * 3041 from the result and writes each one into the page through the page's static setters, then
 * updates the matching views. Rate, unit and count are applied only when their text parses as a
 * decimal or an integer. If one of those fields is missing or malformed, its setter is not called
 * and the page keeps what it held before.
 */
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
        // A null or non-decimal rate is skipped rather than parsed, so Float.valueOf is only
        // reached with text that passed the check.
        String value = this.result.getValue(3036);
        if (value != null && StringChecker.isDecimal(value)) {
            GuoZhaiJiaoYiPage.setRate(this.client.page, Float.valueOf(value).floatValue());
        }
        value = this.result.getValue(3037);
        if (value != null && StringChecker.isInteger(value)) {
            GuoZhaiJiaoYiPage.setUnit(this.client.page, Integer.valueOf(value).intValue());
        }
        // Each of the three values is stored without any check, even when it is null. Its view
        // then shows the page's formatting of the stored value, so each set must come before the
        // matching get.
        GuoZhaiJiaoYiPage.setFirstValue(this.client.page, this.result.getValue(3038));
        GuoZhaiJiaoYiPage.getFirstValueView(this.client.page).setText(GuoZhaiJiaoYiPage.formatValue(this.client.page, GuoZhaiJiaoYiPage.getFirstValue(this.client.page)));
        GuoZhaiJiaoYiPage.setSecondValue(this.client.page, this.result.getValue(3039));
        GuoZhaiJiaoYiPage.getSecondValueView(this.client.page).setText(GuoZhaiJiaoYiPage.formatValue(this.client.page, GuoZhaiJiaoYiPage.getSecondValue(this.client.page)));
        GuoZhaiJiaoYiPage.setThirdValue(this.client.page, this.result.getValue(3040));
        GuoZhaiJiaoYiPage.getThirdValueView(this.client.page).setText(GuoZhaiJiaoYiPage.formatValue(this.client.page, GuoZhaiJiaoYiPage.getThirdValue(this.client.page)));
        value = this.result.getValue(3041);
        if (value != null && StringChecker.isInteger(value)) {
            // The count view receives the raw field text rather than the parsed int, filled into
            // the client's countFormat string.
            GuoZhaiJiaoYiPage.setCount(this.client.page, Integer.valueOf(value).intValue());
            GuoZhaiJiaoYiPage.getCountView(this.client.page).setText(String.format(this.client.countFormat, new Object[]{value}));
        }
    }
}
