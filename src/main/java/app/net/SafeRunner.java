/*
 * Runnable that wakes the wrapped selector and swallows any exception the wakeup throws, so a
 * failing selector cannot break the thread running this task. Both kind branches do the same
 * thing.
 */
package app.net;

public final class SafeRunner implements Runnable {
    public final int kind;
    public final SelectorWrapper selector;

    public SafeRunner(SelectorWrapper selector, int k) {
        this.kind = k;
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SelectorWrapper wrapper = this.selector;
                try {
                    wrapper.wakeup();
                } catch (Exception ignore) {
                }
                return;
            }
            default: {
                SelectorWrapper wrapper = this.selector;
                try {
                    wrapper.wakeup();
                } catch (Exception ignore) {
                }
                return;
            }
        }
    }
}
