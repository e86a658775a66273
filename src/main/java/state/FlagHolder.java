package state;

/** A flag that is set while something is pending. */
public class FlagHolder {
    public boolean pending;
}
