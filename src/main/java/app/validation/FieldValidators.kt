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

    private const val FIELD = "(\"(?:[^\"]|\"\")*\"|[^,;\"]*)"

    class LineValidator(val regex: Regex) {
        fun isValid(text: String?): Boolean = text != null && regex.matches(text)
    }
}
