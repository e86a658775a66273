/* An animation that end() ends at once. */
package animation;

public interface EndableAnimation {
    void end();
}
