package com.evtanix.optimize;

/** Told by a pager with an index (ViewScrollerWithIndex) which page it now shows. */
public interface OnViewScrollerPageChangeListener {
    void onPageChange(int position);
}
