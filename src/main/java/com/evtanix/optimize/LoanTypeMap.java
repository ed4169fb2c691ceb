/*
 * Fixed map from three loan-type labels to the string codes "0", "1" and "2".
 */
package com.evtanix.optimize;

import java.util.HashMap;

public final class LoanTypeMap extends HashMap<String, String> {
	public LoanTypeMap() {
		this.put("小微贷", "0");
		this.put("新股贷", "1");
		this.put("投资贷", "2");
	}
}
