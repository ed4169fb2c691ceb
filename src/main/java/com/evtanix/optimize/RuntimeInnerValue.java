package com.evtanix.optimize;

/**
 * An {@link ActionParam} under another name.
 */
public class RuntimeInnerValue extends EventParam {
    public RuntimeInnerValue(int value) {
        super(value);
    }

    public int getValue() {
        return getActionId();
    }
}
