/*
 * Registered as a view's focus listener, it logs every focus change. When the view loses focus, it
 * gets the input method manager through the fragment's context and hides the keyboard for that
 * view's window.
 */
package app.card.detail

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.logging.LoggerHolder

/** Hides the soft keyboard when the observed view loses focus. */
class KeyboardFocusListener(val fragment: CardSearchFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        LoggerHolder.debug()
        if (!hasFocus) {
            val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }
}
