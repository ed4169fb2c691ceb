package com.evtanix.optimize;

/**
 * A trading account the sign-in keeps on the device: the account (and its communication password
 * when the user asks), the branch and account type it signed in with, and the branch's server.
 */
public class WeituoAccountInfo {
    public boolean saveAccount;
    public boolean saveComPassword;
    public String account;
    public String displayAccount;
    public String comPassword;
    public int accountTypeIndex;
    public int yybIndex;
    public String accountTypeName;
    public String yybName;
    public String yybDisplayName;
    public boolean needAuth;
    /** The broker, branch, account type and server the sign-in went to. */
    public String qsid;
    public String yybId;
    public String wtid;
    public String serverIp;
    /** Kept in memory only, for the session of the last sign-in. */
    public String tradePassword;
    public String serverInfo;
    public long loginTime;
}
