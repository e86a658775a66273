package r1;

import org.threeten.bp.ZoneOffset;

/**
 * A fixed offset from UTC; b is its total seconds.
 */
public final class s_2 extends r_2 {
    public final int b;

    public s_2(ZoneOffset offset) {
        super(offset);
        this.b = offset.getTotalSeconds();
    }
}
