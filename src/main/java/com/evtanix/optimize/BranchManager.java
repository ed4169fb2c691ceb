package com.evtanix.optimize;

import android.content.Context;

/** The branch (营业部) of the trade account signed in, as {@link AccountHelper} keeps it. */
public class BranchManager {
    private static BranchManager instance;
    private final Context context;

    private BranchManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BranchManager getInstance(Context context) {
        if (instance == null) {
            instance = new BranchManager(context);
        }
        return instance;
    }

    /** The branch's server address that the trade login was made to. */
    public String getBranchIp() {
        return AccountHelper.getInstance(context).getBranch();
    }
}
