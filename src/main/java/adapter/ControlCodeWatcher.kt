/*
 * Validates an edited control code and writes it into the ControlCode held in the EditText's tag,
 * or marks the field with an error. Blank text and an unchanged code are ignored.
 */
package adapter

import android.text.Editable
import android.widget.EditText
import app.logging.LoggerHolder
import app.card.ControlCode
import se.lanbevik.soldarix.event.R
import java.util.regex.Pattern

/**
 * Watcher to watch for changes on control code input fields
 *
 */
internal class ControlCodeWatcher(
    private val owner: EditablePunchAdapter,
    private val editText: EditText
) : IgnoreTextWatcher() {

    override fun afterTextChanged(editable: Editable) {
        val newCode = editable.toString()
        val code = editText.tag as ControlCode
        LoggerHolder.log()

        if (newCode.isBlank() || newCode == code.code!!) return

        val matcher = Pattern.compile("[1-9][0-9]{1,2}").matcher(newCode)

        // Accepted codes have two or three digits with no leading zero and are at least 31, e.g.
        // "30" fails, "500" passes, "1000" fails.
        if (matcher.matches() && newCode.toInt() >= 31) {
            code.code = newCode
        } else {
// Invalid input
            editText.error = owner.context.resources.getString(R.string.message_controlCode_invalid)
        }
    }
}
