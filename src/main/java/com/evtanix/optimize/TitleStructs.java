package com.evtanix.optimize;

import com.evtanix.plat.android.R;

/**
 * The title bars that the trading pages share.
 */
public class TitleStructs {

    /** The query menu's title bar: its title with the back button. */
    public static TitleStruct getChaXunTitle() {
        TitleStruct title = new TitleStruct();
        title.setTitle(RequestSender.getAppContext().getString(R.string.weituo_chaxun_title));
        return title;
    }
}
