package com.evtanix.optimize;

/**
 * A number handed to a page as its {@link RuntimeParam} value (kind 30: the id of the action the
 * page is to take, e.g. 6813 to refresh its holdings).
 */
public class IntValueParam {
    private final int value;

    public IntValueParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
