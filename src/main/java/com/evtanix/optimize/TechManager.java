package com.evtanix.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The technical indicators a K-line's plot can show (R.array.tech_names, with their long names
 * R.array.tech_display_names): those shown, in the order the plot goes through them, and those the
 * indicator page can add. The choice is kept in the preferences; the first
 * R.integer.tech_default_shown_count indicators are shown until the user chooses.
 */
public class TechManager {
    static final String PREFS = "_sp_tech";
    static final String KEY_SHOWN = "shown";
    static final String KEY_HIDDEN = "hidden";

    /** An indicator in a list, by its name. */
    public static class TechItem {
        private final String name;

        public TechItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** An indicator's name and the long name the indicator page shows. */
    public static class TechInfo {
        private final String name;
        private final String displayName;

        public TechInfo(String name, String displayName) {
            this.name = name;
            this.displayName = displayName;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private static TechManager instance;
    private final HashMap<String, TechInfo> techMap = new HashMap<String, TechInfo>();
    private final String[] names;

    private TechManager(Context context) {
        Resources res = context.getResources();
        names = res.getStringArray(R.array.tech_names);
        String[] displayNames = res.getStringArray(R.array.tech_display_names);
        for (int i = 0; i < names.length; i++) {
            techMap.put(names[i], new TechInfo(names[i], displayNames[i]));
        }
    }

    public static synchronized TechManager getInstance() {
        if (instance == null) {
            instance = new TechManager(HexinApplication.getInstance());
        }
        return instance;
    }

    /** The indicators shown on the plot, in its order. */
    public LinkedList<TechItem> getAllTechs() {
        String saved = PreferenceUtil.getString(context(), PREFS, KEY_SHOWN);
        if (saved == null) {
            LinkedList<TechItem> shown = new LinkedList<TechItem>();
            int count = context().getResources().getInteger(R.integer.tech_default_shown_count);
            for (int i = 0; i < count && i < names.length; i++) {
                shown.add(new TechItem(names[i]));
            }
            return shown;
        }
        return items(saved);
    }

    /** The indicators not shown, that the indicator page can add. */
    public LinkedList<TechItem> getAddedTechs() {
        String saved = PreferenceUtil.getString(context(), PREFS, KEY_HIDDEN);
        if (saved == null) {
            LinkedList<TechItem> hidden = new LinkedList<TechItem>();
            int count = context().getResources().getInteger(R.integer.tech_default_shown_count);
            for (int i = count; i < names.length; i++) {
                hidden.add(new TechItem(names[i]));
            }
            return hidden;
        }
        return items(saved);
    }

    private static LinkedList<TechItem> items(String saved) {
        LinkedList<TechItem> list = new LinkedList<TechItem>();
        for (String name : saved.split(",")) {
            if (name.length() > 0) {
                list.add(new TechItem(name));
            }
        }
        return list;
    }

    /** The app's context, where the choice is kept. */
    private static Context context() {
        return HexinApplication.getInstance();
    }

    public HashMap<String, TechInfo> getTechMap() {
        return techMap;
    }

    public static boolean containsTech(List<TechItem> list, String name) {
        return findTech(list, name) != null;
    }

    /** The indicator of the name in the list, or null. */
    public static TechItem findTech(List<TechItem> list, String name) {
        for (TechItem tech : list) {
            if (tech.getName().equals(name)) {
                return tech;
            }
        }
        return null;
    }

    /** Keeps the indicators shown, in their order, and those not shown. */
    public void saveTechs(List<TechItem> shown, List<TechItem> hidden) {
        PreferenceUtil.putString(context(), PREFS, KEY_SHOWN, join(shown));
        PreferenceUtil.putString(context(), PREFS, KEY_HIDDEN, join(hidden));
    }

    private static String join(List<TechItem> list) {
        LinkedList<String> names = new LinkedList<String>();
        for (TechItem tech : list) {
            names.add(tech.getName());
        }
        return TextUtils.join(",", names);
    }
}
