/*
 * A single Comparator whose kind picks one of several unrelated orderings: over punches,
 * standings, courses, controls, prefetch tasks, keyed entries, strings, map entries and file
 * entries. Each kind casts both arguments to its own type, so an instance must be used only on
 * elements of that type, and a mismatch throws ClassCastException.
 */
package app.card.detail;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import app.autoexport.FileEntry;
import app.export.RunnerStanding;

import race.Control;
import race.Course;
import race.PunchOnCourse;

public final class SortComparator implements Comparator {
    /**
     * Fixed at construction; values above 10 fall through to the file entry ordering.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (this.kind) {
            case 0:
                // compareValues treats null as smaller than any value, so punches without an
                // absolute time sort first.
                return ComparisonsKt.compareValues(((PunchOnCourse) lhs).absTime, ((PunchOnCourse) rhs).absTime);
            case 1:
                // Orders standings by the value maxStatus() returns, ascending.
                return ComparisonsKt.compareValues(((RunnerStanding) lhs).maxStatus(), ((RunnerStanding) rhs).maxStatus());
            case 2:
                // Courses go in ascending sortOrder.
                return ComparisonsKt.compareValues(((Course) lhs).sortOrder, ((Course) rhs).sortOrder);
            case 3:
                Control control = (Control) lhs;
                StringBuilder keyBuilder = new StringBuilder();
                keyBuilder.append(control.code);
                keyBuilder.append("-");
                keyBuilder.append(control.points);
                // Controls compare by the text code-points, so ordering follows characters rather
                // than numbers: code 31 with 10 points gives 31-10, which sorts before 4-5 because
                // 3 precedes 4.
                String key = keyBuilder.toString();
                Control otherControl = (Control) rhs;
                StringBuilder otherKeyBuilder = new StringBuilder();
                otherKeyBuilder.append(otherControl.code);
                otherKeyBuilder.append("-");
                otherKeyBuilder.append(otherControl.points);
                return ComparisonsKt.compareValues(key, otherKeyBuilder.toString());
            case 4:
                prefetch.PrefetchTask first = (prefetch.PrefetchTask) lhs;
                prefetch.PrefetchTask second = (prefetch.PrefetchTask) rhs;
                RecyclerView recycler = first.view;
                int result = 0;
                // Items with a non-null view come before those with a null view. Among the rest, an item
                // whose immediate is true comes first, then a higher viewVelocity, then a lower distanceToItem.
                if (((recycler == null ? 1 : 0) ^ (second.view == null ? 1 : 0)) == 0) {
                    if (first.immediate != second.immediate) {
                        if (!first.immediate) {
                            return 1;
                        }
                    } else {
                        // Subtracting second from first orders by descending viewVelocity, e.g. viewVelocity values 5
                        // and 3 give -2, so 5 comes first.
                        int velocityOrder = second.viewVelocity - first.viewVelocity;
                        if (velocityOrder != 0) {
                            return velocityOrder;
                        }
                        // Lower distanceToItem comes first; for example, distances 2 and 7 give
                        // -5.
                        int distanceOrder = first.distanceToItem - second.distanceToItem;
                        if (distanceOrder != 0) {
                            result = distanceOrder;
                        }
                        return result;
                    }
                } else if (recycler == null) {
                    return 1;
                }
                return -1;
            case 5:
                sorting.KeyedEntry firstEntry = (sorting.KeyedEntry) lhs;
                sorting.KeyedEntry secondEntry = (sorting.KeyedEntry) rhs;
                // Orders by ascending key.
                return firstEntry.key - secondEntry.key;
            case 6:
                if (lhs == null) {
                    rhs.getClass();
                    throw new ClassCastException();
                }
                throw new ClassCastException();
            case 7:
                // Uses the elements' natural ordering, so both must implement Comparable.
                return ((Comparable) lhs).compareTo((Comparable) rhs);
            case 8:
                String lhsText = (String) lhs;
                String rhsText = (String) rhs;
                // Shorter strings come first and equal lengths go alphabetically, so z comes
                // before aa, and ab before ac.
                if (lhsText.length() == rhsText.length()) {
                    return lhsText.compareTo(rhsText);
                }
                return lhsText.length() - rhsText.length();
            case 9:
                String lhsString = (String) lhs;
                String rhsString = (String) rhs;
                // Reverses kind 8 on length: longer strings come first, so aa comes before z, and
                // ties still ascend by compareTo.
                int length = rhsString.length() - lhsString.length();
                if (length == 0) {
                    return lhsString.compareTo(rhsString);
                }
                return length;
            case 10:
                // Orders map entries by descending key length; keys of equal length compare as
                // equal, so a stable sort keeps their existing order.
                return ((String) ((Map.Entry) rhs).getKey()).length() - ((String) ((Map.Entry) lhs).getKey()).length();
            default:
                FileEntry entry = (FileEntry) lhs;
                FileEntry otherEntry = (FileEntry) rhs;
                Intrinsics.checkNotNullParameter(entry, "lhs");
                Intrinsics.checkNotNullParameter(otherEntry, "rhs");
                // toLowerCase uses the default locale, so names order without regard to case, e.g.
                // alpha before Beta.
                String lowerCase = entry.name.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
                String otherLowerCase = otherEntry.name.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(otherLowerCase, "this as java.lang.String).toLowerCase()");
                return lowerCase.compareTo(otherLowerCase);
        }
    }
}
