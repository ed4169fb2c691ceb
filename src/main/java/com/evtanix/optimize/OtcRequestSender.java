/*
 * Builds a RequestMessage with 0 and the given id, optionally attaches a parameter, and dispatches
 * it through RequestSender.
 */
package com.evtanix.optimize;

public class OtcRequestSender {
    public static void sendRequest(int id) {
        RequestSender.dispatch(new RequestMessage (0, id));
    }
    
    public static void sendRequestWithParam(int id, RequestParam param) {
        RequestMessage msg = new RequestMessage (0, id);
        msg.setParam(param);
        RequestSender.dispatch(msg);
    }
}
