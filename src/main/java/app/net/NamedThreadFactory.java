/*
 * Creates threads named by a prefix and a counter that starts at 1, all in a thread group chosen
 * at construction.
 */
package app.net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter = new AtomicInteger(1);

    public final String factoryQualifiedName;

    public final ThreadGroup threadGroup;

    public NamedThreadFactory(String namePrefix) {
        SecurityManager securityManager = System.getSecurityManager();
        // The group comes from the security manager when one is installed, and otherwise from the
        // thread that builds the factory.
        this.threadGroup = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.factoryQualifiedName = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable task) {
        // getAndIncrement keeps the numbers unique across threads, so with prefix "w-" the first
        // two threads are w-1 and w-2.
        String name = this.factoryQualifiedName + this.counter.getAndIncrement();
        // A stack size of 0 lets the JVM choose. Daemon status and priority are inherited from the
        // creating thread, so both are reset: the threads are never daemons and always run at
        // priority 5.
        Thread thread = new Thread(this.threadGroup, task, name, 0L);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != 5) {
            thread.setPriority(5);
        }
        return thread;
    }
}
