package org.bukkit.plugin;

/** Stand-in for the Bukkit API's RegisteredServiceProvider (stubs/): only the members that the plug-in and the stand-in server call. */
public class RegisteredServiceProvider<T> {
    private final T provider;

    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
