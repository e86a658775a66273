package app.dialog

import android.app.Activity
import android.content.DialogInterface
import android.widget.Toast
import app.card.CardCourseUtils
import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import signin.SignInService

/**
 * Positive button of the main menu's confirm dialogs. Kind 0 ("sortDormeRix"): every stored card
 * is put on the course it fits best, as a newly read card is; statuses set by hand stay. Kind 1
 * (login): signs in with the sign-in service and tells the account.
 */
public class ConfirmDialogListener(
    @JvmField public val kind: Int,
    @JvmField public val activity: Activity
) : DialogInterface.OnClickListener {

    public override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val ids = ArrayList<Long>()
                activity.contentResolver.query(EventProvider.cardsUri, arrayOf("_id"), null, null, null)?.use {
                    while (it.moveToNext()) ids.add(it.getLong(0))
                }
                for (id in ids) {
                    CardCourseUtils.updateCardCourse(activity, id, -1)
                }
                Toast.makeText(activity, activity.getString(R.string.sortDormeRix_done, ids.size), Toast.LENGTH_SHORT).show()
            }
            else -> {
                val account = SignInService.signIn(activity)
                val text = if (account == null) activity.getString(R.string.login_failed)
                    else activity.getString(R.string.login_done, account)
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
            }
        }
    }
}
