/*
 * Orders two values as Long in natural order. If either argument is null, the pair counts as
 * equal.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.CompanyNoticeContent;

import java.util.Comparator;

/**
 * 长整型比较器
 * 
 */
public class LongValueComparator implements Comparator {
	final CompanyNoticeContent content;

	public LongValueComparator(CompanyNoticeContent companyNoticeContent) {
		this.content = companyNoticeContent;
	}

	@Override
	public int compare(Object time1, Object time2) {

		if (time1 != null && time2 != null) {
			// Non-null arguments are cast to Long, so an argument of any other type throws
			// ClassCastException.
			return ((Long) time1).compareTo((Long) time2);
		}

		return 0;
	}
}
