/*
 * Main-thread step that applies a contract list reply to the popup. It parses the reply into the
 * popup's table and, only when there are rows, fills the scroller with contract names, selects the
 * row whose code matches the query condition, and starts the detail query for that contract.
 */
package com.evtanix.optimize;

class ListUpdateTask implements Runnable
{
    
    final StockOptionPopupWindow.ListDataReceiver receiver;
    
    final DataMessage response;
    
    ListUpdateTask( StockOptionPopupWindow.ListDataReceiver receiver, DataMessage response)
    {
        this.receiver = receiver;
        this.response = response;
    }

    @Override
    public void run()
    {
        receiver.popupWindow.table = receiver.parseTable((ResponseData) response);
        if (receiver.popupWindow.table.values != null && receiver.popupWindow.table.values.length > 0)
        {
            receiver.popupWindow.scrollView.setList(receiver.popupWindow.table.getColumn(55));
            receiver.popupWindow.scrollView.show();
            // 找到期权代码对应的index，并选中，发起请求合约详情数据的请求
            int index = receiver.popupWindow.findIndex(receiver.popupWindow.table.getColumn(4));
            receiver.popupWindow.scrollView.clickTextView(index);
            // 根据期权代码查询期权合约详情数据
            receiver.popupWindow.resultReceiver.queryStockDetail(receiver.popupWindow.table.values[index][1]);           
        }
    }
}
