package state;

/** State of a view in a transition. */
public class ViewState {
}
