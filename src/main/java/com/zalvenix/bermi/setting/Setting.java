package com.zalvenix.bermi.setting;

/**
 * User settings kept as JSON by AppPreferences (getSetting / setSetting). A new instance holds the
 * defaults.
 */
public class Setting {

    public Setting() {
    }
}
