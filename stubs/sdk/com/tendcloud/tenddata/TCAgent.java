// Stand-in for the TalkingData SDK's TCAgent (a vendor jar no registry serves): onEvent keeps each
// event it receives, in order, so that it can be read back.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCAgent {

    /** One event as TalkingData received it. */
    public static final class Event {
        public final String eventId;
        public final String label;
        public final Map<String, Object> params;

        Event(String eventId, String label, Map<String, Object> params) {
            this.eventId = eventId;
            this.label = label;
            this.params = params;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        events.add(new Event(eventId, label, params == null ? null : Collections.unmodifiableMap(new HashMap<>(params))));
    }

    // read-back for tests
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
