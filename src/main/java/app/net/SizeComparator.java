/*
 * Sorts in ascending order, either delayed tasks by runAt (kind 0, the shared INSTANCE) or byte
 * buffers by capacity (any other kind).
 */
package app.net;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Comparator;

public final class SizeComparator implements Comparator {
    public static final SizeComparator INSTANCE;
    public final int kind;

    static {
        SizeComparator comparator = new SizeComparator(0);
        INSTANCE = comparator;
    }

    public SizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object task, Object other) {
        int kind = this.kind;
        Object obj = task;
        switch (kind) {
            case 0:
                DelayedTask first = (DelayedTask) obj;
                DelayedTask second = (DelayedTask) other;
                long time1 = first.runAt;
                long time2 = second.runAt;
                // Comparing instead of subtracting keeps far-apart times from overflowing; runAt
                // 100 against 250 gives -1, so the earlier task sorts first.
                if (time1 == time2) {
                    return 0;
                }
                if (time1 > time2) {
                    return 1;
                }
                return -1;
            default:
                // Buffers compare by capacity alone and ignore position, limit and contents, so
                // two buffers with a capacity of 64 compare as 0.
                Buffer buffer = (ByteBuffer) obj;
                Buffer otherBuffer = (ByteBuffer) other;
                if (buffer.capacity() == otherBuffer.capacity()) {
                    return 0;
                }
                if (buffer.capacity() > otherBuffer.capacity()) {
                    return 1;
                }
                return -1;
        }
    }
}
