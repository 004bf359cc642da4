package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's ServicesManager: one provider a service, as plugins register them.
 */
public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    /**
     * The registration of that service, or null when no plugin registered one.
     */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
