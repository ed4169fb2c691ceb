package com.evtanix.optimize;

/**
 * A param handed to the page that a {@link RequestMessage} opens: its kind and its value.
 */
public class RuntimeParam {
    private final int type;
    private final Object value;

    public RuntimeParam(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int d() {
        return getType();
    }

    public Object e() {
        return getValue();
    }
}
