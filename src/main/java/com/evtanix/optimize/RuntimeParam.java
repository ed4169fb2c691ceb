package com.evtanix.optimize;

/**
 * A param handed to the page that a {@link RequestMessage} opens: its kind and its value.
 */
public class RuntimeParam {
    private final int type;
    private Object value;

    public RuntimeParam(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValueType() {
        return getType();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
