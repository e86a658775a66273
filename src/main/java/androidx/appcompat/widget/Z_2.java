/* Told when something of the given id starts and when it ends. */
package androidx.appcompat.widget;

public interface Z_2 {
    void onStart(int id);

    void onEnd(int id);
}
