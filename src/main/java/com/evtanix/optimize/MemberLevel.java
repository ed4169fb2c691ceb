/*
 * Four member levels with lookups by display name or by ordinal; both lookups fall back to JINJIU
 * when nothing matches.
 */
package com.evtanix.optimize;

public enum MemberLevel {
	JINJIU,JINDING,JINGZUAN,JINZUN;
	
	public static MemberLevel fromName(String name) {
		// Names are tested in declaration order, so a name that holds several level words gets the
		// first listed level.
		return 	(name.contains("金玖") ? JINJIU : 
				(name.contains("金鼎") ? JINDING : 
				(name.contains("金钻") ? JINGZUAN :
				(name.contains("金尊") ? JINZUN : JINJIU))));
	}
	
	public static MemberLevel fromOrdinal(int ordinal) {
		return 	(ordinal == MemberLevel.JINJIU.ordinal() ? JINJIU : 
				(ordinal == MemberLevel.JINDING.ordinal() ? JINDING : 
				(ordinal == MemberLevel.JINGZUAN.ordinal() ? JINGZUAN :
				(ordinal == MemberLevel.JINZUN.ordinal() ? JINZUN : JINJIU))));
	}
}
