package com.evtanix.optimize;

/**
 * The packages of the wealth management service, lowest first: their ids (the service's product
 * codes), names and commission rates in per mille, which the pages fetch from the service
 * ({@link ApiConfig#productUrl}) before they show them.
 */
public enum PackageLevel {
    jinjiu(1, "金玖"),
    jinding(2, "金鼎"),
    jinzuan(3, "金钻"),
    jinzun(4, "金尊");

    public final int id;
    public final String name;
    /** Commission rate in per mille, as the service last gave it. */
    public double rate;

    PackageLevel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The package of the id, or null for none (such as 0, no package chosen). */
    static PackageLevel of(int id) {
        for (PackageLevel level : values()) {
            if (level.id == id) {
                return level;
            }
        }
        return null;
    }

    /** The name of the package of the id ("" for none). */
    public static String nameOf(int id) {
        PackageLevel level = of(id);
        return level == null ? "" : level.name;
    }

    /** The rate of the package of the id (0 for none). */
    public static double rateOf(int id) {
        PackageLevel level = of(id);
        return level == null ? 0 : level.rate;
    }
}
