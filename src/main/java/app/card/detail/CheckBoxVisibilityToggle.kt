package app.card.detail

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner

class CheckBoxVisibilityToggle(val sp: Spinner) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton,
                                  isChecked: Boolean) {
        // The spinner's parent is toggled, so everything in that container hides with it, and GONE
        // frees its layout space.
        val spview = sp.parent as View
        if (isChecked) {
            spview.visibility = View.VISIBLE
        } else {
            spview.visibility = View.GONE
        }
    }

}
