/*
 * Connecting runs in steps. connect() swaps in a new session and starts it opening; the session's
 * onConnected sends the connect packet; the type-1 answer in onData stores the config and sets
 * ready. Only then does sendRequest send anything, and waitConnected wakes. The lock guards the
 * session swap and the wait and notify on ready and failed. Any other answer is decoded by its
 * type and handed to the receiver found under its instance id. onSessionEvent marks the link
 * failed and clears ready, but only for the current session.
 */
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
 * one packet: int type, int frameId, int pageId, int instanceId, int body length, then the body.
 * On connecting it sends a connect packet (type 1); the answer's body, a UTF-8 query string, is the
 * server config, and from then on the link is ready. A page's request (type 2) carries its request
 * text; the answer, by its type, is a table (columns, then extra values by id), text, control
 * values, a resource or an error, and goes to the receiver registered under the instance id.
 */
public class HexinConnection implements AbstractSocketSession.DataListener, AbstractSocketSession.StateListener {
    public static final int TYPE_CONNECT = 1;
    public static final int TYPE_REQUEST = 2;
    /**
     * Shares the value 2 with TYPE_REQUEST: one names what is sent, the other how an answer is
     * read.
     */
    public static final int TYPE_TABLE = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_CTRL = 4;
    public static final int TYPE_RESOURCE = 5;
    public static final int TYPE_ERROR = 9;

