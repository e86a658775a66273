package app.validation

/**
 * Patterns that lines of the app's input files are checked with.
 */
object FieldValidators {
    /**
     * One line of the card file: card number, then name, club, extId and course, separated by
     * commas or semicolons. Only number and name are needed. A field may be quoted ("..." with ""
     * for a quote), so it can hold a separator. Groups 1 to 5 are the five fields.
     */
    @JvmField
    val cardFileLineRegex = Regex(
        "\\s*(\\d+)\\s*[,;]" + FIELD + "(?:[,;]" + FIELD + ")?(?:[,;]" + FIELD + ")?(?:[,;]" + FIELD + ")?\\s*"
    )

    /** Tells the card file's lines apart from the rest. */
    @JvmField
    val cardLine = LineValidator(cardFileLineRegex)

    /** Codes of a score course, each with its points: "31:10 32:20" (or "31-10 32-20"). */
    @JvmField
    val SP_ST_VALIDATOR = LineValidator(Regex("\\d+[:\\-]\\d+(?:[\\s,;]+\\d+[:\\-]\\d+)*"))

    /** Codes of a classic course: "31 32 33". */
    @JvmField
    val OTHER_VALIDATOR = LineValidator(Regex("\\d+(?:[\\s,;]+\\d+)*"))

    /** The points a score course by points asks for (courseType "SP:n"). */
    @JvmField
    val SP_VALIDATOR = LineValidator(Regex("\\d+"))

    /** The time limit in minutes of a score course by time (courseType "ST:t:p"). */
    @JvmField
    val ST_FIRST_VALIDATOR = LineValidator(Regex("\\d+"))

    /** The points off per minute over the time limit (courseType "ST:t:p"). */
    @JvmField
    val ST_SECOND_VALIDATOR = LineValidator(Regex("\\d+"))

    private const val FIELD = "(\"(?:[^\"]|\"\")*\"|[^,;\"]*)"

    class LineValidator(val regex: Regex) {
        fun isValid(text: String?): Boolean = text != null && regex.matches(text)
    }
}
