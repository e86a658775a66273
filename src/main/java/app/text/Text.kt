package app.text

/** The parts of the text between the separators ("" gives one empty part). */
fun String.splitOn(separator: String): List<String> = split(separator)

/** The text as an Int, null when it is no number. */
fun String.parseIntOrNull(): Int? = toIntOrNull()
