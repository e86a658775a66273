/* Told when something of the given id starts and when it ends. */
package callback;

public interface StartEndListener {
    void onStart(int id);

    void onEnd(int id);
}
