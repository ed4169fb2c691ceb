package com.evtanix.optimize;

import java.util.HashMap;

/**
 * The curve data of a set of charts, by tech id, and the markets (by id,
 * {@link RequestSender#getMarketId(String)}) they serve; charts of another market find nothing
 * here.
 */
public class CurveGroup {
    private final HashMap<Integer, CurveData> curveDataMap = new HashMap<Integer, CurveData>();
    private final int[] supportMarkets;

    public CurveGroup(int[] supportMarkets) {
        this.supportMarkets = supportMarkets != null ? supportMarkets : new int[0];
    }

    public HashMap<Integer, CurveData> getCurveDataMap() {
        return curveDataMap;
    }

    public void putCurveData(CurveData data) {
        curveDataMap.put(data.getTechType(), data);
    }

    public int[] getSupportMarkets() {
        return supportMarkets;
    }
}
