/*
 * Sets up the plugin when the proxy enables it. It registers the five auth commands, then calls
 * IPProtect.load, then start on Registration, Coding and Logination, and finally creates the Bot.
 */
package vk.com.etodsk.auth;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

import vk.com.etodsk.auth.cmd.ChangePasswordCommand;
import vk.com.etodsk.auth.cmd.CodeCommand;
import vk.com.etodsk.auth.cmd.LogOutCommand;
import vk.com.etodsk.auth.cmd.LoginCommand;
import vk.com.etodsk.auth.cmd.RegisterCommand;
import vk.com.etodsk.bot.Bot;

public class Manager extends Plugin {

    @Override
    public void onEnable() {
        // Each command is registered with this plugin as its owner, so the proxy ties the command
        // to this plugin.
        PluginManager plugins = getProxy().getPluginManager();
        plugins.registerCommand(this, new RegisterCommand());
        plugins.registerCommand(this, new LoginCommand());
        plugins.registerCommand(this, new LogOutCommand());
        plugins.registerCommand(this, new ChangePasswordCommand());
        plugins.registerCommand(this, new CodeCommand());
        IPProtect.load();
        Registration.start();
        Coding.start();
        Logination.start();
        new Bot();
    }

    public enum ServerType {
    }
}
