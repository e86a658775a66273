/*
 * Reads the hour, minute and second fields of one punch, the ControlCode in hoursField's tag, each
 * time text changes. A complete valid time sets the punch's position and distance. Three empty
 * fields on a mandatory punch clear it. Any other input puts errors on the fields that are out of
 * range.
 */
package adapter

import android.text.Editable
import android.widget.EditText
import app.logging.LoggerHolder
import app.card.ControlCode
import se.lanbevik.soldarix.event.R

/**
 * Watches the hour, minute and second fields of a punch and stores
 * the time of day in the punch, or shows an error on invalid fields.
 */
internal class TimeWatcher(
    private val owner: EditablePunchAdapter,
    val hoursField: EditText,
    val minutesField: EditText,
    val secondsField: EditText) : IgnoreTextWatcher() {

    override fun afterTextChanged(editable: Editable) {
        val punch = hoursField.tag as ControlCode

        val hours = hoursField.text.toString().toIntOrNull() ?: -1
        val minutes = minutesField.text.toString().toIntOrNull() ?: -1
        val seconds = secondsField.text.toString().toIntOrNull() ?: -1

        when {
            hours in 0..23 && minutes in 0..59 && seconds in 0..59 -> {
                // Seconds since midnight, e.g. 13:00:00 gives 46800.
                val position = hours * 3600 + minutes * 60 + seconds

                // Normalize the position to be within the 12-hours range
                LoggerHolder.log()
                LoggerHolder.mark()
                // position keeps only the offset within 12 hours, and half is 0 or 1. The low bit
                // of distance records the half: for 46800, position becomes 3600 and half 1, so a
                // distance of -1 becomes 1 and a distance of 4 becomes 5.
                punch.position = position % (12 * 3600)
                val half = position / (12 * 3600)
                val twd = punch.distance
                if (twd < 0) {
                    punch.distance = half
                } else if (twd >= 0 && twd % 2 != half) {
                    punch.distance = twd xor 1
                }
            }
            // Only a mandatory punch is cleared this way; empty fields on an optional punch fall
            // to the error branch.
            hours < 0 && minutes < 0 && seconds < 0 && punch.mandatory -> {
                punch.position = -1
                hoursField.error = null
                minutesField.error = null
                secondsField.error = null
            }
            else -> {
                // Fields that are in range keep any error they showed before.
                if (hours !in 0..23) {
                    showError(hoursField, punch.mandatory)
                }
                if (minutes !in 0..59) {
                    showError(minutesField, punch.mandatory)
                }
                if (seconds !in 0..59) {
                    showError(secondsField, punch.mandatory)
                }
            }
        }
    }

    fun showError(field : EditText, mandatory : Boolean) {
        field.error = if (mandatory) owner.context.resources.getString(
            R.string.message_timeOfDay_illegal_mandatory
        ) else owner.context.resources.getString(R.string.message_timeOfDay_illegal_optional)
    }
}
