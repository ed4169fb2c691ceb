package com.evtanix.optimize;

/**
 * The same preference access as {@link PrefsUtil}, under the name some callers use.
 */
public class PreferenceUtil extends PrefsUtil {
}
