/*
 * Singleton that maps event names to listener lists. dispatch calls each listener synchronously on
 * the caller's thread, in registration order, and an event with no listeners is dropped. Nothing
 * unregisters a listener.
 */
package core.common.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按事件名把事件分发给注册的监听者。
 */
public class EventBus {

    public interface Listener {
        void onEvent(String name, Object data);
    }

    private static final EventBus instance = new EventBus();
    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * 同一个监听者在同一事件上只注册一次
     */
    public void register(String name, Listener listener) {
        // Copy-on-write lists let listeners register while a dispatch iterates, and the running
        // dispatch keeps seeing the old list.
        List<Listener> list = listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void dispatch(String name, Object data) {
        List<Listener> list = listeners.get(name);
        if (list == null) {
            return;
        }
        for (Listener listener : list) {
            listener.onEvent(name, data);
        }
    }
}
