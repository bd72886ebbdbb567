package vk.com.etodsk.auth;

import net.md_5.bungee.api.plugin.Plugin;

public class Manager extends Plugin {

    public enum ServerType {
    }
}
