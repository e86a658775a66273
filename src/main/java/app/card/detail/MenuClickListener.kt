/*
 * Handles a click in a dialog by either deleting a card or course or running a main-menu action,
 * depending on the kind given at construction. What context, target and owner must be depends on
 * kind. The four delete kinds cast them to fragments or to context-menu info, and return at once.
 * Every other kind casts them to MainActivity and an array of labels. A menu action is chosen by
 * matching the tapped label against string resources. The actions show the license page, write a
 * database backup file, share a zipped backup through a chooser, start a file import, show the
 * mock status, open a punch dialog, or confirm a sort.
 */
package app.card.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.format.Time
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import app.ui.ResultLauncher
import androidx.fragment.app.FragmentManager
import app.card.CardCourseUtils
import app.dialog.ConfirmDialogListener
import app.dialog.PunchDialogListener
import app.export.ResultExporter
import app.logging.LoggerHolder
import util.zipFiles
import app.task.LaunchTask
import app.ui.RequestFragment
import app.autoexport.FileChooserCallback
import listener.ChooserListener
import listener.ResultListener
import app.ui.request.IntentRequest
import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.CardDetailActivity
import se.lanbevik.soldarix.event.activity.CourseDetailActivity
import se.lanbevik.soldarix.event.activity.FileBrowserActivity
import se.lanbevik.soldarix.event.activity.MainActivity
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.database.EventDbHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Dialog click handler; [kind] selects between deleting a card or course
 * (values 0 to 3) and handling an entry of the main menu (any other value).
 */
