package com.evtanix.optimize;

/**
 * Another name for {@link PackageLevel}, by which the upgrade page reads a package's id
 * ({@link #code}), name ({@link #productName}) and rate ({@link #feeRate}, per mille, as that page
 * last fetched it).
 */
public enum LevelType {
    jinjiu(PackageLevel.jinjiu),
    jinding(PackageLevel.jinding),
    jinzuan(PackageLevel.jinzuan),
    jinzun(PackageLevel.jinzun);

    public final int code;
    public final String productName;
    public double feeRate;

    LevelType(PackageLevel level) {
        code = level.id;
        productName = level.name;
        feeRate = level.rate;
    }

    /** The rate of the package of the id (0 for none). */
    public static double getFeeRateByLevel(int code) {
        for (LevelType level : values()) {
            if (level.code == code) {
                return level.feeRate;
            }
        }
        return 0;
    }
}
