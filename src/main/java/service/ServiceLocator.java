/*
 * A process-wide registry that maps a type to an ordered list of services, guarded by the instance
 * lock.
 */
package service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's services by type: the start registers them, the SDK's parts and the game look them up. */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final Map<Class<?>, List<Object>> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    /** Registers a service under a type; one registered before of the same class is replaced. */
    public synchronized <T> void register(Class<T> type, T service) {
        List<Object> list = services.computeIfAbsent(type, k -> new ArrayList<>());
        // Replacement goes by exact runtime class. Registering a1 (class A), then b (class B),
        // then a2 (class A) under one type leaves [b, a2], so getService returns b. A null service
        // throws here.
        list.removeIf(s -> s.getClass() == service.getClass());
        list.add(service);
    }

    /** The first service registered under the type, or null. */
    public synchronized <T> T getService(Class<T> type) {
        List<T> list = getServices(type);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> getServices(Class<T> type) {
        // Returns a new list, so callers cannot change the registry through it.
        List<T> list = new ArrayList<>();
        for (Object service : services.getOrDefault(type, new ArrayList<>())) {
            list.add(type.cast(service));
        }
        return list;
    }
}
