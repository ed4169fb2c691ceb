package com.evtanix.optimize;

import java.util.HashMap;

/**
 * Which indicators a user may see: those on trial (with the time their trial ends) and, by
 * market, the indicators a strategy allows there.
 */
public class TechFilter {
    private final HashMap<Integer, Long> trialEnds = new HashMap<Integer, Long>();
    private final HashMap<Integer, int[]> marketTechs = new HashMap<Integer, int[]>();

    /** Puts the indicator on trial until the time (milliseconds since 1970). */
    public synchronized void setTrial(int techId, long endMillis) {
        trialEnds.put(techId, endMillis);
    }

    public synchronized void setMarketTechs(int market, int[] techIds) {
        marketTechs.put(market, techIds);
    }

    /** Whether the indicator is on a trial that has not ended. */
    public synchronized boolean isTrialTech(int techId) {
        Long end = trialEnds.get(techId);
        return end != null && System.currentTimeMillis() < end;
    }

    /** Whether the indicator was on a trial that has ended. */
    public synchronized boolean isTrialExpired(int techId) {
        Long end = trialEnds.get(techId);
        return end != null && System.currentTimeMillis() >= end;
    }

    /** The indicators allowed for the code's market, or null when the market has no filter. */
    public synchronized int[] getFilteredTechs(String code, int market) {
        return code == null ? null : marketTechs.get(market);
    }

    public boolean containsTech(int[] techIds, int techId) {
        if (techIds != null) {
            for (int id : techIds) {
                if (id == techId) {
                    return true;
                }
            }
        }
        return false;
    }
}
