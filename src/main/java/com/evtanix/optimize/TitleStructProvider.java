package com.evtanix.optimize;

/**
 * A page that says what the main screen's title bar shows above it.
 */
public interface TitleStructProvider {
    TitleStruct getTitleStruct();
}
