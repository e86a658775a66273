/* Makes the named, low-priority threads emoji loading runs on. */
package emoji;

import java.util.concurrent.ThreadFactory;

public final class LowPriorityThreadFactory implements ThreadFactory {
    private final String name;

    public LowPriorityThreadFactory(String name) {
        this.name = name;
    }

    /**
     * Every thread gets the name given at construction and the lowest priority, so it yields to
     * other work; it is not started here.
     */
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
