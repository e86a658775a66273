package profiles;

import java.io.Serializable;

/** Told of the profile installer's result codes and diagnostics. */
public interface ListCallback {
    void onResult(int code, Serializable data);

    void onCompressed();
}
