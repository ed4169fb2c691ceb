package com.evtanix.optimize;

/**
 * The numbers that the SMS registration service names: one for each carrier (mobile, unicom,
 * telecom), or, when the numbers are united, the mobile one for all.
 */
public class SmsRegisterInfo {
    public boolean isUnited;
    public String mobileNum = "";
    public String unicomNum = "";
    public String teleNum = "";
}
