/*
 * Wraps the remote settings map from which a provider reads its unit, placement and app keys,
 * returning defaults for absent keys and parsing numbers only when asked.
 */
package com.cleversolutions.ads.mediation;

import java.util.Map;

/**
 * A network's remote settings as string keys and values.
 */
public class MediationInfo {
    private final Map<String, String> values;
    private final boolean demo;
    private int loadingModeDefault;

    public MediationInfo(Map<String, String> values, boolean demo) {
        // The map is kept, not copied, so later changes to it show through the getters.
        this.values = values;
        this.demo = demo;
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        // Only an absent key gives the default; a value that is present but blank is returned as
        // it is.
        return value == null ? defaultValue : value;
    }

    /**
     * Throws NumberFormatException when the value is not a number.
     */
    public int getInt(String key, int defaultValue) {
        String value = values.get(key);
        // The value is trimmed first, so " 30 " parses to 30; getLong follows the same rules.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public long getLong(String key, long defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public int getLoadingModeDefault() {
        return loadingModeDefault;
    }

    public void setLoadingModeDefault(int loadingModeDefault) {
        this.loadingModeDefault = loadingModeDefault;
    }

    public boolean isDemo() {
        return demo;
    }
}
