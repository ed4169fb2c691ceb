package com.evtanix.optimize;

import android.content.Context;
import android.content.Intent;

import com.evtanix.plat.android.LogoUpgradeService;

/**
 * The app's work at each start: starts the service that fetches the next opening picture.
 */
public class StartupInitializer {
    private final Context context;

    public StartupInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        context.startService(new Intent(context, LogoUpgradeService.class));
    }
}
