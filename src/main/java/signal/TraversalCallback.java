package signal;

/** Told when an animation is cancelled, so that it is ended at once. */
public interface TraversalCallback {
    void finishAnimation();
}
