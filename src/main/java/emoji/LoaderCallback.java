package emoji;

import androidx.emoji2.text.u_2;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

/** Told whether the emoji metadata loaded. */
public abstract class LoaderCallback {
    public abstract void onLoaded(u_2 repo);

    public abstract void onFailed(Throwable throwable);

    /** The font file's metadata table; u_2 reads it from the start of the buffer. */
    public static ByteBuffer readMetadata(MappedByteBuffer buffer) {
        buffer.rewind();
        return buffer;
    }
}
