package com.evtanix.optimize;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Key and value pairs of a properties file such as appconfig.properties.
 */
public class ConfigProperties {
    private final Properties props = new Properties();

    public void load(Reader reader) throws IOException {
        props.load(reader);
    }

    /**
     * Loads the file from the app's private files, or else from its assets (the same order as
     * AndroidLogoActivity's); an empty set when neither opens.
     */
    public static ConfigProperties load(Context context, String name) {
        ConfigProperties retVal = new ConfigProperties();
        InputStream is = null;
        try {
            try {
                is = context.openFileInput(name);
            } catch (IOException e) {
                is = context.getAssets().open(name);
            }
            retVal.load(new InputStreamReader(is, "UTF-8"));
            is.close();
        } catch (IOException e) {
            Logger.error("ConfigProperties", name + ": " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return retVal;
    }

    /** The trimmed value, or null when the key is missing. */
    public String get(String key) {
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }
}
