// Stand-in for Bukkit's BukkitTask: a task on the stand-in server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public final class BukkitTask {

    final Plugin owner;
    final Runnable body;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(Plugin owner, Runnable body, long nextTick, long period) {
        this.owner = owner;
        this.body = body;
        this.nextTick = nextTick;
        this.period = period;
    }

    /** Ticks between runs, or 0 for a task that runs once. */
    public long getPeriod() {
        return period;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
