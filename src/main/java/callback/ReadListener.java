package callback;

import app.net.ProfileRequest;
import app.net.ResultFuture;

/** Told of the bytes an emitter has read. */
public interface ReadListener {
    void writeProfile(ProfileRequest emitter, ResultFuture data);
}
