package app.net;

/** Where a future's callback was set from, passed along with its result. */
public final class ProfileCallbackWrapper {
}
