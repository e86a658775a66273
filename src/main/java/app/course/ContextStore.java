package app.course;

import android.content.Context;

/** The one Store of the process, on the application context. */
public final class ContextStore implements Store {
    public static ContextStore instance;
    public final Context context;

    public ContextStore(Context context) {
        this.context = context.getApplicationContext();
    }
}
