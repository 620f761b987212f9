package org.bukkit.plugin;

/** Stand-in for the Bukkit API's ServicesManager (stubs/): only the members that the plug-in and the stand-in server call. */
public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
