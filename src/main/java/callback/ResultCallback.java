package callback;

import app.net.ProfileCallbackWrapper;

/** Told the outcome of a future: its exception or its value. */
public interface ResultCallback {
    void onResult(Exception exception, Object value, ProfileCallbackWrapper callsite);
}
