package helpers;

/** Wraps the key listener, filters and input connection of an emoji text view. */
public interface InputHelper {
}
