/*
 * Main-thread step that installs parsed contract detail into the popup. It stores the data and its
 * dates, relabels the date tabs, clicks the current date tab (the first one if none is set) and
 * refreshes the list, then clicks the type tab for optionType: typeViews[0] for "C", typeViews[1]
 * for anything else.
 */
package com.evtanix.optimize;

class ResultUpdateTask implements Runnable
{
    
    final StockOptionPopupWindow.QueryResultReceiver receiver;
    
    final QqhyData data;
    
    ResultUpdateTask( StockOptionPopupWindow.QueryResultReceiver receiver, QqhyData data)
    {
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public void run()
    {
        receiver.popupWindow.data = data;
        receiver.popupWindow.dates = data.getDates();
        receiver.popupWindow.updateDateViews();
        if (receiver.popupWindow.selectedDate == null)
        {
            receiver.popupWindow.selectedDate = receiver.popupWindow.dateViews[0];
            
        }
        receiver.popupWindow.selectedDate.click();
        receiver.popupWindow.notifyDataChanged();
        if("C".equals(receiver.popupWindow.optionType))
        {
            receiver.popupWindow.selectedType = receiver.popupWindow.typeViews[0];
        }
        else
        {
            receiver.popupWindow.selectedType = receiver.popupWindow.typeViews[1];
        }
        receiver.popupWindow.selectedType.click();
    }
}
