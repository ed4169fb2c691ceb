package com.evtanix.optimize;

import java.util.Map;

/**
 * A control answer: values by control id, such as an account's balance or a check's outcome.
 */
public class CtrlData extends DataMessage {
    private final Map<Integer, String> values;

    public CtrlData(Map<Integer, String> values) {
        this.values = values;
    }

    /** The control's value, or null when the answer has no such control. */
    public String getCtrlContent(int ctrlId) {
        return values.get(ctrlId);
    }

    public String getCtrlValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getFieldValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getString(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getStringData(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    /** The control's value as a number, or 0 when it is missing or not a number. */
    public int getIntData(int ctrlId) {
        try {
            return Integer.parseInt(getCtrlContent(ctrlId).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** How many controls the answer holds. */
    public int getRowCount() {
        return values.size();
    }
}
