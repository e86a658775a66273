/* The emoji metadata repo DeferredAction kind 8 builds: emoji2's MetadataRepo of a typeface and font file. */
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class u_2 {
    public final MetadataRepo repo;

    public u_2(Typeface typeface, ByteBuffer buffer) throws IOException {
        this.repo = MetadataRepo.create(typeface, buffer);
    }
}
