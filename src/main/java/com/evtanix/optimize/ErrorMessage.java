package com.evtanix.optimize;

/**
 * A request that failed: sent without a connection, or refused by the server.
 */
public class ErrorMessage extends DataMessage {
    private final int errorCode;
    private final String content;

    public ErrorMessage(int errorCode, String content) {
        this.errorCode = errorCode;
        this.content = content;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getContent() {
        return content;
    }
}
