package app.time;

/**
 * What became of a card handed to CardCourseUtils.addCard.
 */
public enum PunchStatus {
    /** Stored. */
    OK,
    /** Not stored: the same card with the same punches is stored already. */
    IDENTICAL,
    /** Not stored: the cards table holds the most cards it may. */
    MAX_CARDS
}
