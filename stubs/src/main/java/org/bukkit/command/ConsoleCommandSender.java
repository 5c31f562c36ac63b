// Stand-in for Bukkit's console sender: holds every permission and prints what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public final class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    /** Every message sent so far. */
    public List<String> getMessages() {
        return messages;
    }
}
