package com.evtanix.optimize;

/**
 * A text answer for the user, e.g. the outcome of an order, with its id and title.
 */
public class PendingRequest extends DataMessage {
    private final int id;
    private final String title;
    private final String text;

    public PendingRequest(int id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return text;
    }
}
