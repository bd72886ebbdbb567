/*
 * Stand-in for the BungeeCord proxy's scheduler, which no package registry serves: the stand-in proxy's
 * TaskScheduler, running tasks on an executor. What nothing calls throws UnsupportedOperationException.
 */
package net.md_5.bungee.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeScheduler implements TaskScheduler {
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final AtomicInteger ids = new AtomicInteger();

    @Override
    public void cancel(int id) {
        // The real scheduler cancels the task with this id; this stub throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel(ScheduledTask task) {
        task.cancel();
    }

    @Override
    public int cancel(Plugin plugin) {
        // The real scheduler cancels each task of the plug-in and returns how many; this stub
        // throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public ScheduledTask runAsync(Plugin owner, Runnable task) {
        return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
        return new Task(owner, task, executor.schedule(task, delay, unit));
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
        return new Task(owner, task, executor.scheduleAtFixedRate(task, delay, period, unit));
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }

    private class Task implements ScheduledTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable task;
        private final Future<?> future;

        Task(Plugin owner, Runnable task, Future<?> future) {
            this.owner = owner;
            this.task = task;
            this.future = future;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public Runnable getTask() {
            return task;
        }

        @Override
        public void cancel() {
            future.cancel(false);
        }
    }
}
