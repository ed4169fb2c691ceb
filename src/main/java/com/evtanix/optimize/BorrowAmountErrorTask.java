/*
 * Posted when borrow-amount input fails validation; it shows the page's error message dialog and
 * puts the row's amount text back to the prompt.
 */
package com.evtanix.optimize;

class BorrowAmountErrorTask implements Runnable {
    final BorrowAmountConfirmListener parent;

    BorrowAmountErrorTask(BorrowAmountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.clickListener.section.page.showRetMsgDialog("借款金额输入有误", null);
        this.parent.clickListener.row.borrowAmountView.setText("请输入借款金额");
    }
}
