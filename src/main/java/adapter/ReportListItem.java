/*
 * Value object for one report in the list: an id, a text that may not be null, and a check state
 * changed in place.
 */
package adapter;

import kotlin.jvm.internal.Intrinsics;

public final class ReportListItem {
    public final int id;

    public final String text;

    public boolean checked;

    public ReportListItem(int id, String text, boolean checked) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReportListItem)) {
            return false;
        }
        ReportListItem item = (ReportListItem) other;
        int i = item.id;
        if (this.id != i) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, item.text)) {
            return false;
        }
        return this.checked == item.checked;
    }

    @Override
    public final int hashCode() {
        // Combines all three fields with factor 31, matching equals: id 2, text hash 5, checked
        // gives (2*31+5)*31+1 = 2078. As checked is mutable, toggling an item changes its hash and
        // equality.
        return (((this.id * 31) + this.text.hashCode()) * 31) + (this.checked ? 1 : 0);
    }

    @Override
    public final String toString() {
        boolean isChecked = this.checked;
        return "ReportListItem(id=" + this.id + ", text=" + this.text + ", isChecked=" + isChecked + ")";
    }
}
