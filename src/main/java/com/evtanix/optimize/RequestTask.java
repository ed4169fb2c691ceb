package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;

/**
 * A sign-in (or another request whose answer signs the app user in) that a page hands to
 * {@link RequestSender#addRequest}: the task is registered under an instance id
 * ({@link #instanceId}, also {@link #clientId}) and {@link #request()} sends it under that id.
 * The server's answer comes back to {@link #receive}, which handles it on the main thread:
 * <ul>
 * <li>control values: the user signed in; the user's id ({@link #CTRL_USER_ID}), name
 * ({@link #CTRL_USERNAME}), mobile ({@link #CTRL_MOBILE}) and email ({@link #CTRL_EMAIL}) become
 * the app user ({@link DataManager#getUserInfo()}), then {@link #onSuccess()};</li>
 * <li>a text: the server's message (such as a wrong password), handed to
 * {@link #onErrorMessage(String)};</li>
 * <li>an error (no link, a refused request): {@link #onFailure(int)} with its code.</li>
 * </ul>
 * Pages override the callbacks under several names; each name hands on to the next, so that
 * whichever one a page overrides (calling super first) runs, and the base's work is done once.
 */
public abstract class RequestTask implements DataReceiver {
    /** Control ids of a sign-in's answer. */
    public static final int CTRL_USERNAME = 34338;
    public static final int CTRL_USER_ID = 34344;
    public static final int CTRL_MOBILE = 34346;
    public static final int CTRL_EMAIL = 34348;

    /** The id the task's requests go under, set when it is registered. */
    protected int instanceId = -1;
    /** The same id, under the name some pages use. */
    protected int clientId = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Registers the task and sends its request. */
    void start() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            Logger.error("RequestTask", "register: " + e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportStat(-1);
                }
            });
            return;
        }
        clientId = instanceId;
        request();
    }

    @Override
    public void receive(final DataMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAnswer(message);
            }
        });
    }

    private void handleAnswer(DataMessage message) {
        if (message instanceof CtrlData) {
            InstanceRegistry.unregister(this);
            signIn((CtrlData) message);
            saveUsername();
        } else if (message instanceof PendingRequest) {
            String text = ((PendingRequest) message).getContent();
            if (text != null && text.length() > 0 && !showMessage(text)) {
                Logger.info("RequestTask", "message not shown: " + text);
            }
        } else if (message instanceof ErrorMessage) {
            InstanceRegistry.unregister(this);
            reportStat(((ErrorMessage) message).getErrorCode());
        }
    }

    /** Makes the user of the answer the app user, signed in. */
    private static void signIn(CtrlData answer) {
        String userId = answer.getCtrlContent(CTRL_USER_ID);
        AppUserInfo user = new AppUserInfo(userId, answer.getCtrlContent(CTRL_USERNAME), false);
        user.setMobile(answer.getCtrlContent(CTRL_MOBILE));
        user.setEmail(answer.getCtrlContent(CTRL_EMAIL));
        DataManager dm = RequestSender.getDataManager();
        user.takePlaceOf(dm.getUserInfo());
        dm.setUserId(userId);
        dm.setGuest(false);
        dm.setUserInfo(user);
    }

    /** The user signed in (the app user is set already). */
    public void onSuccess() {
        Logger.info("RequestTask", "signed in: " + RequestSender.getUserInfo().getUserName());
    }

    public void onAuthSuccess() {
        onSuccess();
    }

    public void onFinish() {
        onAuthSuccess();
    }

    public void saveUsername() {
        onFinish();
    }

    /**
     * The server's message to show; true when the page showed it.
     */
    public boolean onErrorMessage(String message) {
        return false;
    }

    public boolean onAuthFailed(String message) {
        return onErrorMessage(message);
    }

    public boolean validateInput(String message) {
        return onAuthFailed(message);
    }

    public boolean showMessage(String message) {
        return validateInput(message);
    }

    /** The request failed with the error code (-1: no link to the server). */
    public void onFailure(int errorCode) {
        Logger.error("RequestTask", "failed: " + errorCode);
    }

    public void onLoginComplete(int errorCode) {
        onFailure(errorCode);
    }

    public void onStatus(int errorCode) {
        onLoginComplete(errorCode);
    }

    public void reportStat(int errorCode) {
        onStatus(errorCode);
    }
}
