package com.evtanix.optimize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's link to the quote and trade server, over a {@link SocketSession}. Each frame carries
 * one packet: int type, int frameId, int pageId, int body length, then the body, a UTF-8 query
 * string. On connecting it sends a connect packet (type 1); the answer's body is the server config,
 * and from then on the link is ready.
 */
public class HexinConnection implements AbstractSocketSession.DataListener, AbstractSocketSession.StateListener {
    public static final int TYPE_CONNECT = 1;

    private ConnectionContext connectionContext;
    private SocketSession session;
    private volatile ServerConfig serverConfig = new ServerConfig("");
    private volatile boolean ready;
    private volatile boolean failed;
    private final Object lock = new Object();

    public void setConnectionContext(ConnectionContext cc) {
        connectionContext = cc;
    }

    public ConnectionContext getConnectionContext() {
        return connectionContext;
    }

    /**
     * Opens a new link, dropping any earlier one, and returns at once; {@link #waitConnected}
     * waits for the server's answer.
     */
    public void connect() {
        synchronized (lock) {
            if (session != null) {
                session.close();
            }
            ready = false;
            failed = false;
            session = new SocketSession(0);
            session.setAddress(connectionContext.getHost(), connectionContext.getPort(), 4);
            session.setDataListener(this);
            session.setCallback(this);
        }
        session.openConnection(false);
    }

    public boolean isConnected() {
        return ready;
    }

    /** Waits until the server config has come, the link failed, or the time ran out. */
    public boolean waitConnected(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (!ready && !failed && session != null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return ready;
        }
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    static byte[] encode(int type, int frameId, int pageId, String body) {
        try {
            byte[] text = body.getBytes("UTF-8");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(type);
            out.writeInt(frameId);
            out.writeInt(pageId);
            out.writeInt(text.length);
            out.write(text);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onConnected(AbstractSocketSession s) {
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("client", "android");
        info.put("version", "1.0");
        String params = connectionContext.getParams();
        String body = QueryStringParser.encode(info) + (params.length() > 0 ? "&" + params : "");
        s.sendData(encode(TYPE_CONNECT, 0, 0, body), false, 0, 0);
    }

    @Override
    public void onData(byte[] data, int offset, int length, int sessionType, int sessionId) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
            int type = in.readInt();
            int frameId = in.readInt();
            int pageId = in.readInt();
            byte[] text = new byte[in.readInt()];
            in.readFully(text);
            String body = new String(text, "UTF-8");
            if (type == TYPE_CONNECT) {
                serverConfig = new ServerConfig(body);
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
            } else {
                Logger.debug("HexinConnection", "packet " + type + " for " + frameId + "/" + pageId + ": " + body);
            }
        } catch (IOException e) {
            Logger.error("HexinConnection", "bad packet: " + e.getMessage());
        }
    }

    @Override
    public void onSessionEvent(AbstractSocketSession s, int code) {
        if (code == 8 || code == 9 || code == 10 || code == 12 || code == 13) {
            synchronized (lock) {
                if (s == session) {
                    ready = false;
                    failed = true;
                    lock.notifyAll();
                }
            }
        }
    }
}
