// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the SDK's own event bus: publish() hands an event to every observer of its topic.
package com.flurry.sdk.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<EventObserver<?>>> observers = new HashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String topic, EventObserver<?> observer) {
        List<EventObserver<?>> list = observers.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(topic, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public void publish(SdkEvent event) {
        List<EventObserver<?>> list;
        synchronized (this) {
            list = observers.get(event.topic);
            list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (EventObserver<?> observer : list) {
            ((EventObserver<SdkEvent>) observer).notify(event);
        }
    }
}
