/*
 * Saves the edits made in a card dialog to the cards content provider, updating the row when
 * cardId is positive and inserting one otherwise. onClick gathers the fields into one
 * ContentValues and copies status and punch edits onto the DormeRix card as it goes, because the
 * status evaluation and result time computation are given that card. The status is either fixed
 * from the spinner or evaluated against a course. On insert, the course, status and result time
 * come from the best-matching course, and observers of that course's results are then notified.
 */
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
import com.google.gson.Gson
import app.logging.LoggerHolder
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.si.PunchData
import dormerix.DormeRix
import java.io.UnsupportedEncodingException
import java.util.Vector

class SaveCardListener(
    private val nameInput: EditText,
    private val clubInput: AutoCompleteTextView,
    private val extIdInput: EditText,
    private val card: DormeRix,
    private val statusSpinner: Spinner,
    private val punchList: ListView,
    private val context: Context,
    private val cardId: Long
) : DialogInterface.OnClickListener {
    public override fun onClick(dialog: DialogInterface, which: Int) {
        var name: String?
        var club: String?
        var extId: String?
        val values = ContentValues()
        try {
            // Inputs are trimmed before the comparison below, so added spaces alone never count as
            // a change.
            name = nameInput.text.toString().trim()
            club = clubInput.text.toString().trim()
            extId = extIdInput.text.toString().trim()
            // All three fields are written whenever any one of them differs from the card, and
            // none is written when all match.
            if (card.fullName != name || card.club != club || card.externalId != extId) {
                values.put("name", name)
                values.put("club", club)
                values.put("extId", extId)
            }
        } catch (e: UnsupportedEncodingException) {
            LoggerHolder.logger.error()
            e.printStackTrace()
        }
        // Spinner position 0 means the status is not fixed; other positions are shifted down by
        // one, so position 3 stores status 2.
        if (statusSpinner.selectedItemPosition != 0) {
            values.put("status", statusSpinner.selectedItemPosition - 1)
            values.put("statusFixed", true)
            // This is set before the check below, which reads card.statusFixed to decide whether
            // to re-evaluate the status.
            card.statusFixed = true
        } else {
            values.put("statusFixed", false)
            card.statusFixed = false
        }
        // Punch edits are saved only while the punch list is shown; its adapter, kept in the
        // list's tag, holds the start as the first item and the finish as the last.
        if (punchList.visibility == View.VISIBLE) {
            val adapter = punchList.tag as EditablePunchAdapter
            var punch = adapter.getItem(0) as ControlCode
            values.put("startTime", punch.position)
            values.put("startTwd", punch.distance)
            card.startTime = punch.position
            card.startTwd = punch.distance
            LoggerHolder.logger.debug()
            punch = adapter.getItem(adapter.count - 1) as ControlCode
            values.put("finishTime", punch.position)
            values.put("finishTwd", punch.distance)
            card.finishTime = punch.position
            card.finishTwd = punch.distance
            LoggerHolder.logger.trace()
            val punches = Vector<PunchData>()
            // Items strictly between the first and last become punches, and each needs a non-null
            // numeric code; with two items the list stays empty and is stored as an empty JSON
            // array.
            var i = 1
            val n = adapter.count - 1
            while (i < n) {
                val control = adapter.getItem(i) as ControlCode
                punches.add(PunchData(control.code!!.toInt(), control.position, control.distance))
                i++
            }
            val encoder = Gson()
            val punchesStr = encoder.toJson(punches)
            values.put("punchesJson", punchesStr)
            card.punches = punches
            LoggerHolder.logger.debug()
            // The result time uses the card's current course and is passed the card after its new
            // start, finish and punches are set above.
            values.put(
                "resultTime",
                CardCourseUtils.computeResultTime(card.courseId, card, context)
            )
        }
        // For an update this status comes from the card's current course; on insert it is replaced
        // below by the best course's evaluation.
        if (!card.statusFixed) {
            val cardCourse = CardCourseUtils.getCourse(context, card.courseId)
            if (cardCourse != null) {
                values.put("status", cardCourse.evaluate(card).ordinal)
            }
        }
        // A positive cardId is appended to the cards URI to address its existing row; zero or
        // negative inserts a new row instead.
        if (cardId > 0) {
            // update
            val uri = Uri.parse(EventProvider.cardsUri.toString() + "/" + cardId)
            context.contentResolver.update(uri, values, null, null)
            LoggerHolder.logger.debug()
        } else {
            // insert
            val now = Time()
            now.setToNow()
            // The readout time is the moment of saving, stored in RFC 2445 text form.
            values.put("readoutTime", now.format2445())
            val bestCourse = CardCourseUtils.findBestCourse(context, card)
            // On insert, the course comes from the best-matching course, and so does the status
            // unless it was fixed above.
            if (!card.statusFixed) values.put("status", bestCourse.evaluate(card).ordinal)
            values.put("card", card.cardNumber)
            val bestCourseId = bestCourse.id
            val resultTime = CardCourseUtils.computeResultTime(bestCourseId, card, context)
            values.put("resultTime", resultTime)
            values.put("course_id", bestCourseId)
            LoggerHolder.logger.debug()
            context.contentResolver.insert(EventProvider.cardsUri, values)
            // The notification goes to the chosen course's results URI, so views of that course's
            // results learn of the new card.
            context.contentResolver.notifyChange(
                Uri.parse(
                    EventProvider.resultCoursesUri.toString() + "/" + bestCourseId
                ), null
            )
            LoggerHolder.logger.trace()
        }
    }
}
