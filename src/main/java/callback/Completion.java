package callback;

/** Told when a sink can take more data (the writeable callback). */
public interface Completion {
    void onComplete();
}
