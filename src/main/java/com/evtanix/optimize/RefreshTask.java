package com.evtanix.optimize;

import com.evtanix.android.component.F10List;

/** Shows the F10 page's rows as they are now. */
public class RefreshTask implements Runnable {
    final F10List owner;

    public RefreshTask(F10List owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.setItems(owner.items);
    }
}
