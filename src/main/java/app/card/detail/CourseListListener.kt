package app.card.detail

/**
 * What the course list (CourseListFragment) needs from the activity that hosts it; MainActivity
 * implements it.
 */
interface CourseListListener {
    /** The course last opened from the list; set when a course is shown. */
    var selectedCourseId: Long

    /** Removes the course detail pane if it shows courseId, or always for a negative id. */
    fun removeCourseDetail(courseId: Long)
}
