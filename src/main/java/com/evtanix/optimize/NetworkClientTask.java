package com.evtanix.optimize;

/**
 * A side request of a page, sent under its own instance id so that its answer does not mix with
 * the page's own: the subclass sends it in {@link #request()}, and the answer goes to the page set
 * by {@link #setReceiver}.
 */
public abstract class NetworkClientTask implements DataReceiver {
    /** The id the request goes under; -1 if it could not be registered. */
    protected int instanceId = -1;
    private NetworkTaskReceiver receiver;

    protected NetworkClientTask() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            Logger.error("NetworkClientTask", e.getMessage());
        }
    }

    public void setReceiver(NetworkTaskReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void receive(DataMessage message) {
        NetworkTaskReceiver r = receiver;
        if (r != null) {
            r.receiveData(message, this);
        }
    }
}
