/*
 * Holds a shared map from Account to Long. In start it schedules one LoginationTask at a
 * six-second period with no initial delay, and it registers that same task as a listener, both
 * under the plugin named Security.
 */
package vk.com.etodsk.auth;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class Logination {
    /**
     * Static ConcurrentHashMap, so any thread may add or remove accounts without extra locking.
     */
    public static ConcurrentHashMap<Account, Long> tologin = new ConcurrentHashMap<>();

    // Every 6 seconds, like Registration.start(); the same task takes the proxy's chat events.
    public static void start() {
        ProxyServer proxy = ProxyServer.getInstance();
        Plugin plugin = proxy.getPluginManager().getPlugin("Security");
        LoginationTask task = new LoginationTask();
        proxy.getScheduler().schedule(plugin, task, 0, 6, TimeUnit.SECONDS);
        proxy.getPluginManager().registerListener(plugin, task);
    }
}
