package com.evtanix.optimize;

/**
 * A request to show the app user's sign-in page, which a page sends when the user has to sign in
 * first or asks to change user. Frame 0, which is what the callers give, stands for the sign-in
 * frame ({@link #LOGIN_FRAME_ID}).
 */
public class LoginCommand extends RequestMessage {
    /** The frame of the app user's sign-in. */
    public static final int LOGIN_FRAME_ID = 2054;

    public LoginCommand(int type, int frameId, boolean animated) {
        super(type, frameId == 0 ? LOGIN_FRAME_ID : frameId, animated);
    }
}
