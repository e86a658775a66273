/*
 * Immutable record of a course: its name, an ordered list of controls, and length and climb kept
 * as text. Equality and hashing include the control list, so two courses are equal only if their
 * controls match in the same order.
 */
package soldarix.cardlookup;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CourseData {
    /**
     * Not checked for null, unlike the strings. equals and hashCode call methods on it, so a null
     * list makes them throw.
     */
    public final ArrayList<ControlData> codes;
    public final String climb;
    public final String length;
    public final String name;

    public CourseData(String name, ArrayList<ControlData> codes, String length, String climb) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(length, "length");
        Intrinsics.checkNotNullParameter(climb, "climb");
        this.name = name;
        // The list passed in is stored as is, so later changes to it through the caller's
        // reference show up here and change the hash.
        this.codes = codes;
        this.length = length;
        this.climb = climb;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CourseData)) {
            return false;
        }
        CourseData courseData = (CourseData) obj;
        if (!Intrinsics.areEqual(this.name, courseData.name)) {
            return false;
        }
        // ArrayList equality is by position and uses ControlData.equals, so the same controls in a
        // different order make the courses unequal.
        if (!this.codes.equals(courseData.codes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.length, courseData.length)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.climb, courseData.climb)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.climb.hashCode() + ((this.length.hashCode() + ((this.codes.hashCode() + (this.name.hashCode() * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("CourseData(name=");
        builder.append(this.name);
        builder.append(", codes=");
        builder.append(this.codes);
        builder.append(", length=");
        builder.append(this.length);
        builder.append(", climb=");
        builder.append(this.climb);
        builder.append(')');
        return builder.toString();
    }
}
