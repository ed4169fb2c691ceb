package com.evtanix.optimize;

import android.content.Context;

/**
 * The phone number this device was verified with (page 3060 verifies it), kept in the app's
 * preferences; the trading sign-in sends it with the sign-in.
 */
public class PhoneVerifyManager {
    static final String PREFS = "_sp_phone_verify";
    static final String KEY_PHONE = "verified_phone";
    private final Context context;

    public PhoneVerifyManager(Context context) {
        this.context = context;
    }

    public boolean isVerified() {
        return getPhoneNumber().length() > 0;
    }

    /** The verified number, "" when the device has none. */
    public String getPhoneNumber() {
        String phone = PrefsUtil.getString(context, PREFS, KEY_PHONE);
        return phone == null ? "" : phone;
    }
}
