package com.evtanix.optimize;

/**
 * Hears changes of the signed-in user ({@link AppUserInfo#addNotifyListener}): its name, and its
 * sid, the id of the server the user is on.
 */
public interface NotifyListener {
    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);

    /** The name the listener registers under (e.g. its page's name). */
    String getUserLicense();

    /**
     * Whether several listeners may register under the same name; one that may not takes the
     * place of the one registered before it under that name.
     */
    boolean isMultiable();
}
