/*
 * Immutable pair of a control code and its score, with value equality on both ints.
 */
package soldarix.cardlookup;

public final class ControlData {
    public final int code;
    public final int score;

    public ControlData(int code, int score) {
        this.code = code;
        this.score = score;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ControlData)) {
            return false;
        }
        ControlData controlData = (ControlData) obj;
        if (this.code != controlData.code) {
            return false;
        }
        if (this.score != controlData.score) {
            return false;
        }
        return true;
    }

    /**
     * For example, code 31 and score 10 hash to 31*31 + 10 = 971. Large codes wrap around on int
     * overflow.
     */
    public int hashCode() {
        return (this.code * 31) + this.score;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("ControlData(code=");
        builder.append(this.code);
        builder.append(", score=");
        builder.append(this.score);
        builder.append(')');
        return builder.toString();
    }
}
