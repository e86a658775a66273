package app.format;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * The app's date and time formats.
 */
public final class DateTimeFormats {
    /** IOF XML time of day with its zone offset: 12:00:00+01:00. */
    public static final DateTimeFormatter offsetTime = DateTimeFormatter.ISO_OFFSET_TIME;
    /** IOF XML date and time with its zone offset: 2024-05-01T12:00:00+02:00. */
    public static final DateTimeFormatter offsetDateTime = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
    /** Date and time to the second, as XML dateTime: 2024-05-01T12:00:00. */
    public static final DateTimeFormatter dbDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Date and time shown to people: 2024-05-01 12:00:00. */
    public static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The competition start setting: 9:30, 12:00 or 12:00:00. */
    public static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("H:mm[:ss]");
    /** A time of day: 12:05:30. */
    public static final DateTimeFormatter timeOfDay = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** A punch time: 12:05:30. */
    public static final DateTimeFormatter defaultTime = DateTimeFormatter.ofPattern("HH:mm:ss");

    private DateTimeFormats() {
    }
}
