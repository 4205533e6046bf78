// Stand-in for the analytics event module com.analytics.event (not in the tree, served nowhere):
// create() starts an event with the common fields, put() adds one, send() records the event, in
// order, so that it can be read back.
package com.analytics.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsEvent {
    private static final List<AnalyticsEvent> sent = new ArrayList<>();

    private final String name;
    private final Map<String, Object> fields;

    private AnalyticsEvent(String name, Map<String, Object> fields) {
        this.name = name;
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public static Builder create(String event, String deviceId, String userHash, String mediaSource,
                                 String campaign, String version, String locale, String timestamp,
                                 String osVersion, String device, String network, boolean loggedIn) {
        Builder builder = new Builder(event);
        builder.put("device_id", deviceId);
        builder.put("user_hash", userHash);
        builder.put("media_source", mediaSource);
        builder.put("campaign", campaign);
        builder.put("version", version);
        builder.put("locale", locale);
        builder.put("timestamp", timestamp);
        builder.put("os_version", osVersion);
        builder.put("device", device);
        builder.put("network", network);
        builder.put("logged_in", loggedIn);
        return builder;
    }

    public static class Builder {
        private final String name;
        private final Map<String, Object> fields = new LinkedHashMap<>();

        Builder(String name) {
            this.name = name;
        }

        public Builder put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public void send() {
            synchronized (sent) {
                sent.add(new AnalyticsEvent(name, fields));
            }
        }
    }

    // read-back for tests
    public static List<AnalyticsEvent> getSentEvents() {
        synchronized (sent) {
            return Collections.unmodifiableList(new ArrayList<>(sent));
        }
    }
}
