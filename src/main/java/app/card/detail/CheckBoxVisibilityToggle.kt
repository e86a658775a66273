/*
 * Listens to a checkbox and shows the spinner's parent view while it is checked, or sets it to
 * GONE, taking it out of the layout, when unchecked.
 */
package app.card.detail

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner

class CheckBoxVisibilityToggle(val spinner: Spinner) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton,
                                  isChecked: Boolean) {
        val spinnerParent = spinner.parent as View
        if (isChecked) {
            spinnerParent.visibility = View.VISIBLE
        } else {
            spinnerParent.visibility = View.GONE
        }
    }

}
