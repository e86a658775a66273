package app.net;

public final class SafeRunner implements Runnable {
    public final int kind;
    public final PendingRequest callback;

    public SafeRunner(PendingRequest callback, int k) {
        this.kind = k;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PendingRequest request = this.callback;
                try {
                    request.perform();
                } catch (Exception ignore) {
                }
                return;
            }
            default: {
                PendingRequest request = this.callback;
                try {
                    request.perform();
                } catch (Exception ignore) {
                }
                return;
            }
        }
    }
}
