package com.evtanix.optimize;

/**
 * A message for the user with its id, title and text: a request that failed (sent without a
 * connection, or refused by the server), or, as a {@link PendingRequest}, the server's text answer,
 * whose id says what it answers (e.g. 3016 asks to confirm, 3008 reports success).
 */
public class ErrorMessage extends DataMessage {
    private final int errorCode;
    private final String title;
    private final String content;

    public ErrorMessage(int errorCode, String content) {
        this(errorCode, null, content);
    }

    public ErrorMessage(int errorCode, String title, String content) {
        this.errorCode = errorCode;
        this.title = title;
        this.content = content;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getId() {
        return getErrorCode();
    }

    public int getCode() {
        return getErrorCode();
    }

    /** The title, or null when the message has none. */
    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return getTitle();
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return getContent();
    }
}
