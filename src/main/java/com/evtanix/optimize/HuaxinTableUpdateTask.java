/*
 * Runnable that holds a view, a value grid and an index grid, and when run passes them with the
 * host to the host's static table update.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapitalHuaxin;

public class HuaxinTableUpdateTask implements Runnable {
    final WeiTuoChichangPersonalCapitalHuaxin host;
    final View view;
    final String[][] values;
    final int[][] indices;

    public HuaxinTableUpdateTask(WeiTuoChichangPersonalCapitalHuaxin huaxin, View v, String[][] tableValues, int[][] tableIndices) {
        host = huaxin;
        view = v;
        values = tableValues;
        indices = tableIndices;
    }

    @Override
    public void run() {
        // The arrays are passed as the references that were captured, so changes the caller makes
        // before this runs will show.
        WeiTuoChichangPersonalCapitalHuaxin.updateTable(host, view, values, indices);
    }
}
