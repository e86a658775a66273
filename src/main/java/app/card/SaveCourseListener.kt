package app.card

import adapter.EditablePunchAdapter
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.text.format.Time
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import com.google.gson.Gson as JsonEncoder
import app.logging.LoggerHolder
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.si.PunchData
import dormerix.DormeRix
import java.io.UnsupportedEncodingException
import java.util.Vector

class SaveCourseListener(
    private val nameInput: EditText,
    private val clubInput: AutoCompleteTextView,
    private val extIdInput: EditText,
    private val course: DormeRix,
    private val statusSpinner: Spinner,
    private val punchList: ListView,
    private val context: Context,
    private val courseId: Long
) : DialogInterface.OnClickListener {
    public override fun onClick(di: DialogInterface, which: Int) {
        var name: String?
        var club: String?
        var extId: String?
        val values = ContentValues()
        try {
            name = nameInput.text.toString().trim()
            club = clubInput.text.toString().trim()
            extId = extIdInput.text.toString().trim()
            // All three fields are written together, and only when at least one of them differs
            // from the card.
            if (course.fullName != name || course.label != club || course!!.note != extId) {
                values.put("name", name)
                values.put("club", club)
                values.put("extId", extId)
            }
        } catch (e: UnsupportedEncodingException) {
            LoggerHolder.logger.error()
            e.printStackTrace()
        }
        // Position 0 means the status is not fixed. Other positions map to status position - 1, so
        // position 3 stores status 2.
        if (statusSpinner.selectedItemPosition != 0) {
            values.put("status", statusSpinner.selectedItemPosition - 1)
            values.put("statusFixed", true)
            // This is set before the check below, which reads course.statusFixed to decide whether
            // to re-evaluate the status.
            course.statusFixed = true
        } else {
            values.put("statusFixed", false)
            course.statusFixed = false
        }
        // The list holds start first, finish last and control punches between. With 5 items,
        // indices 1 to 3 become punches.
        if (punchList.visibility == View.VISIBLE) {
            val adapter = punchList.tag as EditablePunchAdapter
            var punch = adapter.getItem(0) as ControlCode
            values.put("startTime", punch.position)
            values.put("startTwd", punch.distance)
            course!!.startTime = punch.position
            course!!.startTwd = punch.distance
            LoggerHolder.logger.debug()
            punch = adapter.getItem(adapter.count - 1) as ControlCode
            values.put("finishTime", punch.position)
            values.put("finishTwd", punch.distance)
            course!!.finishTime = punch.position
            course!!.finishTwd = punch.distance
            LoggerHolder.logger.trace()
            val punches = Vector<PunchData>()
            var i = 1
            val n = adapter.count - 1
            while (i < n) {
                val pd = adapter.getItem(i) as ControlCode
                // The code text must parse as an Int, or toInt throws.
                punches.add(PunchData(pd.code!!.toInt(), pd.position, pd.distance))
                i++
            }
            val encoder = JsonEncoder()
            val punchesStr = encoder.toJson(punches)
            values.put("punchesJson", punchesStr)
            course!!.punches = punches
            LoggerHolder.logger.debug()
            // This runs after the start, finish and punches on the card are updated, so the result
            // time uses the edited values.
            values.put(
                "resultTime",
                CardCourseUtils.computeResultTime(course!!.courseId, course, context)
            )
        }
        // A status that is not fixed is re-evaluated against the card's course, replacing any
        // status put above.
        if (!course!!.statusFixed) {
            val journeyCreate = CardCourseUtils.getCourse(context, course!!.courseId)
            if (journeyCreate != null) {
                values.put("status", journeyCreate.evaluate(course).ordinal)
            }
        }
        // A positive id updates the existing card row. Anything else inserts a new one.
        if (courseId > 0) {
            // update
            val uri = Uri.parse(EventProvider.cardsUri.toString() + "/" + courseId)
            context.contentResolver.update(uri, values, null, null)
            LoggerHolder.logger.debug()
        } else {
            // insert
            val c = Time()
            c.setToNow()
            // The readout time is stamped only on insert, as RFC 2445 text from format2445.
            values.put("readoutTime", c.format2445())
            val bestCourse = CardCourseUtils.findBestCourse(context, course)
            // On insert, the course comes from the best-matching course, and so does the status
            // unless it was fixed above.
            if (!course.statusFixed) values.put("status", bestCourse.evaluate(course).ordinal)
            values.put("card", course.cardNumber)
            val course_id = bestCourse.id
            val resultTime = CardCourseUtils.computeResultTime(course_id, course, context)
            values.put("resultTime", resultTime)
            values.put("course_id", course_id)
            LoggerHolder.logger.debug()
            context.contentResolver.insert(EventProvider.cardsUri, values)
            // The result list of the assigned course is notified so its observers reload.
            context.contentResolver.notifyChange(
                Uri.parse(
                    EventProvider.resultCoursesUri.toString() + "/" + course_id
                ), null
            )
            LoggerHolder.logger.trace()
        }
    }
}
