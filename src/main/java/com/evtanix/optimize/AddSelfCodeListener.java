package com.evtanix.optimize;

import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.view.HXSwitchButton;

/**
 * The settings' switch that adds a traded stock to the user's own stocks: kept ("isaddselfcode",
 * 1 on, 0 off) and handed to the session.
 */
public class AddSelfCodeListener implements HXSwitchButton.OnChangedListener {
    final SystemConfig page;

    public AddSelfCodeListener(SystemConfig page) {
        this.page = page;
    }

    @Override
    public void onChanged(HXSwitchButton button, boolean checked) {
        SystemConfig.setAddSelfCodeEnabled(page, checked);
        PrefsUtil.putInt(page.getContext(), "isaddselfcode", "isaddselfcode", checked ? 1 : 0);
        RequestSender.getDataManager().setAutoAddSelfStock(checked);
    }
}
