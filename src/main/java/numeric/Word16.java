/*
 * Keeps a 16-bit unsigned value, masked at construction, so shl and and always give words in
 * range.
 */
package numeric;

/**
 * An unsigned 16-bit word; equal by value.
 */
public final class Word16 {
    public final int value;

    public Word16(int value) {
        // Only the low 16 bits are kept: 0x12345 becomes 0x2345 and -1 becomes 65535.
        this.value = value & 0xFFFF;
    }

    public Word16 shl(int bits) {
        // Bits shifted past bit 15 are dropped: Word16(0x8001).shl(1) gives 2.
        return new Word16(value << bits);
    }

    public Word16 and(Word16 other) {
        return new Word16(value & other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Word16 && ((Word16) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "Word16(" + value + ")";
    }
}
