package com.evtanix.optimize;

import android.os.Bundle;

/**
 * A {@link RuntimeParam} that carries its values in a Bundle by key, e.g. for a web page (frame
 * 2269) the title under "9" and the address under "19".
 */
public class BundleParam extends RuntimeParam {
    public final Bundle bundle;

    public BundleParam(int type, String value, Bundle bundle) {
        super(type, value);
        this.bundle = bundle;
    }
}
