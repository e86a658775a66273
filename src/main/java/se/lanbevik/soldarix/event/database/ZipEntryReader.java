/*
 * Reads the rest of the current zip entry from a shared ZipInputStream into a byte array. The
 * entry argument is only checked for null, and the bytes come from the stream's current position.
 * It must therefore be called right after getNextEntry returned that entry. An IOException is
 * rethrown unwrapped.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.io.ByteStreamsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipEntryReader extends Lambda implements Function1
{
    public final ZipInputStream stream;

    @Override
    public Object invoke(Object arg) {
        try {
            ZipEntry entry = (ZipEntry) arg;
            Intrinsics.checkNotNullParameter(entry, "<anonymous parameter 0>");
            // available on a ZipInputStream returns at most 1 rather than the entry size, so the
            // buffer starts at 8192 bytes and grows while copyTo writes into it.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, stream.available()));
            // Copies in 8192-byte chunks until the stream reports the end of the current entry,
            // not of the whole archive.
            ByteStreamsKt.copyTo(stream, buffer, 8192);
            byte[] bytes = buffer.toByteArray();
            Intrinsics.checkNotNullExpressionValue(bytes, "buffer.toByteArray()");
            return bytes;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public ZipEntryReader(ZipInputStream stream) {
        super(1);
        this.stream = stream;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
