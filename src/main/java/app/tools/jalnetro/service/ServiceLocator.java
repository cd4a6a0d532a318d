package app.tools.jalnetro.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance per service class, made through its no-argument constructor on first
 * request.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> type) throws IllegalAccessException, InstantiationException {
        Object service = services.get(type);
        if (service == null) {
            service = type.newInstance();
            services.put(type, service);
        }
        return (T) service;
    }
}
