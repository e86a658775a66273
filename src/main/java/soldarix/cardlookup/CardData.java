/*
 * Immutable value holding a card's name, club, external id and course name, with value equality.
 * Every overload fills missing fields with an empty string, so no field is ever null.
 */
package soldarix.cardlookup;

import kotlin.jvm.internal.Intrinsics;

public final class CardData {
    public final String club;
    public final String courseName;
    public final String extId;
    public final String name;

    public CardData() {
        this("", "", "", "");
    }

    public CardData(String name, String club) {
        this(name, club, "", "");
    }

    public CardData(String name, String club, String extId) {
        this(name, club, extId, "");
    }

    public CardData(String name, String club, String extId, String courseName) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(club, "club");
        Intrinsics.checkNotNullParameter(extId, "extId");
        Intrinsics.checkNotNullParameter(courseName, "courseName");
        this.name = name;
        this.club = club;
        this.extId = extId;
        this.courseName = courseName;
    }

    /**
     * All four strings are compared, so two instances built with the same values are equal
     * whichever constructor made them.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardData)) {
            return false;
        }
        CardData cardData = (CardData) obj;
        if (!Intrinsics.areEqual(this.name, cardData.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.club, cardData.club)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extId, cardData.extId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.courseName, cardData.courseName)) {
            return false;
        }
        return true;
    }

    /**
     * Same as ((name*31 + club)*31 + extId)*31 + courseName, using each string's hash, with int
     * overflow wrapping.
     */
    public int hashCode() {
        return this.courseName.hashCode() + ((this.extId.hashCode() + ((this.club.hashCode() + (this.name.hashCode() * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("CardFetchResult(name=");
        builder.append(this.name);
        builder.append(", club=");
        builder.append(this.club);
        builder.append(", extId=");
        builder.append(this.extId);
        builder.append(", courseName=");
        builder.append(this.courseName);
        builder.append(')');
        return builder.toString();
    }

    // Each bit set in defaults replaces the matching argument with an empty string
    public CardData(String name, String club, String extId, int defaults) {
        this((defaults & 1) != 0 ? "" : name, (defaults & 2) != 0 ? "" : club, (defaults & 4) != 0 ? "" : extId, "");
    }
}
