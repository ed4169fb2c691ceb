package com.evtanix.optimize;

import android.app.Activity;
import android.app.AlertDialog;

import com.evtanix.plat.android.R;

/**
 * Asks the server for the risk level of the signed-in trading account (frame 2602, page 22330),
 * once a session: its answer is shown to the user, and the session counts the level as checked.
 */
public class RiskLevelRequest implements DataReceiver {
    public static final int FRAME_ID = 2602;
    public static final int PAGE_ID = 22330;
    private volatile boolean cancelled;

    @Override
    public void request() {
        try {
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceId(this), "");
        } catch (RequestException e) {
            Logger.error("RiskLevelRequest", "request: " + e.getMessage());
        }
    }

    /** The answer still on its way is dropped. */
    public void cancel() {
        cancelled = true;
        InstanceRegistry.remove(this);
    }

    @Override
    public void receive(DataMessage message) {
        InstanceRegistry.remove(this);
        if (cancelled || !(message instanceof ErrorMessage)) {
            return;
        }
        final ErrorMessage answer = (ErrorMessage) message;
        RequestSender.getDataManager().setRiskLevelChecked(true);
        final Activity activity = RequestSender.getCurrentActivity();
        if (activity == null || answer.getContent() == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(answer.getTitle()).setMessage(answer.getContent())
                        .setPositiveButton(R.string.button_ok, null).show();
            }
        });
    }
}
