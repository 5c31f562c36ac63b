// Stand-in for Bukkit's BukkitScheduler: runs tasks on server ticks, which advance only when told to.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0L);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1L, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask started = new BukkitTask(plugin, task, currentTick, 0L);
        new Thread(() -> {
            if (!started.isCancelled()) {
                task.run();
            }
        }).start();
        return started;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.owner == plugin).forEach(BukkitTask::cancel);
    }

    /** The tasks still waiting to run, in the order they were scheduled. */
    public List<BukkitTask> getPendingTasks() {
        return tasks.stream().filter(t -> !t.isCancelled()).toList();
    }

    /** Runs one server tick: each task that is due, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.isCancelled() || task.nextTick > currentTick) {
                continue;
            }
            task.body.run();
            if (task.period > 0) {
                task.nextTick += task.period;
            } else {
                task.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
