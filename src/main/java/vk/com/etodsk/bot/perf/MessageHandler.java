/*
 * Runs one bot command; Bot passes it the words after the command name as args.
 */
package vk.com.etodsk.bot.perf;

public interface MessageHandler {
    void execute(Integer peerId, String[] args);
}
