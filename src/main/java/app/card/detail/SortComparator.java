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

/**
 * kind picks the ordering. Each kind casts both arguments to one type, so other types throw
 * ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues(((PunchOnCourse) obj).absTime, ((PunchOnCourse) obj2).absTime);
            case 1:
                return ComparisonsKt.compareValues(((RunnerStanding) obj).maxStatus(), ((RunnerStanding) obj2).maxStatus());
            case 2:
                return ComparisonsKt.compareValues(((Course) obj).sortOrder, ((Course) obj2).sortOrder);
            case 3:
                // Controls compare by a text key, e.g. code 31 with 5 points gives "31-5".
                Control control = (Control) obj;
                StringBuilder sb = new StringBuilder();
                sb.append(control.code);
                sb.append("-");
                sb.append(control.points);
                String sb2 = sb.toString();
                Control control2 = (Control) obj2;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(control2.code);
                sb3.append("-");
                sb3.append(control2.points);
                return ComparisonsKt.compareValues(sb2, sb3.toString());
            case 4:
                prefetch.PrefetchTask first = (prefetch.PrefetchTask) obj;
                prefetch.PrefetchTask second = (prefetch.PrefetchTask) obj2;
                RecyclerView recycler = first.view;
                int i = 0;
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
                        int i2 = second.viewVelocity - first.viewVelocity;
                        if (i2 != 0) {
                            return i2;
                        }
                        int i3 = first.distanceToItem - second.distanceToItem;
                        if (i3 != 0) {
                            i = i3;
                        }
                        return i;
                    }
                } else if (recycler == null) {
                    return 1;
                }
                return -1;
            case 5:
                sorting.KeyedEntry d5 = (sorting.KeyedEntry) obj;
                sorting.KeyedEntry d6 = (sorting.KeyedEntry) obj2;
                // Orders by ascending key.
                return d5.key - d6.key;
            case 6:
                // This kind never returns; it always throws ClassCastException. When both
                // arguments are null, getClass throws NullPointerException first.
                if (obj == null) {
                    obj2.getClass();
                    throw new ClassCastException();
                }
                throw new ClassCastException();
            case 7:
                // Natural order of the elements; a null first element throws NullPointerException.
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 8:
                String str = (String) obj;
                String str2 = (String) obj2;
                // Shorter strings come first, and equal lengths compare as text, e.g. "9" before
                // "10" before "11".
                if (str.length() == str2.length()) {
                    return str.compareTo(str2);
                }
                return str.length() - str2.length();
            case 9:
                String str3 = (String) obj;
                String str4 = (String) obj2;
                // Longer strings come first, and equal lengths compare as text, e.g. "abc", then
                // "ab", then "ac".
                int length = str4.length() - str3.length();
                if (length == 0) {
                    return str3.compareTo(str4);
                }
                return length;
            case 10:
                // Entries with longer keys come first. Equal lengths give 0, so a stable sort
                // keeps their input order.
                return ((String) ((Map.Entry) obj2).getKey()).length() - ((String) ((Map.Entry) obj).getKey()).length();
            default:
                FileEntry entry = (FileEntry) obj;
                FileEntry fileEntry = (FileEntry) obj2;
                Intrinsics.checkNotNullParameter(entry, "lhs");
                Intrinsics.checkNotNullParameter(fileEntry, "rhs");
                // Names compare ignoring case. toLowerCase uses the default locale.
                String lowerCase = entry.name.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
                String lowerCase2 = fileEntry.name.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase()");
                return lowerCase.compareTo(lowerCase2);
        }
    }
}
