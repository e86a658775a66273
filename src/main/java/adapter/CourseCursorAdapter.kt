package adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import app.logging.LoggerHolder
import app.net.NetUtils
import race.ScoringMode
import se.lanbevik.soldarix.event.R

/**
 * CursorAdapter for Course table
 *
 * @param context - used by the CursorAdapter constructor and for the layout inflater
 */
class CourseCursorAdapter(context : Context) : CursorAdapter (context, null, 0) {

    private val inflater : LayoutInflater = LayoutInflater.from (context)

    override fun newView(context: Context, cursor : Cursor, parent : ViewGroup): View {
        LoggerHolder.log()

        val view = inflater.inflate(R.layout.control_setting_report2, parent, false)
        val holder = ReportRowViews()

        holder.nameView = view.findViewById<TextView>(R.id.course_item_name)
        holder.lengthClimbView = view.findViewById<TextView>(R.id.course_item_lengthClimb)
        holder.codesView = view.findViewById<TextView>(R.id.course_item_codes)
        holder.courseTypeView = view.findViewById<TextView>(R.id.course_item_courseType)

        view.tag = holder
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        LoggerHolder.log()

        val course = NetUtils.readCourse(context, cursor)
        val holder = view.tag as ReportRowViews

        holder.nameView.text = course.name

        val numControls = course.controlCodes.size
        val controlsSuffix = context.getString(R.string.report_source_courseControls)
        val lengthPrefix = if (course.length > 0) {
            // length is shown divided by 1000, e.g. 2500 becomes 2.5, while climb is shown
            // as stored. Each non-empty part carries its own trailing space.
            context.getString(R.string.report_source_coursePointsMin_strfmt, course.length.toDouble() / 1000.0) + " "
        } else ""
        val climbPrefix = if (course.climb > 0) {
            context.getString(R.string.report_source_coursePointsMax_strfmt, course.climb) + " "
        } else ""

        // Only the two score modes show the sum of control points.
        val pointSumText = if (course.scoringMode in listOf(ScoringMode.ScoreOPoints, ScoringMode.ScoreOTime)) {
            val pointSum = course.controls.sumOf { it.points }
            val labelPointSum = context.getString(R.string.report_source_coursePoints_strfmt, pointSum)
            labelPointSum
        } else ""

        // With no length, climb or point sum, the label is "<count> <suffix> " with a trailing space.
        val courseLabel = "$numControls $controlsSuffix $lengthPrefix$climbPrefix$pointSumText"
        holder.lengthClimbView.text = courseLabel

        // This when must cover every ScoringMode. Views are recycled, so each branch sets
        // visibility of holder.courseTypeView explicitly: a Classic row hides it, and the score branches
        // make it visible again.
        when (course.scoringMode) {
            ScoringMode.Classic -> {
                holder.courseTypeView.visibility = View.GONE
                // Classic rows list codes separated by spaces. The score modes below use
                // formatControls with ":".
                holder.codesView.text = course.joinCodes(" ")
            }
            ScoringMode.ScoreOPoints -> {
                holder.courseTypeView.visibility = View.VISIBLE
                holder.courseTypeView.text =
                    context.getString(R.string.report_course_type_pointO) + ", " +
                            context.getString(R.string.report_course_constraint_minPoints_strfmt,
                                course.minimumPoints
                            )
                holder.codesView.text = course.formatControls(":")
            }
            ScoringMode.ScoreOTime -> {
                holder.courseTypeView.visibility = View.VISIBLE
                holder.courseTypeView.text =
                    context.getString(R.string.report_course_type_timedPointO) + ", " +
                            context.getString(R.string.report_course_constraint_timeLimit_strfmt,
                                course.timeLimitMinutes
                            ) + ", " +
                            context.getString(R.string.report_course_constraint_minutePenalty_strfmt,
                                course.penaltyPerMinute)
                holder.codesView.text = course.formatControls(":")
            }
        }
    }
}