@Suppress("TooManyFunctions", "LongMethod")
class MenuClickListener(
    val context: Context,
    val target: Any,
    val owner: Any,
    val kind: Int
) : DialogInterface.OnClickListener {

    /**
     * Values 0 to 3 delete one item and return; any other value treats target as the menu
     * labels and which as the index of the tapped entry.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Each delete kind ends with a return, so it never reaches the menu code below. That code
        // would fail, because it casts context and owner to MainActivity and target to a string
        // array.
        when (kind) {
            0 -> {
                // Kind 0 expects target and owner to both be CardDetailFragment. Target supplies
                // the card id, and owner is the fragment removed when the detail is not hosted by
                // its own activity.
                val cardDetailFragment = target as CardDetailFragment
                val fragment = owner as CardDetailFragment
                CardCourseUtils.deleteCard(context, cardDetailFragment.cardId)
                // If the detail fills its own CardDetailActivity, that whole screen is finished.
                // Otherwise the fragment sits inside another activity, and only it is removed.
                // With no FragmentManager attached, nothing is removed and the card stays deleted
                // anyway.
                if (cardDetailFragment.activity is CardDetailActivity) {
                    cardDetailFragment.activity?.finish()
                } else {
                    val manager: FragmentManager? = cardDetailFragment.fragmentManager
                    if (manager != null) {
                        manager.beginTransaction().remove(fragment).commit()
                    }
                }
                return
            }
            1 -> {
                // Kind 1 comes from a long press in the card list. info.id is the adapter id of
                // the pressed row, and it is used directly as the card id.
                val info = target as AdapterView.AdapterContextMenuInfo
                val cardSearchFragment = owner as CardSearchFragment
                CardCourseUtils.deleteCard(context, info.id)
                // The detail pane for the deleted card is only removed when the list fragment has
                // callbacks set. Those callbacks must then be a MainActivity, or the cast throws.
                if (cardSearchFragment.callbacks != null) {
                    (cardSearchFragment.callbacks as MainActivity).removeCardDetail(
                        info.id
                    )
                }
                return
            }
            2 -> {
                // Kind 2 does for courses what kind 0 does for cards, using CourseInfoFragment,
                // its courseId and CourseDetailActivity.
                val courseDetailFragment = target as CourseInfoFragment
                val fragment = owner as CourseInfoFragment
                CardCourseUtils.deleteCourse(context, courseDetailFragment.courseId)
                if (courseDetailFragment.activity is CourseDetailActivity) {
                    courseDetailFragment.activity?.finish()
                } else {
                    val manager: FragmentManager? = courseDetailFragment.fragmentManager
                    if (manager != null) {
                        manager.beginTransaction().remove(fragment).commit()
                    }
                }
                return
            }
            3 -> {
                // Kind 3 does for the course list what kind 1 does for the card list. It takes the
                // course id from the pressed row and asks MainActivity to remove that course's
                // detail pane.
                val info = target as AdapterView.AdapterContextMenuInfo
                val courseListFragment = owner as CourseListFragment
                CardCourseUtils.deleteCourse(context, info.id)
                if (courseListFragment.callbacks != null) {
                    (courseListFragment.callbacks as MainActivity)
                        .removeCourseDetail(info.id)
                }
                return
            }
            else -> Unit
        }

        // The menu path requires context and owner to be MainActivity and target to
        // be an Array<String>; a which outside the array throws before any branch runs.
        val activity = context as MainActivity
        val menuItems = target as Array<String>
        val ownerActivity = owner as MainActivity
        val selectedItem = menuItems[which]
        LoggerHolder.debug()
        // Labels are compared case-insensitively with string resources in the order of this chain.
        // The first match runs, and a label that matches none of them does nothing.
        if (activity.getString(2131689693).equals(selectedItem, ignoreCase = true)) {
            activity.let {
                AlertDialog.Builder(it).apply {
                    setCustomTitle(CardCourseUtils.createLabelView(it, R.string.license_title))
                    // ResultExporter(5) supplies the HTML to display. The android_res drawable
                    // base URL lets relative image references in that HTML load the app's own
                    // drawables.
                    val text = ResultExporter(5).getContent(
                        activity
                    )
                    val webView = WebView(it)
                    webView.loadDataWithBaseURL(
                        "file:///android_res/drawable/",
                        text,
                        "text/html",
                        "UTF-8",
                        null
                    )
                    setView(webView)
                    setPositiveButton(R.string.ok_button, null)
                    show()
                }
            }
        } else if (activity.getString(2131689687).equals(selectedItem, ignoreCase = true)) {
            try {
                // getExternalFilesDir returns null when external storage is not available. The !!
                // below then throws, and the catch at the end of this branch reports that in a
                // toast.
                val backupDirectory = activity.getExternalFilesDir("/backup")
                backupDirectory.toString()
                LoggerHolder.debug()
                if (backupDirectory != null && !backupDirectory.exists()) {
                    backupDirectory.mkdirs()
                }
                backupDirectory?.path
                LoggerHolder.log()
                backupDirectory!!
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val compName = sharedPrefs.getString("pref_key_comp_name", "")
                // The competition name becomes part of the file name, so an empty name only shows
                // a toast and writes nothing.
                if ((compName!!.isEmpty())) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131689618),
                        1
                    ).show()
                } else {
                    // Characters that are not allowed in file names are removed, then spaces
                    // become underscores. Trimming comes first, so spaces at the edges never turn
                    // into underscores. Example: " Spring Cup: 2/3 " becomes "Spring Cup: 2/3",
                    // then "Spring Cup 23", then "Spring_Cup_23".
                    val namePattern =
                        Pattern.compile("[|\\\\?*<\":>+\\[\\]/']")
                    val formattedname =
                        namePattern.matcher(compName.trim())
                            .replaceAll("")
                            .replace(" ", "_")
                    val state = Environment.getExternalStorageState()

                    // The backup is only written when external storage is mounted with read and
                    // write access. Any other state, such as read-only or removed, shows an error
                    // toast instead.
                    if (Environment.MEDIA_MOUNTED == state) {
                        // updateCompetitionInfo runs before the copy, so whatever it writes is in
                        // the file. The provider's database helper is then closed, so no open
                        // connection is writing to the file while it is copied.
                        EventDbHelper.updateCompetitionInfo(activity, compName)
                        activity.contentResolver
                            .acquireContentProviderClient("se.lanbevik.soldarix.event.db.provider.lite")
                            ?.use { (it.localContentProvider as EventProvider).dbHelper?.close() }
                        val now = Time()
                        now.setToNow()
                        // The name gets a local timestamp in RFC 2445 form (yyyyMMdd'T'HHmmss).
                        // Backups made in different seconds therefore get different names, while
                        // two backups of the same competition in the same second share one name.
                        val dst =
                            File(
                                backupDirectory,
                                "$formattedname-${now.format2445()}.bak"
                            )
                        val src = FileInputStream(
                            EventDbHelper.databaseFile
                        )
                        val dest = FileOutputStream(dst)
                        val srcChannel = src.channel
                        val dstChannel = dest.channel
                        // The transfer starts at position 0 and runs for the source's full size,
                        // so the whole database file is copied in one channel call.
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size())
                        srcChannel.close()
                        dstChannel.close()
                        src.close()
                        dest.close()
                        LoggerHolder.log()
                        Toast.makeText(
                            activity,
                            activity.getString(2131689619),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Scanning the new file registers it with the media index, so other apps
                        // can find it without waiting for a later scan.
                        MediaScannerConnection.scanFile(
                            activity,
                            arrayOf(dst.absolutePath),
                            null,
                            null
                        )
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(2131689616),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                // Any exception in this branch ends here, including a null directory, a missing
                // database file or a failed write. The toast appends the exception's message to
                // the error text.
                e.printStackTrace()
                Toast.makeText(
                    activity,
                    activity.getString(2131689617) + e.localizedMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (activity.getString(2131689692).equals(selectedItem, ignoreCase = true)) {
            activity.let {
                with(AlertDialog.Builder(it)) {
                    setCustomTitle(CardCourseUtils.createLabelView(it, R.string.mock_status))
                    setMessage(R.string.mock_info)
                    setNegativeButton(R.string.ok_button, null)
                    val dialog = show()
                    // Make the textview clickable. Must be called after show()
                    val textView = dialog.findViewById<TextView>(android.R.id.message)
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        } else if (activity.getString(2131689689).equals(selectedItem, ignoreCase = true)) {
            try {
                // The same empty-name check and file-name cleanup as the backup branch apply here,
                // with a longer toast.
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val compName = sharedPrefs.getString("pref_key_comp_name", "")
                if ((compName!!.isEmpty())) {
                    Toast.makeText(
                        activity,
                        activity.getString(2131689618),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val namePattern =
                        Pattern.compile("[|\\\\?*<\":>+\\[\\]/']")
                    val formattedname =
                        namePattern.matcher(compName.trim())
                            .replaceAll("")
                            .replace(" ", "_")

                    // As in the backup branch, the database is updated and then its provider
                    // helper is closed before the file is read for zipping.
                    EventDbHelper.updateCompetitionInfo(activity, compName)
                    activity.contentResolver
                        .acquireContentProviderClient("se.lanbevik.soldarix.event.db.provider.lite")
                        ?.use { (it.localContentProvider as EventProvider).dbHelper?.close() }

                    val now = Time()
                    now.setToNow()
                    // The .sidb extension is the same one the import file browser below filters
                    // on, so a mailed file can be imported again.
                    val databaseFileName = "$formattedname-${now.format2445()}.sidb"

                    // Email for backup
                    val backupFile =
                        File(activity.cacheDir.toString() + File.separator + databaseFileName)
                    // The zip goes into the app's private cache directory. Other apps reach it
                    // only through the content URI built below, not through this path.
                    backupFile.createNewFile()
                    zipFiles(
                        listOf(EventDbHelper.databaseFile),
                        backupFile
                    )

                    // The URI is the mail-attachment provider's authority followed by only the
                    // zip's file name.
                    val uri = Uri.parse(
                        ("content://se.lanbevik.soldarix.event.mailattach.provider.lite/" + backupFile.name)
                    )
                    // SEND_MULTIPLE is used, so EXTRA_STREAM must be a list, even though only one
                    // file is attached.
                    val emailIntent =
                        Intent("android.intent.action.SEND_MULTIPLE")
                    emailIntent.type = "application/zip"
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        activity.getString(
                            2131689623,
                            compName
                        )
                    )
                    emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        activity.getString(
                            2131689622,
                            compName,
                            activity.getString(R.string.app_name_long)
                        )
                    )
                    // email the file
                    emailIntent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM,

                        ArrayList(
                            listOf(uri)
                        )

                    )
                    // This flag grants the app picked in the chooser permission to read the
                    // content URI. Without it, that app could not open the attachment.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(
                        Intent.createChooser(
                            emailIntent,
                            activity.getString(2131689620)
                        )
                    )
                }
            } catch (e: Exception) {
                // Any failure while zipping or building the intent lands here. The toast appends
                // the exception's message to the error text.
                e.printStackTrace()
                Toast.makeText(
                    activity,
                    activity.getString(2131689621) + e.localizedMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (activity.getString(2131689690).equals(selectedItem, ignoreCase = true)) {
            // ACTION_OPEN_DOCUMENT exists from API 19 on. Older devices use the explicit
            // FileBrowserActivity path below.
            if (Build.VERSION.SDK_INT >= 19) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                // This path gives FileChooserCallback code 0 for the ok listener and code 1 for
                // the other listener. The fallback path gives codes 2 and 3.
                val importCallback = FileChooserCallback(ownerActivity, 0)
                val resultHandler = ResultLauncher(ownerActivity)
                resultHandler.okListeners.add(ChooserListener(importCallback))
                val request = IntentRequest(intent, null)
                val hostActivity: Activity? =
                    resultHandler.activity.get()
                val failureHandler = resultHandler.resultCallback
                if (hostActivity != null && !hostActivity.isFinishing) {
                    // The intent is stored both as the fragment's request and in its arguments
                    // under INTENT_TO_START. The arguments are what the framework restores if the
                    // fragment is recreated.
                    val chooserFragment = RequestFragment()
                    chooserFragment.request = request
                    val bundle = Bundle()
                    bundle.putParcelable("INTENT_TO_START", chooserFragment.request)
                    chooserFragment.arguments = bundle
                    // When the launcher has a resultCallback, it becomes the fragment's listener.
                    // When it has none, the fragment keeps its own listener.
                    if (failureHandler != null) {
                        chooserFragment.listener = failureHandler
                    }
                    // Posted to the main looper, so the LaunchTask runs after this click
                    // handler returns.
                    Handler(Looper.getMainLooper())
                        .post(LaunchTask(resultHandler, hostActivity, chooserFragment, 2))
                } else {
                    ActivityNotFoundException("activity is null or finished")
                    failureHandler!!.onFailure()
                }
                // The other-result listener is added after the post. Because LaunchTask only runs
                // once this click handler has returned, the listener is already registered when
                // the launch starts.
                val resultCallback = FileChooserCallback(ownerActivity, 1)
                resultHandler.otherListeners.add(ResultListener(resultCallback))
            } else {
                // The fallback uses an explicit intent to FileBrowserActivity. Its extras list
                // only .sidb files, hide unreadable entries and set the import title.
                val intent = Intent(
                    "ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION",
                    null,
                    ownerActivity,
                    FileBrowserActivity::class.java
                )
                intent.putExtra(
                    "ua.com.vassiliev.androidfilebrowser.showCannotRead",
                    false
                )
                intent.putExtra("ua.com.vassiliev.androidfilebrowser.filterExtension", ".sidb")
                intent.putExtra(
                    "ua.com.vassiliev.androidfilebrowser.activityTitle",
                    ownerActivity.resources.getString(R.string.activity_event_import_title)
                )
                val importCallback = FileChooserCallback(ownerActivity, 2)
                val resultHandler = ResultLauncher(ownerActivity)
                resultHandler.okListeners.add(ChooserListener(importCallback))
                val request = IntentRequest(intent, null)
                val hostActivity: Activity? =
                    resultHandler.activity.get()
                val failureHandler = resultHandler.resultCallback
                if (hostActivity != null && !hostActivity.isFinishing) {
                    val chooserFragment = RequestFragment()
                    chooserFragment.request = request
                    val bundle = Bundle()
                    bundle.putParcelable("INTENT_TO_START", chooserFragment.request)
                    chooserFragment.arguments = bundle
                    if (failureHandler != null) {
                        chooserFragment.listener = failureHandler
                    }
                    // The launch is deferred through the main looper, as in the
                    // ACTION_OPEN_DOCUMENT path, so the listener added after it is in place first.
                    Handler(Looper.getMainLooper())
                        .post(LaunchTask(resultHandler, hostActivity, chooserFragment, 2))
                } else {
                    ActivityNotFoundException("activity is null or finished")
                    failureHandler!!.onFailure()
                }
                val resultCallback = FileChooserCallback(ownerActivity, 3)
                resultHandler.otherListeners.add(ResultListener(resultCallback))
            }
        } else if (activity.getString(2131689688).equals(selectedItem, ignoreCase = true)) {
            activity.let {
                AlertDialog.Builder(it).apply {
                    setCustomTitle(CardCourseUtils.createLabelView(it, R.string.punch))
                    // The punchdialog layout is inflated and set as the dialog body. The same view
                    // is passed to PunchDialogListener together with the activity, and Cancel only
                    // dismisses the dialog.
                    val inflater = context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater
                    val view = inflater.inflate(R.layout.punchdialog, null)
                    setView(view)
                    setPositiveButton(R.string.ok_button, PunchDialogListener(it, view))
                    setNegativeButton(R.string.cancel_button, null)
                    show()
                }
            }
        } else if (activity.getString(2131689691).equals(selectedItem, ignoreCase = true)) {
            activity.let {
                AlertDialog.Builder(it).apply {
                    setCustomTitle(CardCourseUtils.createLabelView(it, R.string.sortDormeRix))
                    setMessage(R.string.sortDormeRix_msg)
                    // ConfirmDialogListener is called with code 0 only when OK is pressed. Cancel
                    // closes the dialog without any action.
                    setPositiveButton(R.string.ok_button, ConfirmDialogListener(0, it))
                    setNegativeButton(R.string.cancel_button, null)
                    create().show()
                }
            }
        }
    }
}
