package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.HashMap;
import java.util.List;

/**
 * Asks the cloud indicator service ({@link CurveCloudRequest}) for a stock's signals of an
 * indicator (macd, kdj, wr or rsi) and period, and hands them to the sub unit as a signal answer
 * (field 33282 the indicator's name, sent under the request's session id), which lays them over
 * the indicator's lines: a buy as 1, a sell as -1, at the signal's date.
 */
public class SubUnitTask implements Runnable {
    /** The cloud service's path on the app's server. */
    static final String CLOUD_PATH = "/cloudtech/";

    private final DataReceiver receiver;
    private final int period;
    private final String code;
    private final String techKey;
    private final CurveDataManager.RequestInfo requestInfo;

    public SubUnitTask(DataReceiver receiver, int period, String code, String techKey,
            CurveDataManager.RequestInfo requestInfo) {
        this.receiver = receiver;
        this.period = period;
        this.code = code;
        this.techKey = techKey;
        this.requestInfo = requestInfo;
    }

    @Override
    public void run() {
        String url = CLOUD_PATH + techKey + "?stockcode=" + code + "&period=" + period;
        CurveCloudResult result = CurveCloudRequest.requestCurve(url, techKey);
        if (result == null || !result.hasSignals()) {
            Logger.warn("curvedata", "SubUnitTask: no signals of " + techKey + " for " + code
                    + (result != null ? ", msg=" + result.getMsg() : ""));
            return;
        }
        receiver.receive(toStruct(result));
    }

    /** The signals as an answer: times (column 1) and the signal column of the tech id. */
    StuffCurveStruct toStruct(CurveCloudResult result) {
        List<String> dates = result.getDates();
        List<String> types = result.getTypes();
        double[] times = new double[dates.size()];
        double[] signals = new double[dates.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = parse(dates.get(i).replace("-", ""));
            signals[i] = signal(i < types.size() ? types.get(i) : null);
        }
        HashMap<Integer, Object> columns = new HashMap<Integer, Object>();
        columns.put(CurveStuffItem.COL_TIME, times);
        columns.put(requestInfo.getRequestParams().getTechId(), signals);
        columns.put(CurveUtils.FIELD_CODE, code);
        columns.put(CurveUtils.FIELD_PERIOD, period);
        // The name the request's indicator goes by, so the answer finds its request.
        String techName = CurveUtils.getTechName(requestInfo.getRequestParams().getTechId());
        columns.put(CurveUtils.FIELD_TECH, techName.length() > 0 ? techName : techKey);
        StuffCurveStruct struct = new StuffCurveStruct(columns);
        struct.setSenderId(requestInfo.getOwnerId());
        return struct;
    }

    /** A buy ("1", "b", "buy") is 1, a sell ("-1", "0", "s", "sell") -1, another type NaN. */
    static double signal(String type) {
        if (type == null) {
            return Double.NaN;
        }
        String t = type.trim().toLowerCase(java.util.Locale.US);
        if (t.equals("1") || t.startsWith("b")) {
            return 1;
        }
        if (t.equals("-1") || t.equals("0") || t.startsWith("s")) {
            return -1;
        }
        return Double.NaN;
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
