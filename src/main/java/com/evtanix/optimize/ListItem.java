package com.evtanix.optimize;

/**
 * One row of the agreements list: the agreement's name, the frame of the page that signs it (0 for
 * a section title) and the flag by which the server knows the agreement.
 */
public class ListItem {
    public String name;
    public int frameId;
    public String flag;

    public ListItem(String name, int frameId) {
        this.name = name;
        this.frameId = frameId;
    }
}
