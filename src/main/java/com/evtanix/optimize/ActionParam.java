package com.evtanix.optimize;

/**
 * An action that a page is handed (the value of a type-30 param), such as 6813 to refresh its
 * table. The pages name it in several ways; {@link ClickEventParam}, the last of them, is all of
 * them at once.
 */
public class ActionParam {
    private final int actionId;

    public ActionParam(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }
}