    private ConnectionContext connectionContext;
    private SocketSession session;
    /**
     * Starts as an empty config, so getServerConfig never returns null before the server answers.
     */
    private volatile ServerConfig serverConfig = new ServerConfig("");
    /**
     * Volatile because isConnected and sendRequest read these flags without taking the lock.
     */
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
            // Events of the closed session are then ignored, since onSessionEvent checks that the
            // event's session is the current one.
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
        // The deadline is fixed once, so each wakeup waits only for what is left: with 5000 ms
        // given and a wakeup after 2000 ms, the next wait is 3000 ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            // Before any connect() the session is null, so this returns false at once.
            while (!ready && !failed && session != null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the result is whatever ready is at
                    // that moment.
                    break;
                }
            }
            return ready;
        }
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Sends a page's request; false when there is no link to send it on.
     */
    public boolean sendRequest(int frameId, int pageId, int instanceId, String request) {
        // Read once, so a connect() running at the same time cannot swap the session between the
        // check and the send.
        SocketSession s = session;
        if (!ready || s == null) {
            return false;
        }
        // A null request goes out as an empty body.
        s.sendData(encode(TYPE_REQUEST, frameId, pageId, instanceId, request == null ? "" : request), false, 0, 0);
        return true;
    }

    /**
     * The length field counts UTF-8 bytes, not chars: encode(2, 10, 1, 7, "ab") gives 20 header
     * bytes plus 2 body bytes, with 2 as the length.
     */
    static byte[] encode(int type, int frameId, int pageId, int instanceId, String body) {
        try {
            byte[] text = body.getBytes("UTF-8");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(type);
            out.writeInt(frameId);
            out.writeInt(pageId);
            out.writeInt(instanceId);
            out.writeInt(text.length);
            out.write(text);
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not fail, and UTF-8 is always supported, so
            // this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onConnected(AbstractSocketSession s) {
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("client", "android");
        info.put("version", "1.0");
        String params = connectionContext.getParams();
        // The context's params are added after "&" only when they are non-empty; getParams must
        // not return null.
        String body = QueryStringParser.encode(info) + (params.length() > 0 ? "&" + params : "");
        s.sendData(encode(TYPE_CONNECT, 0, 0, 0, body), false, 0, 0);
    }

    @Override
    public void onData(byte[] data, int offset, int length, int sessionType, int sessionId) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
            int type = in.readInt();
            int frameId = in.readInt();
            int pageId = in.readInt();
            int instanceId = in.readInt();
            byte[] body = new byte[in.readInt()];
            // A packet shorter than its stated body length fails here with an EOFException, and is
            // then logged and dropped.
            in.readFully(body);
            if (type == TYPE_CONNECT) {
                // The config is written before ready, so a thread that sees ready also sees this
                // config.
                serverConfig = new ServerConfig(new String(body, "UTF-8"));
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
                return;
            }
            DataMessage message = decode(type, body);
            message.setSource(frameId, pageId, instanceId);
            // An answer whose instance id has no registered receiver is only logged.
            DataReceiver receiver = InstanceRegistry.find(instanceId);
            if (receiver != null) {
                receiver.receive(message);
            } else {
                Logger.debug("HexinConnection", "no receiver " + instanceId + " for " + frameId + "/" + pageId);
            }
        } catch (IOException e) {
            Logger.error("HexinConnection", "bad packet: " + e.getMessage());
        }
    }

    /** The answer's message by its packet type; an unknown type is an error. */
    static DataMessage decode(int type, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        switch (type) {
            // Columns come one after another: an id and a name, then a value and a color for each
            // row. With 2 rows and 1 column, that is id, name, v0, c0, v1, c1.
            case TYPE_TABLE: {
                int rows = in.readInt();
                int total = in.readInt();
                int columns = in.readInt();
                int[] ids = new int[columns];
                String[] names = new String[columns];
                String[][] values = new String[columns][rows];
                int[][] colors = new int[columns][rows];
                for (int c = 0; c < columns; c++) {
                    ids[c] = in.readInt();
                    names[c] = in.readUTF();
                    for (int r = 0; r < rows; r++) {
                        values[c][r] = in.readUTF();
                        colors[c][r] = in.readInt();
                    }
                }
                Map<Integer, Object> extra = new LinkedHashMap<Integer, Object>();
                // A count, then that many entries; kind picks int or long, and any other kind is
                // read as a UTF string.
                for (int n = in.readInt(); n > 0; n--) {
                    int id = in.readInt();
                    int kind = in.readInt();
                    extra.put(id, kind == ResponseData.DATA_TYPE_INT ? (Object) in.readInt()
                            : kind == ResponseData.DATA_TYPE_LONG ? (Object) in.readLong() : in.readUTF());
                }
                return new ResponseData(rows, total, ids, names, values, colors, extra);
            }
            case TYPE_TEXT: {
                QueryStringParser text = new QueryStringParser(new String(body, "UTF-8"));
                // A missing or non-numeric id becomes 0.
                return new PendingRequest(parseInt(text.getValue("id"), 0), text.getValue("title"), text.getValue("text"));
            }
            case TYPE_CTRL: {
                Map<Integer, String> values = new LinkedHashMap<Integer, String>();
                QueryStringParser ctrl = new QueryStringParser(new String(body, "UTF-8"));
                for (Map.Entry<String, String> e : ctrl.getValues().entrySet()) {
                    // Keys that are not numbers all map to -1, so a later one of them replaces an
                    // earlier one.
                    values.put(parseInt(e.getKey(), -1), e.getValue());
                }
                return new CtrlData(values);
            }
            case TYPE_RESOURCE: {
                int kind = in.readInt();
                // Everything after the 4-byte kind is the resource's data.
                byte[] data = new byte[body.length - 4];
                in.readFully(data);
                return new BinaryFrame(kind, data);
            }
            // Takes TYPE_ERROR and any unknown type alike; a missing or bad code becomes -1.
            default: {
                QueryStringParser error = new QueryStringParser(new String(body, "UTF-8"));
                return new ErrorMessage(parseInt(error.getValue("code"), -1), error.getValue("msg"));
            }
        }
    }

    /**
     * Both null and non-numeric text give the default, since Integer.parseInt throws
     * NumberFormatException for each.
     */
    private static int parseInt(String s, int defValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public void onSessionEvent(AbstractSocketSession s, int code) {
        // Only these event codes count as a failure; any other event leaves ready as it is.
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
