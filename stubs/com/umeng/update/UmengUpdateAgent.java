// Stand-in for the outside update service's agent (com.umeng.update.UmengUpdateAgent), written for
// this project: the app asks it to look for a newer version of the app as its home page opens;
// there is no such service here, so it never finds one.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update service: " + context.getPackageName() + " is up to date");
    }
}
