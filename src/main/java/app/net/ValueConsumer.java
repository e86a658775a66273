package app.net;

/** Takes a value a parser has read. */
public interface ValueConsumer {
    void updateDigest(Object value);
}
