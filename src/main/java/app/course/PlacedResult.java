/*
 * Immutable pair of a non-null place label and an optional comparable result, compared and hashed
 * by both fields.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class PlacedResult {
    public final String place;
    public final Comparable result;

    public PlacedResult(String place, Comparable comparable) {
        Intrinsics.checkNotNullParameter(place, "place");
        this.place = place;
        this.result = comparable;
    }

    /**
     * Equal only to another PlacedResult with an equal place and an equal result, where two null
     * results count as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlacedResult)) {
            return false;
        }
        PlacedResult placedResult = (PlacedResult) obj;
        if (!Intrinsics.areEqual(this.place, placedResult.place)) {
            return false;
        }
        return Intrinsics.areEqual(this.result, placedResult.result);
    }

    /**
     * The hash is place's hash times 31 plus the result's hash, with a null result counting as 0;
     * place "A" (hash 65) with a null result gives 2015.
     */
    @Override
    public final int hashCode() {
        int hash = this.place.hashCode() * 31;
        Comparable comparable = this.result;
        return hash + (comparable == null ? 0 : comparable.hashCode());
    }

    @Override
    public final String toString() {
        return "PlacedResult(place=" + this.place + ", result=" + this.result + ")";
    }
}
