package app.card

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import app.logging.LoggerHolder
import race.Course
import se.lanbevik.soldarix.R
import se.lanbevik.soldarix.event.contentprovider.EventProvider

class ChangeCourseListener(
    private val listView: ListView,
    private val courses: ArrayList<Course>,
    private val dialogView: View,
    private val context: Context,
    private val courseId: Long,
    private val cardId: Long
) : DialogInterface.OnClickListener {
    public override fun onClick(dialog: DialogInterface, which: Int) {
        var selectedCourseId: Long
        val position = listView.checkedItemPosition
        // Position 0 is the null button, so list items are offset by one. Position 3 maps to
        // courses[2]. Position 0 or no selection gives -1.
        selectedCourseId = if (position > 0) {
            // There is one nullBtn at index 0!
            courses.get(position - 1).id
        } else {
            /* nullBtn */
            -1
        }
        val moveAllBox = dialogView.findViewById<View>(R.id.deleteCoursesCheckBox) as CheckBox
        // When checked, every card whose course_id equals courseId is moved, not just cardId.
        if (moveAllBox.isChecked) {
            // Move all cards from this course.
            LoggerHolder.logger.debug()
            val uri = EventProvider.cardsUri
            val projection = arrayOf("_id")
            val selection = "course_id=" + courseId
            val cursor = context.contentResolver.query(uri, projection, selection, null, null)
            if (cursor != null) {
                LoggerHolder.logger.trace()
                val columnIndex = cursor.getColumnIndex("_id")
                // All ids are read from the cursor before any card is updated.
                val cards = ArrayList<Long>()
                while (cursor.moveToNext()) {
                    cards.add(cursor.getLong(columnIndex))
                }
                for (id in cards) {
                    CardCourseUtils.updateCardCourse(context, id, selectedCourseId)
                }
                cursor.close()
            }
        } else {
            // Only move this card to new course.
            CardCourseUtils.updateCardCourse(context, cardId, selectedCourseId)
        }
        dialog.dismiss()
    }
}
