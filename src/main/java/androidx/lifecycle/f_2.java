/*
 * The dispatch queue that app.net.TaskRunnable kind 4 fills (lifecycle-runtime-ktx keeps its queue and
 * drain internal): d holds the runnables not yet run, a() runs them in order unless paused.
 */
package androidx.lifecycle;

import java.util.ArrayDeque;
import java.util.Queue;

public final class f_2 {
    public boolean paused;
    public final Queue<Runnable> d = new ArrayDeque<>();

    public void a() {
        Runnable runnable;
        while (!paused && (runnable = d.poll()) != null) {
            runnable.run();
        }
    }
}
