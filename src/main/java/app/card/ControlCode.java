/*
 * Holds one control's code, position, distance and mandatory flag; every field except mandatory
 * can change after construction.
 */
package app.card;

public final class ControlCode {
    public String code;
    public int distance;
    public final boolean mandatory;
    public int position;

    public ControlCode(String codeNum, int position, int distance, boolean mandatory) {
        this.position = position;
        this.distance = distance;
        this.mandatory = mandatory;
        this.code = codeNum;
    }
}
