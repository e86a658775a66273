/*
 * Returns the next entry of a shared ZipInputStream on each call, and returns null at the end of
 * the archive, which ends a generated sequence. Each call also moves the stream to that entry's
 * data, so a reader on the same stream then reads that entry. An IOException is rethrown
 * unwrapped.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class NextZipEntryAction extends Lambda implements Function0
{

    public final ZipInputStream stream;

    @Override
    public Object invoke() {
        try {
            ZipEntry nextEntry = stream.getNextEntry();
            return nextEntry;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public NextZipEntryAction(ZipInputStream stream) {
        super(0);
        this.stream = stream;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
