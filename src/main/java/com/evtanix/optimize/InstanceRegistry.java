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

    public static synchronized void unregister(DataReceiver receiver) {
        RECEIVERS.values().remove(receiver);
    }

    /** The receiver registered under the id, or null. */
    public static synchronized DataReceiver find(int instanceId) {
        return RECEIVERS.get(instanceId);
    }
}
