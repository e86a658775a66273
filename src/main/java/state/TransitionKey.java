package state;

/** Key of a transition. */
public class TransitionKey {
}
