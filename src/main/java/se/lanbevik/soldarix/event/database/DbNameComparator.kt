package se.lanbevik.soldarix.event.database

// Orders names by their last 19 characters, descending
class DbNameComparator : Comparator<String> {
    /**
     * Both names need at least 19 characters, or substring throws.
     */
    override fun compare(first: String, second: String): Int {
        val a = second.substring(second.length - 19)
        val b = first.substring(first.length - 19)
        return compareValues(a, b)
    }
}
