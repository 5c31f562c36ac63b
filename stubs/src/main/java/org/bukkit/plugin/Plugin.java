// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    String getName();

    Logger getLogger();
}
