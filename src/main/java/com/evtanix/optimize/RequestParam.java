package com.evtanix.optimize;

/**
 * A {@link RuntimeParam} that a page hands on to the page it opens, with the frame it comes from
 * ({@link #sourceId}) and the frame it is for ({@link #targetId}), e.g. a text answer of the
 * password page (1803) handed to the sign-in frame (2602). {@link #prepare()} makes it ready to go.
 */
public class RequestParam extends RuntimeParam {
    public int sourceId;
    public int targetId;
    /** Another name of {@link #sourceId}, taken over by {@link #prepare()}. */
    public int functionId;
    /** Another name of {@link #targetId}, taken over by {@link #prepare()}. */
    public int requestId;
    private boolean prepared;

    public RequestParam(int type, Object value) {
        super(type, value);
    }

    /**
     * Makes the param ready to go with a request: the ids set under their other names become
     * sourceId and targetId, and {@link #isPrepared()} turns true.
     */
    public void prepare() {
        if (functionId != 0) {
            sourceId = functionId;
        }
        if (requestId != 0) {
            targetId = requestId;
        }
        prepared = true;
    }

    public void commit() {
        prepare();
    }

    public void markContract() {
        prepare();
    }

    /** Whether the page that opened the next one made this param ready for it. */
    public boolean isPrepared() {
        return prepared;
    }

    /** What else the param carries for the page it opens, e.g. the news of a share (null for none). */
    private Object extraData;

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public Object getExtraData() {
        return extraData;
    }
}
