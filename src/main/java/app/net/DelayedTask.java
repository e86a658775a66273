/*
 * Pairs a runnable with its due time so that queued tasks can be ordered by runAt, and running it
 * just runs the wrapped task.
 */
package app.net;

import com.koushikdutta.async.AsyncServer;

public final class DelayedTask implements Runnable {
    public final Runnable task;
    public final long runAt;

    public DelayedTask(AsyncServer networkLoop, Runnable runnable, long runAt) {
        this.task = runnable;
        this.runAt = runAt;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
