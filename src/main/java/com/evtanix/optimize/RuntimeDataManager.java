package com.evtanix.optimize;

/**
 * The session's shared state ({@link DataManager}) under the name the trade pages use; the
 * session holds one, which {@link SessionManager#getRuntimeDataManager()} hands out.
 */
public class RuntimeDataManager extends DataManager {
    private final RuntimeDataConfig runtimeConfig = new RuntimeDataConfig();
    private final java.util.Set<Integer> boughtTechs = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());
    private volatile int fileDataId = -1;
    private volatile int displayMode = 2;

    /** The K-line period and price adjustment the user last chose. */
    public RuntimeDataConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    /** The id of the curve data file now current on the server; realtime answers carry it. */
    public int getFileDataId() {
        return fileDataId;
    }

    public void setFileDataId(int fileDataId) {
        this.fileDataId = fileDataId;
    }

    /** 1 when a K-line draws its default indicator merged into the price chart, 2 apart. */
    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /** Remembers that the user bought the paid indicator (7136 to 7139) in this session. */
    public void setTechBought(int techId, boolean bought) {
        if (bought) {
            boughtTechs.add(techId);
        } else {
            boughtTechs.remove(techId);
        }
    }

    public boolean isMacdBought() {
        return boughtTechs.contains(7136);
    }

    public boolean isKdjBought() {
        return boughtTechs.contains(7137);
    }

    public boolean isWrBought() {
        return boughtTechs.contains(7138);
    }

    public boolean isRsiBought() {
        return boughtTechs.contains(7139);
    }
}
