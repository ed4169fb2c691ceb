package com.evtanix.optimize;

/**
 * The outcome of computing an indicator apart from the server ({@link KlineRequestTask}): its
 * lines, how many points went in (0 when there was no data), and the curve data to use instead
 * of the request's (null to keep it).
 */
public class NetCurveModel {
    private final CurveBaseFile dataValues;
    private final int receivedCount;
    private final CurveData curveData;

    public NetCurveModel(CurveBaseFile dataValues, int receivedCount, CurveData curveData) {
        this.dataValues = dataValues;
        this.receivedCount = receivedCount;
        this.curveData = curveData;
    }

    public CurveBaseFile getDataValues() {
        return dataValues;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public CurveData getCurveData() {
        return curveData;
    }
}
