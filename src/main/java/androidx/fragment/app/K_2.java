/* An animation that a() ends at once. */
package androidx.fragment.app;

public interface K_2 {
    void a();
}
