package com.evtanix.optimize;

/**
 * The id of the action a page is to take, handed to it as its {@link RuntimeParam} value (kind
 * 30), under the name the appointment order page uses ({@link IntValueParam}).
 */
public class JumpParam extends IntValueParam {
    public JumpParam(int jumpId) {
        super(jumpId);
    }

    public int getJumpId() {
        return getValue();
    }
}
