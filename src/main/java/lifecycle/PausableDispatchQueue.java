/*
 * The dispatch queue that app.net.TaskRunnable kind 4 fills (lifecycle-runtime-ktx keeps its queue and
 * drain internal): runnables are those not yet run, drainQueue() runs them in order unless paused.
 */
package lifecycle;

import java.util.ArrayDeque;
import java.util.Queue;

public final class PausableDispatchQueue {
    public boolean paused;
    public final Queue<Runnable> runnables = new ArrayDeque<>();

    public void drainQueue() {
        Runnable runnable;
        while (!paused && (runnable = runnables.poll()) != null) {
            runnable.run();
        }
    }
}
