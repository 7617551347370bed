// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.util.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventNotificationService {

    private static final Map<Class<?>, Map<Object, Object>> LISTENERS = new HashMap<Class<?>, Map<Object, Object>>();

    private EventNotificationService() {
    }

    public static synchronized <T> void register(Object owner, Class<T> type, T listener) {
        Map<Object, Object> byOwner = LISTENERS.get(type);
        if (byOwner == null) {
            byOwner = new LinkedHashMap<Object, Object>();
            LISTENERS.put(type, byOwner);
        }
        byOwner.put(owner, listener);
    }

    public static synchronized void unregister(Object owner, Class<?> type) {
        Map<Object, Object> byOwner = LISTENERS.get(type);
        if (byOwner != null) {
            byOwner.remove(owner);
        }
    }

    public static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
        List<Object> listeners;
        synchronized (EventNotificationService.class) {
            Map<Object, Object> byOwner = LISTENERS.get(type);
            listeners = byOwner == null ? new ArrayList<Object>() : new ArrayList<Object>(byOwner.values());
        }
        for (Object listener : listeners) {
            strategy.notify(type.cast(listener));
        }
    }
}
