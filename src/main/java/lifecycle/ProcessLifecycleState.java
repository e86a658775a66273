/*
 * Counters of the process lifecycle owner that app.net.DeferredAction kind 9 reads (private fields in
 * lifecycle-process): started and resumed activities, whether pause and stop were sent, and its registry.
 */
package lifecycle;

import androidx.lifecycle.LifecycleRegistry;

public class ProcessLifecycleState {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public LifecycleRegistry lifecycleRegistry;
}
