package state;

/** Callback a transition key is matched against. */
public class Callback {
}
