/*
 * Holds a single TableData in a public static field that any code can read or replace.
 */
package com.evtanix.optimize;

public class OtcAdapterHolder {
	public static TableAdapter.TableData sharedAdapter;
}
