/*
 * Counters of the process lifecycle owner that app.net.DeferredAction kind 9 reads (private fields in
 * lifecycle-process): a started, b resumed, c pause sent, d stop sent, f its registry.
 */
package androidx.lifecycle;

public class H_2 {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public y_2 f;
}
