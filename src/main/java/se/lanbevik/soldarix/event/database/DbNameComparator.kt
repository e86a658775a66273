package se.lanbevik.soldarix.event.database

// Orders names by their last 19 characters, descending
class DbNameComparator : Comparator<String> {
    /**
     * Both names need at least 19 characters, or substring throws.
     */
    override fun compare(f1: String, f2: String): Int {
        val a = f2.substring(f2.length - 19)
        val b = f1.substring(f1.length - 19)
        return compareValues(a, b)
    }
}
