package v1;

/**
 * A date-time object that can be read and moved on.
 */
public interface l_2 extends k_2 {
}
