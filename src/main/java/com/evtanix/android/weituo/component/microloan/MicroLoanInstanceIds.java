package com.evtanix.android.weituo.component.microloan;

import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;

/** The instance id that the small-loan pages' requests go under. */
final class MicroLoanInstanceIds {

    private MicroLoanInstanceIds() {
    }

    /** The receiver's instance id, -1 if it cannot have one. */
    static int of(DataReceiver receiver) {
        int id = -1;
        try {
            id = InstanceRegistry.getId(receiver);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return id;
    }
}
