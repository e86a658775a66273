package app.course;

/**
 * Marker types of the card log. Companion carries no members.
 */
public interface CardLogger {
    interface Companion {
    }
}
