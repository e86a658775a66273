package body;

import app.net.ResultFuture;

/** A body that keeps the bytes it is handed in data. */
public class BufferedBody {
    public final ResultFuture data = new ResultFuture();
}
