package server;

import callback.Completion;

/** A data sink with a writeable callback and a failure hook. */
public interface ServerSession {
    Completion getCompletion();

    void onFailure();
}
