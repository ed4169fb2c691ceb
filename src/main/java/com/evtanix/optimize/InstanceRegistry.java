package com.evtanix.optimize;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each receiver of server answers an instance id; a request carries it, and the answer is
 * handed to the receiver registered under it. Registering a receiver again gives its id again.
 */
public class InstanceRegistry {
    private static final Map<Integer, DataReceiver> RECEIVERS = new HashMap<Integer, DataReceiver>();
    private static int nextId = 1;

    public static synchronized int register(DataReceiver receiver) throws RequestException {
        if (receiver == null) {
            throw new RequestException("no receiver to register");
        }
        for (Map.Entry<Integer, DataReceiver> e : RECEIVERS.entrySet()) {
            if (e.getValue() == receiver) {
                return e.getKey();
            }
        }
        int id = nextId++;
        RECEIVERS.put(id, receiver);
        return id;
    }

    public static int getInstanceId(DataReceiver receiver) throws RequestException {
        return register(receiver);
    }

    public static int getId(DataReceiver receiver) throws RequestException {
        return register(receiver);
    }

    public static int findInstanceId(DataReceiver receiver) throws RequestException {
        return register(receiver);
    }

    public static int obtainInstanceId(DataReceiver receiver) throws RequestException {
        return register(receiver);
    }

    public static synchronized void unregister(DataReceiver receiver) {
        RECEIVERS.values().remove(receiver);
    }

    public static void remove(DataReceiver receiver) {
        unregister(receiver);
    }

    public static void removeInstance(DataReceiver receiver) {
        unregister(receiver);
    }

    public static void releaseInstance(DataReceiver receiver) {
        unregister(receiver);
    }

    /** Drops the receiver registered under the id. */
    public static synchronized void release(int instanceId) {
        RECEIVERS.remove(instanceId);
    }

    public static void unregister(int instanceId) {
        release(instanceId);
    }

    public static void removeInstance(int instanceId) {
        release(instanceId);
    }

    /**
     * Drops every receiver, as a page that leaves may ask ({@code RequestSender.getReceiveCache()}):
     * an answer still on its way then goes to nobody rather than to a later receiver, and each
     * receiver registers again, under a new id, with its next request.
     */
    public void clear() {
        synchronized (InstanceRegistry.class) {
            RECEIVERS.clear();
        }
    }

    /** The receiver registered under the id, or null. */
    public static synchronized DataReceiver find(int instanceId) {
        return RECEIVERS.get(instanceId);
    }
}
