package app.net;

/**
 * What a body parse hands its result callback (CallbackAdapter.onResult): the body that gets the
 * value, the kind of body and the callback told of the end.
 */
public final class BodyParseState {
    public final Object payload;
    public final int kind;
    public final Object callback;

    public BodyParseState(Object payload, int kind, Object callback) {
        this.payload = payload;
        this.kind = kind;
        this.callback = callback;
    }
}
