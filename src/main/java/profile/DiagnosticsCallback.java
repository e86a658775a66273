package profile;

import java.io.Serializable;

/** Told the result codes and diagnostics of a profile install. */
public interface DiagnosticsCallback {
    void onResultReceived(int code, Serializable data);

    void onDiagnosticReceived();
}
