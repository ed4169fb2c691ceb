package com.evtanix.optimize;

/**
 * The server's text answer for the user, e.g. the outcome of an order, with its id and title.
 */
public class PendingRequest extends ErrorMessage {

    /** An empty answer: id 0, no title and no text. */
    public PendingRequest() {
        this(0, null, null);
    }

    public PendingRequest(int id, String title, String text) {
        super(id, title, text);
    }

    public int getMessageId() {
        return getId();
    }

    public int getNextPageId() {
        return getId();
    }

    public int getCtrlId() {
        return getId();
    }

    /** The instance id that the answered request was sent under. */
    public int getRequestId() {
        return getInstanceId();
    }

    public String getText() {
        return getContent();
    }

    public String getPromptText() {
        return getContent();
    }

    public String getProductCode() {
        return getContent();
    }

    public String getProductId() {
        return getTitle();
    }
}
