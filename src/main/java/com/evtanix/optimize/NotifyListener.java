package com.evtanix.optimize;

/**
 * Hears changes of the signed-in user ({@link UserInfo3#addNotifyListener}): its name, and its
 * sid, the id of the server the user is on.
 */
public interface NotifyListener {
    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);
}
