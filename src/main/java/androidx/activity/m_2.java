/* A runnable of a ComponentActivity that DeferredAction kind 7 runs through b(). */
package androidx.activity;

public abstract class m_2 {
    public abstract void b();
}
