/*
 * Immutable count of rows inserted and rows updated by one upsert, with value equality on both
 * numbers.
 */
package soldarix.cardlookup;

public final class UpsertResult {
    public final int inserted;
    public final int updated;

    public UpsertResult(int inserted, int updated) {
        this.inserted = inserted;
        this.updated = updated;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpsertResult)) {
            return false;
        }
        UpsertResult upsertResult = (UpsertResult) obj;
        if (this.inserted != upsertResult.inserted) {
            return false;
        }
        if (this.updated != upsertResult.updated) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // For example, 3 inserted and 2 updated hash to 3*31 + 2 = 95. Swapped counts give a
        // different hash, 2*31 + 3 = 65.
        return (this.inserted * 31) + this.updated;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("UpsertResult(inserted=");
        builder.append(this.inserted);
        builder.append(", updated=");
        builder.append(this.updated);
        builder.append(')');
        return builder.toString();
    }
}
