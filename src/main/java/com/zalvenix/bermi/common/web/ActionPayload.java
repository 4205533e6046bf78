/*
 * Shape of the JSON payload that JsBridge.trackAction parses; only its data map is forwarded as
 * event properties.
 */
package com.zalvenix.bermi.common.web;

import java.util.HashMap;

class ActionPayload {
    public HashMap<String, Object> data;
}
