package com.evtanix.optimize;

import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.view.HXSwitchButton;

/**
 * The settings' switch that keeps the trade sign-in alive: kept under the key the trade pages read
 * ("is_trans_auto_keep_alive" in "_sp_config_transaction").
 */
public class KeepAliveListener implements HXSwitchButton.OnChangedListener {
    final SystemConfig page;

    public KeepAliveListener(SystemConfig page) {
        this.page = page;
    }

    @Override
    public void onChanged(HXSwitchButton button, boolean checked) {
        PreferenceUtil.putBoolean(page.getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", checked);
    }
}
