package app.net;

import android.app.Application;

import compat.RecreateCallbacks;

/**
 * The two steps around a relaunch (DeferredAction default kind): 7 marks the token being recreated on
 * the callbacks, 8 unregisters the callbacks from the application.
 */
public final class PairRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;
    public final boolean flag;

    public PairRunnable(Object first, Object second, int kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                ((RecreateCallbacks) first).currentlyRecreatingToken = second;
                return;
            default:
                ((Application) first).unregisterActivityLifecycleCallbacks((RecreateCallbacks) second);
        }
    }
}
