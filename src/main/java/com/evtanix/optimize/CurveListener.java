package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.Set;

/**
 * Gets a {@link CurveDataManager}'s results on its handler thread: the results of charts by
 * chart id, the indicators a chart already has data for, and a chart's error.
 */
public interface CurveListener {
    /** The results, each for the chart id at the same index; both lists may be empty. */
    void onCurveData(ArrayList<Integer> chartIds, ArrayList<CurveResult> results);

    void onHasData(int chartId, Set<Integer> techIds);

    void onCurveResult(int chartId, CurveResult result);
}
