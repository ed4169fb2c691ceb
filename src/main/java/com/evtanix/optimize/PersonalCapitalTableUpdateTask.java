/*
 * Runnable that holds a view, a value grid and an index grid, and when run passes them with the
 * host to the host's static table update.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;

public class PersonalCapitalTableUpdateTask implements Runnable {
    final WeiTuoChichangPersonalCapital host;
    final View view;
    final String[][] values;
    final int[][] indices;

    public PersonalCapitalTableUpdateTask(WeiTuoChichangPersonalCapital capital, View v, String[][] tableValues, int[][] tableIndices) {
        host = capital;
        view = v;
        values = tableValues;
        indices = tableIndices;
    }

    @Override
    public void run() {
        // The arrays are passed as the references that were captured, so changes the caller makes
        // before this runs will show.
        WeiTuoChichangPersonalCapital.updateTable(host, view, values, indices);
    }
}
