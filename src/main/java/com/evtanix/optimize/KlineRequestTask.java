package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.Locale;

/**
 * Computes an indicator on the phone from the candles a request already has, the way the K-line
 * plot computes it ({@link KlinePlotView#computeLines}), over the last count candles, and hands
 * the lines to the manager's handler (message 1); a request the local indicators do not support
 * ({@link CurveDataManager#isSupportedRequest}) goes there as message 2.
 */
public class KlineRequestTask implements Runnable {
    private final CurveDataManager manager;
    private final CurveDataManager.RequestInfo requestInfo;
    private final int techType;
    private final int count;
    private final int showCount;

    public KlineRequestTask(CurveDataManager manager, CurveDataManager.RequestInfo requestInfo, int techType, int count,
            int showCount) {
        this.manager = manager;
        this.requestInfo = requestInfo;
        this.techType = techType;
        this.count = count;
        this.showCount = showCount;
    }

    @Override
    public void run() {
        CurveDataManager.HandlerMessage hm = manager.new HandlerMessage();
        hm.requestInfo = requestInfo;
        hm.techType = techType;
        if (!manager.isSupportedRequest(requestInfo)) {
            hm.what = 2;
        } else {
            hm.what = 1;
            hm.netModel = compute(candles());
        }
        Handler handler = manager.handler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = hm;
            msg.sendToTarget();
        }
    }

    /** The request's candles: those its chart config parsed, else its curve's answer. */
    private StuffCurveStruct candles() {
        CurveData data = requestInfo.getCurveData();
        if (data == null) {
            return null;
        }
        if (data.getChartConfig() != null && data.getChartConfig().getBaseStruct() != null) {
            return data.getChartConfig().getBaseStruct();
        }
        return data.getStruct();
    }

    /** The indicator's lines over the last count candles, or a model of 0 points without candles. */
    NetCurveModel compute(StuffCurveStruct struct) {
        CurveBaseFile file = new CurveBaseFile();
        double[] close = struct != null ? struct.getValues(CurveSurfaceView.COL_PRICE) : null;
        String tech = CurveUtils.getTechName(techType).toUpperCase(Locale.US);
        if (close == null || close.length == 0 || tech.length() == 0) {
            return new NetCurveModel(file, 0, null);
        }
        int n = Math.min(close.length, count > 0 ? count : close.length);
        int from = close.length - n;
        String[] times = new String[n];
        double[] time = struct.getValues(CurveSurfaceView.COL_TIME);
        for (int i = 0; i < n; i++) {
            times[i] = time != null && from + i < time.length ? String.valueOf((long) time[from + i]) : "";
        }
        float[] closes = floats(close, from, n);
        CurveSurfaceView.Series series = new CurveSurfaceView.Series(true, null, 0f, times,
                floats(struct.getValues(CurveSurfaceView.COL_OPEN), from, n, closes),
                floats(struct.getValues(CurveSurfaceView.COL_HIGH), from, n, closes),
                floats(struct.getValues(CurveSurfaceView.COL_LOW), from, n, closes), closes, null,
                floats(struct.getValues(CurveSurfaceView.COL_VOLUME), from, n));
        float[][] lines = KlinePlotView.computeLines(tech, series);
        String[] names = KlinePlotView.lineNames(tech);
        for (int l = 0; l < lines.length; l++) {
            double[] values = new double[n];
            for (int i = 0; i < n; i++) {
                values[i] = lines[l][i];
            }
            file.putLine(l < names.length ? names[l] : tech + l, values);
        }
        Logger.debug("curvedata", "KlineRequestTask: tech=" + tech + " points=" + n + " shown=" + showCount);
        return new NetCurveModel(file, n, null);
    }

    private static float[] floats(double[] values, int from, int n) {
        return floats(values, from, n, new float[n]);
    }

    /** The n values from the index as floats; the fallback's where the column is missing. */
    private static float[] floats(double[] values, int from, int n, float[] fallback) {
        if (values == null || values.length < from + n) {
            return fallback;
        }
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            out[i] = (float) values[from + i];
        }
        return out;
    }
}
