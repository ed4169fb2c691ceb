package com.evtanix.optimize;

/**
 * Title bar settings that pages share ({@link TitleStructFactory}), under another name.
 */
public class TitleBarFactory extends TitleStructFactory {
    public static TitleStruct createTitleStruct() {
        return getDefault();
    }
}
