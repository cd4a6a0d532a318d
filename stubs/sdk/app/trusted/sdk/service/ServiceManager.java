// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. The SDK's service registry; no service is registered in this build.
package app.trusted.sdk.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager getInstance() {
        return instance;
    }

    public Object getService(Class<?> type) {
        return services.get(type);
    }
}
