/*
 * Handles a dialog button click for one of two tasks, chosen by the constructor that built the
 * listener. One task empties the event database. It deletes all cards, also deletes courses unless
 * the dialog's checkbox is ticked, clears the result cache and makes the local EventProvider
 * reload its database. The other parses typed text made of a card number and optional
 * comma-separated punch codes. It builds a card with evenly spaced punch times and adds it through
 * CardCourseUtils, showing a toast when an identical card already exists.
 */
package app.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import app.card.CardCourseUtils
import app.course.ResultCache
import app.logging.LoggerHolder
import app.time.PunchStatus
import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.MainActivity
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.si.PunchData
import dormerix.DormeRix

public class PunchDialogListener : DialogInterface.OnClickListener {
    /**
     * Only the constructors set this: the EditText one gives 1 and the (activity, view) one gives
     * 0. onClick treats any value other than 0 as the text-entry path.
     */
    @JvmField public val mode: Int
    @JvmField public val view: View
    @JvmField public val activity: MainActivity

    public constructor(view: EditText, activity: MainActivity) {
        mode = 1
        this.view = view
        this.activity = activity
    }

    public constructor(activity: MainActivity, view: View) {
        mode = 0
        this.activity = activity
        this.view = view
    }

    public override fun onClick(dialog: DialogInterface?, which: Int): Unit {
        when (mode) {
            0 -> {
                this.activity.getContentResolver().delete(EventProvider.cardsUri, null, null)
                if (! view.findViewById<CheckBox>(R.id.dialog_empty_db_checkbox_courses).isChecked())
                    // This selection keeps the course row whose _id is 0 and removes every other
                    // course.
                    this.activity.getContentResolver().delete(EventProvider.coursesUri, "_id!= 0", null)
                ResultCache.getInstance(this.activity).clear()
                // getLocalContentProvider gives the provider instance running in this process, and
                // reloadDatabase is called on that instance before the client is released.
                val client = this.activity.getContentResolver().acquireContentProviderClient("se.lanbevik.soldarix.event.db.provider.lite")
                val provider = client?.getLocalContentProvider()
                (provider as EventProvider).reloadDatabase()
                client?.release()
            }
            else -> {
                val input = this.view as EditText
                val text = input.getText()
                // The whole text must match, with exactly one space between the card number and
                // the list. For example, "123 31,32,,33" gives group 1 "123" and group 2 "
                // 31,32,,33".
                val result = Regex("(\\d+)( [,\\d]+)?").matchEntire(text)
                if (result == null) {
                    Toast.makeText(this.activity, "Wrong format!", 1).show()
                } else {
                    val cardNum = result.groupValues[1]
                    val punchesStringList = result.groupValues[2]
                    LoggerHolder.log()
                    val card = DormeRix()
                    // The regex accepts any number of digits, but toInt throws
                    // NumberFormatException for a value outside Int range.
                    card.setCardNumber(cardNum.toInt())
                    // When no list is typed, group 2 is empty, so splitting gives one blank item
                    // that the filter drops, leaving a card with no punches.
                    val punchesStringListOnlyNums = punchesStringList.trim().split(",")
                    // The filter also drops blanks from doubled commas: " 31,32,,33" leaves 31, 32
                    // and 33, which get times 0, 100 and 200.
                    val punchesList = punchesStringListOnlyNums.filter({ s: String -> !s.isBlank() })
                    // Each punch gets a time 100 units after the previous one
                    punchesList.forEachIndexed { index, punch ->
                        card.punches.add(PunchData(punch.toInt(), index * 100))
                    }
                    val status = CardCourseUtils.addCard(this.activity, card, null)
                    // Only IDENTICAL produces feedback; every other status returns without a
                    // message.
                    when (status) {
                        PunchStatus.IDENTICAL -> Toast.makeText(this.activity, "Identical Card exists!", 1).show()
                        else -> {}
                    }
                }
            }
        }
    }
}
