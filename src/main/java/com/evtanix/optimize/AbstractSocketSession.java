package com.evtanix.optimize;

/**
 * One link to a server: its address, its state and the listeners told of data, state changes and
 * events. States: 7 closed, 1 starting, 2 resolving the host, 3 opening the socket, 4 sending,
 * 8 failed, 12 host not found. Events: 9 send failed, 10 receive failed or server closed,
 * 11 packet sent, 13 packet too large for memory.
 */
public abstract class AbstractSocketSession {

    public interface DataListener {
        void onData(byte[] data, int offset, int length, int sessionType, int sessionId);
    }

    public interface StateListener {
        void onConnected(AbstractSocketSession session);

        void onSessionEvent(AbstractSocketSession session, int code);
    }

    private static int nextSessionId = 1;

    protected final int sessionType;
    protected final int sessionId;
    protected volatile int state = 7;
    protected volatile boolean closed;
    protected volatile boolean connecting;
    protected DataListener dataListener;
    protected StateListener stateListener;
    protected StateListener callback;
    protected int sendDataUsage;
    protected int receiveDataUsage;
    protected long sentBytes;
    private String host;
    private int port;
    private int protocolType = 4;

    public AbstractSocketSession(int sessionType) {
        this.sessionType = sessionType;
        synchronized (AbstractSocketSession.class) {
            sessionId = nextSessionId++;
        }
    }

    public abstract void openConnection(boolean reconnect);

    public abstract void sendData(byte[] buffer, boolean reSend, int frameId, int packageId);

    public abstract void close();

    public void setAddress(String host, int port, int protocolType) {
        this.host = host;
        this.port = port;
        this.protocolType = protocolType;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    /** 4 and 6 name the host by name, which is resolved before connecting. */
    public int getProtocolType() {
        return protocolType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyListeners(state);
    }

    protected void reportEvent(int event) {
        notifyListeners(event);
    }

    private void notifyListeners(int code) {
        StateListener cb = callback;
        if (cb != null) {
            cb.onSessionEvent(this, code);
        }
        StateListener sl = stateListener;
        if (sl != null) {
            sl.onSessionEvent(this, code);
        }
    }

    protected void beginConnect() {
        connecting = true;
    }

    protected void finishConnect() {
        connecting = false;
    }

    /** Drops what an earlier link left; a session that keeps none has nothing to drop. */
    protected void disconnectOld() {
    }

    protected void onConnected(String host) {
        Logger.debug("Socket", "connected to " + host + ":" + port + ", session " + sessionId);
        StateListener cb = callback;
        if (cb != null) {
            cb.onConnected(this);
        }
    }
}
