package com.evtanix.optimize;

/**
 * Title bar settings that pages share.
 */
public class TitleStructFactory {
    /** The plain title bar: the page table's title with the back button. */
    public static TitleStruct getDefault() {
        return new TitleStruct();
    }
}
