/*
 * Shows results as an expandable list. Each group row is a course, or all competitors when its id
 * is 0, with its runner count, length and climb. Each child row shows one runner's place, name
 * with club, and result time. The group cursor is supplied from outside, since the constructor
 * passes null. Children are not returned directly; they are requested through the fragment's
 * LoaderManager, with one loader per group keyed by the group's _id and the fragment as callbacks.
 * New views cache their TextViews in private holder classes set as view tags, and the bind methods
 * read columns by name from the current cursor row.
 */
package adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorTreeAdapter
import android.widget.TextView
import androidx.loader.app.LoaderManager
import app.card.CardCourseUtils
import app.card.detail.ResultsFragment
import app.logging.LoggerHolder
import se.lanbevik.soldarix.event.R

class ResultCursorAdapter(
    val fragment: ResultsFragment
)
    : CursorTreeAdapter(null, fragment.context) {

    val inflater: LayoutInflater = LayoutInflater.from(fragment.context)
    /**
     * Maps a group _id to the list position that group was at when its children were last
     * requested; a later request for the same id overwrites the entry.
     */
    val positions = HashMap<Int, Int>()

    override fun bindChildView(view: View, context: Context, cursor: Cursor, isLastChild: Boolean) {
        LoggerHolder.logger.trace()
        val holder = view.tag as ChildViewHolder
        val name = cursor.getString(cursor.getColumnIndex("name"))
        // The card number is read as an int and turned into text, so it can prefix a missing name.
        // With card 123, an empty name and an empty club, the row reads "123 ".
        val number = cursor.getInt(cursor.getColumnIndex("card")).toString()
        val club = cursor.getString(cursor.getColumnIndex("club"))
        // Prefix the card number when the name is missing or only a placeholder
        holder.name.text = ((if (name.isEmpty() || CardCourseUtils.isPlaceholderName(name.trim()))
            "$number ${name.trim()}" else name) +
                if (club.isNotEmpty()) ", $club" else "")
        holder.position.text = cursor.getString(cursor.getColumnIndex("place"))
        holder.time.text = cursor.getString(cursor.getColumnIndex("resultTime"))

        // The cursor position is the runner's index inside its group's cursor, so the striping
        // restarts in each group: index 0 is lightest grey, 1 is light grey, and 2 is lightest
        // grey again.
        if (cursor.position % 2 == 1) {
            view.setBackgroundColor(context.resources.getColor(R.color.light_grey))
        } else {
            view.setBackgroundColor(context.resources.getColor(R.color.lightest_grey))
        }
    }

    override fun bindGroupView(view: View, context: Context, cursor: Cursor, isExpanded: Boolean) {
        LoggerHolder.logger.trace()
        val holder = view.tag as GroupViewHolder
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        // The row with _id 0 stands for the all-competitors group and takes its title from a
        // string resource instead of the name column.
        if (id != 0L) {
            holder.courseName.text = cursor.getString(cursor.getColumnIndex("name"))
        } else {
            holder.courseName.setText(R.string.all_competitors)
        }
        // Counts the children cursor attached to this group; until one is set, the count shown is
        // 0.
        holder.nbrOfRunners.text = "(" + getChildrenCount(cursor.position) + ")"
        val courseLength = cursor.getInt(cursor.getColumnIndex("length"))
        val courseClimb = cursor.getInt(cursor.getColumnIndex("climb"))
        // Length is stored in metres, so 4500 is passed as 4.5 to the km format. A zero or
        // negative length or climb leaves its part out, and the trailing space only separates the
        // length from the climb text.
        val lengthText = if (courseLength > 0)
            context.getString(R.string.number_km, courseLength.toDouble() / 1000) + " "
        else ""
        val climbText = if (courseClimb > 0) context.getString(R.string.number_climb, courseClimb) else ""
        holder.courseLength.text = lengthText + climbText
    }

    override fun getChildrenCursor(groupCursor: Cursor): Cursor? {
        val position = groupCursor.position
        val groupId = groupCursor.getInt(groupCursor.getColumnIndex("_id"))
        LoggerHolder.logger.trace()
        positions[groupId] = position
        // If LoaderManager.getInstance throws, the group gets no children and no loader is
        // started.
        val loaderManager = try {
            LoaderManager.getInstance(fragment)
        } catch (e: Exception) {
            null
        } ?: return null
        val loader = loaderManager.getLoader<Cursor>(groupId)
        // Restart a live loader for this group, otherwise create it
        if (loader != null && !loader.isReset) {
            // Restarting reloads the group's data each time its children are requested; an
            // exception from the restart is ignored, and null is still returned.
            try {
                loaderManager.restartLoader(groupId, null, fragment)
            } catch (e: Exception) {
            }
        } else {
            loaderManager.initLoader(groupId, null, fragment)
        }
        // Null leaves the group empty for now; CursorTreeAdapter.setChildrenCursor is how a
        // children cursor gets attached to a group afterwards.
        return null
    }

    override fun newChildView(context: Context, cursor: Cursor, isLastChild: Boolean, parent: ViewGroup): View {
        LoggerHolder.logger.trace()
        val holder = ChildViewHolder()
        // The row is inflated against the parent for its layout parameters but not attached,
        // because the list attaches row views itself.
        val view = inflater.inflate(R.layout.two_text_with_footer_view, parent, false)
        holder.position = view.findViewById(R.id.result_child_position)
        holder.name = view.findViewById(R.id.result_child_name)
        holder.time = view.findViewById(R.id.result_child_time)
        view.tag = holder
        return view
    }

    override fun newGroupView(context: Context, cursor: Cursor, isExpanded: Boolean, parent: ViewGroup): View {
        LoggerHolder.logger.trace()
        val holder = GroupViewHolder()
        val view = inflater.inflate(R.layout.course_details_row_view, parent, false)
        holder.courseName = view.findViewById(R.id.result_group_course_name)
        holder.nbrOfRunners = view.findViewById(R.id.result_group_nbr_of_runners)
        holder.courseLength = view.findViewById(R.id.result_group_course_length)
        view.tag = holder
        return view
    }

    /** A runner's row: place, name with club, result time. */
    private class ChildViewHolder {
        lateinit var position: TextView
        lateinit var name: TextView
        lateinit var time: TextView
    }

    /** A course's row: name, number of runners, length and climb. */
    private class GroupViewHolder {
        lateinit var courseName: TextView
        lateinit var nbrOfRunners: TextView
        lateinit var courseLength: TextView
    }
}
