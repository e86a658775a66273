/*
 * Makes an edit field follow a checkbox, so it can take focus and input only while checked, or
 * finishes the service dialog activity, depending on the type given at construction.
 */
package app.card

import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.logging.LoggerHolder
import se.lanbevik.soldarix.event.activity.ServiceDialogActivity

/**
 * Type 0 enables or disables an input view to match the clicked checkbox;
 * any other type finishes the service dialog activity.
 */
class ToggleClickListener(
    inputView: KeyEvent.Callback?,
    private val type: Int
) : View.OnClickListener {
    private val view: KeyEvent.Callback?

    init {
        view = inputView
    }

    public override fun onClick(v: View) {
        when (type) {
            0 -> {
                // For type 0 the input view must be an EditText and the clicked view a CheckBox,
                // or these casts throw.
                val editView = view as EditText
                val checkbox = v as CheckBox
                LoggerHolder.logger.debug()
                if (checkbox.isChecked) {
                    // Focusable, focusable in touch mode and enabled all follow the checked state
                    // together.
                    editView.setFocusable(true)
                    editView.setFocusableInTouchMode(true)
                    editView.setEnabled(true)
                } else {
                    editView.setFocusable(false)
                    editView.setFocusableInTouchMode(false)
                    editView.setEnabled(false)
                }
            }

            else -> (view as ServiceDialogActivity).finish()
        }
    }
}
