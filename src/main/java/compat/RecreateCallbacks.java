/*
 * Lifecycle callbacks for one activity being relaunched. Start and destroy events for that
 * activity are recorded. On a later pause of any activity, if the watched one was destroyed, never
 * started, no stop is queued yet and a token is set, the main thread object is read by reflection
 * and a stop for that token is posted to the front of the main handler's queue. The remaining
 * callbacks do nothing.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activity being relaunched: once it is paused after its recreation began, without having
 * been started again or destroyed, its stop is queued on the main thread so it is not skipped.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The token the stop is performed for; cleared here once the stop is queued, and while null no
     * stop is queued.
     */
    public Object currentlyRecreatingToken;
    private Activity activity;
    private boolean started;
    private boolean destroyed;
    private boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (activity == a) started = true;
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity == a) {
            // Dropping the reference lets the destroyed activity be collected; the flag keeps the
            // fact once the reference is gone.
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (destroyed && !stopQueued && !started && currentlyRecreatingToken != null) {
            Object token = currentlyRecreatingToken;
            Object thread;
            try {
                // If mMainThread cannot be read, including when the field lookup gave null,
                // nothing is queued and the flags stay as they were, so a later pause can try
                // again.
                thread = RecreateHelper.mainThreadField.get(a);
            } catch (Throwable e) {
                return;
            }
            stopQueued = true;
            currentlyRecreatingToken = null;
            // Posting at the front makes the stop run ahead of messages already waiting on the
            // main thread.
            RecreateHelper.mainHandler.postAtFrontOfQueue(() -> {
                try {
                    // The three-argument performStopActivity is used when found, otherwise the
                    // two-argument form.
                    if (RecreateHelper.performStopMethod != null) {
                        RecreateHelper.performStopMethod.invoke(thread, token, false, "AppCompat recreation");
                    } else {
                        RecreateHelper.legacyPerformStopMethod.invoke(thread, token, false);
                    }
                } catch (Throwable e) {
                    // the activity is stopped by the system later
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
