package com.evtanix.android.weituo.component.bjhg;

import com.evtanix.optimize.DataMessage;

/**
 * The list of a bond repurchase page's stocks: a page that shows it hears of the row chosen, of
 * a click in its dialog and of the server's help text through {@link Callback}.
 */
public class RePurchaseList {

    public interface Callback {
        void notifySelectStock(int row);

        void notifyDialogClick(boolean isSelectStock, int row);

        void requestHelp(DataMessage data);
    }
}
