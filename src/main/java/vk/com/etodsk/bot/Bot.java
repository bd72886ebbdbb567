package vk.com.etodsk.bot;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import vk.com.etodsk.bot.perf.MessageHandler;

// Hands a message of the bot's network service to the handler that its first word names, with the words
// after it as args. No client of that service is here: its settings are hidden and these machines lack its host.
public class Bot {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public Bot() {
        handlers.put("help", new HelpMessage());
        handlers.put("bind", new BindMessage());
        handlers.put("confirm", new ConfirmMessage());
        handlers.put("recovery", new RecoveryMessage());
    }

    public void onMessage(Integer peerId, String text) {
        String[] words = text.trim().split("\\s+");
        MessageHandler handler = handlers.get(words[0]);
        if (handler != null) {
            handler.execute(peerId, Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
