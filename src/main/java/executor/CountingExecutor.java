package executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.net.TaskRunnable;

/**
 * Runs its tasks one after another on another executor: each task is wrapped as TaskRunnable kind 5,
 * which calls finishTask when it ends so the next one starts.
 */
public class CountingExecutor implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public CountingExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        tasks.offer(new TaskRunnable(this, runnable, 5));
        if (active == null) {
            finishTask();
        }
    }

    public synchronized void finishTask() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
