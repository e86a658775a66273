package tracing;

import androidx.core.os.TraceCompat;

/** Trace sections, through TraceCompat. */
public final class TraceSections {
    public static void begin(String name) {
        TraceCompat.beginSection(name);
    }

    public static void end() {
        TraceCompat.endSection();
    }
}
