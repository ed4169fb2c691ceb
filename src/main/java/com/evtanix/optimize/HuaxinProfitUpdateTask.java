/*
 * Runnable that shows a summary pair: the first cell minus the second cell, formatted, together
 * with the second cell as given.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapitalHuaxin;

public class HuaxinProfitUpdateTask implements Runnable {
    final WeiTuoChichangPersonalCapitalHuaxin host;
    final String[][] values;

    public HuaxinProfitUpdateTask(WeiTuoChichangPersonalCapitalHuaxin huaxin, String[][] data) {
        host = huaxin;
        values = data;
    }

    @Override
    public void run() {
        String valueStr;
        try {
            // Example: cells "500" and "120" give NumberUtil.format(380.0).
            valueStr = NumberUtil.format(
                    Double.parseDouble(values[0][0]) - Double.parseDouble(values[1][0]));
        } catch (NumberFormatException e) {
            // If either cell is not a number, the first cell is shown unformatted instead.
            valueStr = values[0][0];
        }
        // The array needs at least two rows, each with at least one entry.
        WeiTuoChichangPersonalCapitalHuaxin.getSummaryView(host).setValues(valueStr, values[1][0]);
    }
}
