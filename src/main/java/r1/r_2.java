package r1;

import org.threeten.bp.ZoneId;

/**
 * A time zone; k() is its id.
 */
public class r_2 {
    public final ZoneId zone;

    public r_2(ZoneId zone) {
        this.zone = zone;
    }

    public String k() {
        return zone.getId();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof r_2 && zone.equals(((r_2) obj).zone);
    }

    @Override
    public int hashCode() {
        return zone.hashCode();
    }

    @Override
    public String toString() {
        return zone.toString();
    }
}
