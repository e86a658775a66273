/*
 * Keeps each preference summary showing its current value by appending it in brackets on a second
 * line, and reacts to setting changes. onCreate loads the preference XML, registers this fragment
 * as the shared-preference listener and binds the click listeners. onResume refreshes every
 * summary, and onDestroy unregisters the listener. A change updates that preference's summary and
 * may rebuild the screen, re-save every stored card's result time and status, or restart SIService
 * or RestService. onActivityResult stores the chosen card file as a URI and reports how many valid
 * card lines it holds.
 */
package app.card.detail

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import android.preference.PreferenceManager
import android.preference.PreferenceScreen
import android.preference.RingtonePreference
import android.widget.Toast
import app.card.CardCourseUtils
import app.logging.LoggerHolder
import app.net.NetUtils
import app.service.ServiceStarter
import app.validation.FieldValidators
import race.Course
import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.SIService
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.preferences.TimePreference
import se.lanbevik.soldarix.event.service.RestService
import dormerix.CompetitionStatus
import dormerix.DormeRix
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLDecoder

/**
 * Settings [PreferenceFragment] that shows the current values in the preference summaries.
 */
class SettingsFragment : PreferenceFragment(), OnSharedPreferenceChangeListener
{
    // Set in onCreate and used as the context for default shared preferences and ringtone lookups
    // when summaries are built.
    var hostActivity: Activity? = null
    // Null until onCreate has loaded the XML; later used to look up parent groups and as the root
    // that is rebuilt.
    var screen: PreferenceScreen? = null

    val cache = LinkedHashMap<Any, Any>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        LoggerHolder.logger.log(this)

        hostActivity = getActivity()
        // Must run before preferenceScreen is read below, and before any findPreference call in
        // bindClickListeners.
        addPreferencesFromResource(R.xml.settings)

        screen = this.preferenceScreen
        // Paired with the unregister call in onDestroy, so changes are only heard while the
        // fragment exists.
        screen!!.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        bindClickListeners()
    }

    override fun onResume()
    {
        super.onResume()

        // Runs on every resume, so values changed while the fragment was hidden show in the
        // summaries.
        updateGroupSummaries(this.preferenceScreen)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        cache.clear()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        LoggerHolder.logger.log(this)

        // Both the screen and its shared preferences are checked before unregistering.
        val prefScreen = screen
        if (prefScreen != null)
        {
            val sharedPrefs = prefScreen.sharedPreferences
            if (sharedPrefs != null)
            {
                sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?)
    {
        LoggerHolder.logger.log(this)

        // Only the changed preference is refreshed here; group summaries are recomputed only on
        // resume or by the rebuild below.
        updatePreferenceSummary(findPreference(key))

        val preference = findPreference(key)
        LoggerHolder.logger.log()
        val parent = findParentGroup(screen, preference)
        // A change inside a nested screen (not the root, not a category) rebuilds everything, so
        // the owning group's summary is computed again. Removing all preferences drops the old
        // click listeners, so they are bound again afterwards.
        if (parent != null && parent != screen && parent !is PreferenceCategory)
        {
            screen?.removeAll()
            addPreferencesFromResource(R.xml.settings)
            updateGroupSummaries(screen)

            bindClickListeners()
        }

        // The competition start time feeds each card's result time, so every card row is read,
        // recomputed and written back.
        if (key == "pref_key_comp_start_time")
        {
            // Update all saved cards:
            val ctx = getActivity()
            LoggerHolder.logger.log()
            // Columns read for each card row; _id is also used below to build the row URI.
            val queryKeys = arrayOf("_id", "startTime", "startTwd", "finishTime", "finishTwd", "course_id", "punchesJson", "statusFixed")
            val cursor: Cursor? = ctx.getContentResolver().query(EventProvider.cardsUri, queryKeys, "", null, null)
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    val card: DormeRix = NetUtils.readCard(cursor)
                    val values = ContentValues()
                    // The result time is recomputed for every card, even when its status is fixed.
                    values.put("resultTime", CardCourseUtils.computeResultTime(card.courseId, card, ctx))
                    // A fixed status keeps its stored value. Otherwise the card is evaluated
                    // against its course, and the status column is left untouched when no course
                    // is found or evaluate returns null.
                    if (!card.statusFixed)
                    {
                        val course: Course? = CardCourseUtils.getCourse(ctx, card.courseId)
                        val status: CompetitionStatus? = course?.evaluate(card)
                        if (status != null)
                        {
                            // The status is stored as the enum ordinal, so the order of the
                            // CompetitionStatus constants gives stored values their meaning.
                            values.put("status", status.ordinal)
                        }
                    }
                    val rowId = cursor.getLong(cursor.getColumnIndex("_id"))
                    // The row URI is the cards URI plus "/" and the id, e.g. id 42 gives
                    // "<cardsUri>/42".
                    val uri = Uri.parse(EventProvider.cardsUri.toString() + "/" + rowId)
                    ctx.getContentResolver().update(uri, values, null, null)
                }
                cursor.close()
            }
        }

        // A baud-rate change restarts SIService through the RESTART extra.
        if (key == "pref_key_baudrate")
        {
            val intent = Intent(getActivity(), SIService::class.java)
            intent.putExtra("RESTART", true)
            ServiceStarter.start(getActivity(), intent)
        }

        // Turning the REST server on or off, or changing its port, restarts RestService the same
        // way.
        if (key == "pref_key_restServer_onOff" || key == "pref_key_restServer_port")
        {
            val intent = Intent(getActivity(), RestService::class.java)
            intent.putExtra("RESTART", true)
            ServiceStarter.start(getActivity(), intent)
        }
    }

    // Walks the tree depth first. Nested groups are handled before their own summary is set, and
    // leaf preferences go to updatePreferenceSummary.
    private fun updateGroupSummaries(group: PreferenceGroup?)
    {
        if (group == null)
        {
            return
        }

        // Iterate over all children in group
        LoggerHolder.logger.log(this, group.preferenceCount)
        val childPrefs: List<Preference> = (0..<group.preferenceCount).map { group.getPreference(it) }
        for (pref in childPrefs)
        {
            if (pref is PreferenceGroup)
            {
                updateGroupSummaries(pref)

                // Shadows the parameter, so the code below works on the child group.
                val group = pref

                if (group.key != null)
                {
                    LoggerHolder.logger.log(this, group.key)

                    if (group.key == "pref_group_cardLookup")
                    {
                        // Get list of card readout modes and concatenate with '|':
                        var summary = ""
                        // The list order sets the summary order. With the first and third boxes
                        // checked, the summary is "TitleA | TitleC". findPreference searches the
                        // whole screen, not just this group.
                        for (key in listOf("pref_key_lookup_use_existing", "pref_key_use_cardFile", "pref_key_use_webService", "pref_key_use_cardData"))
                        {
                            val pref = findPreference(key) as CheckBoxPreference?
                            if (pref != null)
                            {
                                if (pref.isChecked)
                                {
                                    if (summary.isNotEmpty()) summary += " | "
                                    summary += pref.title
                                }
                            }
                        }
                        // With nothing checked the summary text is empty, so the group shows "[]"
                        // on its second line.
                        appendSummarySuffix(group, summary)
                    }
                    else if (group.key == "pref_group_receiptPrinting")
                    {
                        // These groups open like the others (the printer and the report server
                        // are set in them) and keep the summary from settings.xml.
                    }
                    else if (group.key == "pref_group_restServer")
                    {
                    }
                    else if (group.key == "pref_group_alarms")
                    {
                        // When alarms are off, the group shows the "off" string instead of the
                        // list of ringtones.
                        val pref = findPreference("pref_key_use_alarms") as CheckBoxPreference

                        if (!pref.isChecked)
                        {
                            val summary = getString(R.string.pref_summary_off)
                            appendSummarySuffix(group, summary)
                        }
                        else
                        {
                            // Concatenate selected ringtones with '|':
                            val prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity)
                            var summary = ""
                            for (key in listOf("pref_key_alarm_card_ok", "pref_key_alarm_card_not_ok", "pref_key_alarm_no_course"))
                            {
                                // An empty stored string counts as no ringtone, so that alarm's
                                // title is left out. For the others the preference title is
                                // listed, not the ringtone name.
                                val ringtoneString = prefs.getString(key, "")!!
                                LoggerHolder.logger.log("Ringtone: $ringtoneString")
                                if (ringtoneString.isNotEmpty())
                                {
                                    val pref = findPreference(key) as RingtonePreference
                                    if (summary.isNotEmpty()) summary += " | "
                                    summary += pref.title
                                }
                            }
                            appendSummarySuffix(group, summary)
                        }
                    }
                }
            }
            else
            {
                // Leaf preferences get their own value as the summary suffix.
                updatePreferenceSummary(pref)
            }
        }
    }

    private fun bindClickListeners()
    {
        // The existing click listener is read before it is replaced, so it can be handed to the
        // new InfoClickListener.
        val clickListener = findPreference("pref_group_receiptPrinting")?.onPreferenceClickListener
        findPreference("pref_group_receiptPrinting").onPreferenceClickListener = InfoClickListener(clickListener, this, 2)
        findPreference("pref_key_cardFile").onPreferenceClickListener = OpenFileClickListener(this)

        val versionPref = findPreference("pref_key_changeLog")
        // The changelog entry shows the app version as its summary.
        versionPref.summary = CardCourseUtils.getAppVersion(getActivity())
        versionPref.onPreferenceClickListener = InfoClickListener(getActivity(), this, 0)
        findPreference("pref_key_about").onPreferenceClickListener = InfoClickListener(getActivity(), this, 1)
    }

    // Picks the summary text by preference type, tested in this order. The card-file key and the
    // fallback branch are reached only for types not matched earlier.
    private fun updatePreferenceSummary(pref: Preference?)
    {
        if (pref == null)
        {
            return
        }
        LoggerHolder.logger.log(this, pref.key)
        if (pref is ListPreference)
        {
            // Set summary to be the user-description for the selected value
            val listPref = pref
            LoggerHolder.logger.log("${listPref.entry}")
            // entry is null when the stored value matches none of the list values, and the summary
            // is then left unchanged.
            if (listPref.entry != null)
            {
                val entryText = listPref.entry.toString()
                appendSummarySuffix(pref, entryText)
            }
        }
        else if (pref is EditTextPreference)
        {
            val editTextPref = pref
            LoggerHolder.logger.log(editTextPref.text)
            if (editTextPref.text != null)
            {
                val editText = editTextPref.text
                appendSummarySuffix(pref, editText)
            }
        }
        else if (pref is TimePreference)
        {
            val editTextPref = pref
            LoggerHolder.logger.log("TimePreference: ${editTextPref.getStoredTime()}")
            // Unlike the branches above, this one appends the stored time without a null check.
            appendSummarySuffix(pref, editTextPref.getStoredTime())
        }
        else if (pref is CheckBoxPreference)
        {
            // Checkbox summaries keep their XML text.
            LoggerHolder.logger.log()
            // [Not modifying the summary]
        }
        else if (pref is RingtonePreference)
        {
            LoggerHolder.logger.log()
            val prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            // An empty stored string means no ringtone is chosen, and the summary is left
            // unchanged.
            val ringtoneString = prefs.getString(pref.key, "")!!
            if (ringtoneString.isNotEmpty())
            {
                val uri = Uri.parse(ringtoneString)
                LoggerHolder.logger.log("Ringtone: $ringtoneString")
                val ringtone = RingtoneManager.getRingtone(hostActivity, uri)
                val ringtoneName = ringtone.getTitle(hostActivity)
                appendSummarySuffix(pref, ringtoneName)
            }
        }
        else if (pref.key == "pref_key_cardFile")
        {
            LoggerHolder.logger.log()
            val prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            // The stored URI is percent-decoded for display, e.g. "%20" becomes a space.
            // URLDecoder also turns "+" into a space.
            val rawString = prefs.getString("pref_key_cardFile", "")
            val fileNamePart = URLDecoder.decode(rawString, "UTF8")
            appendSummarySuffix(pref, fileNamePart)
        }
        else
        {
            // Fallback for other types: shows the stored string when it is not empty.
            val prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            val string = prefs.getString(pref.key, "")!!
            LoggerHolder.logger.log("SharedPreferences: $string")
            if (string.isNotEmpty())
            {
                appendSummarySuffix(pref, string)
            }
        }
    }

    // Handles the two card-file request codes; every other code goes straight to super.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        LoggerHolder.logger.log("$data")

        // 6801: file picked with the manual file browser, 6802: file picked with the Android storage picker
        if (requestCode == 6801 || requestCode == 6802)
        {
            val prefs = preferenceManager.sharedPreferences
            val editor = prefs.edit()

            // For the storage picker, the returned content URI itself is stored.
            if (requestCode == 6802 && resultCode == Activity.RESULT_OK)
            {
                val uri = data?.data
                if (uri != null)
                {
                    LoggerHolder.logger.log(uri.toString())
                    // Save the user defined setting:
                    editor.putString("pref_key_cardFile", uri.toString())
                    // commit writes synchronously, so the validation below reads back the new
                    // value.
                    editor.commit()

                    // Make permanent
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // Only the read-grant bit of the returned intent flags is kept. Taking a
                        // persistable permission keeps the URI readable after the app restarts.
                        val takeFlags = (data!!.flags
                                and Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Give permanent permission for this URI
                        val resolver = getActivity().contentResolver
                        resolver.takePersistableUriPermission(uri, takeFlags)
                    }
                }
            }
            else if (requestCode == 6801 && resultCode == Activity.RESULT_OK)
            {
                // Get file path from returned Intent:
                val filePath: String? = (data!!.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet"))
                // The path is stored with a "file:" prefix, so the same openInputStream call below
                // reads both kinds of selection.
                LoggerHolder.logger.log()
                // Save the user defined setting:
                editor.putString("pref_key_cardFile", "file:$filePath")
                editor.commit()
            }

            // Count the number of readable SICards in the file.
            val filePath = prefs.getString("pref_key_cardFile", "")
            // Runs for either request code whatever the result code, so a cancelled pick re-checks
            // the file stored before.
            val inputStream: InputStream?
            var reader: BufferedReader? = null
            try
            {
                inputStream = getActivity().contentResolver.openInputStream(Uri.parse(filePath))
                reader = BufferedReader(InputStreamReader(inputStream!!, "UTF-8"))
                var line: String?
                var count = 0
                LoggerHolder.logger.log()
                // Reads line by line. Each line that FieldValidators.cardLine accepts is counted,
                // and each other line is logged as an error.
                while (reader.readLine().also { line = it } != null)
                {
                    if (FieldValidators.cardLine.isValid(line))
                    {
                        count++
                    }
                    else
                    {
                        LoggerHolder.logger.error()
                    }
                }
                // Zero valid lines shows the no-lines error; otherwise the message reports the
                // count, e.g. 12.
                if (count < 1)
                {
                    Toast.makeText(getActivity(), R.string.DormeRixDataFileErrorNoDormeRixLines, Toast.LENGTH_LONG).show()
                }
                else
                {
                    val message = getString(R.string.DormeRixDataFileOK, count)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show()
                }
            }
            catch (e: SecurityException)
            {
                // The content resolver raises this when access to the stored URI is denied.
                Toast.makeText(getActivity(), R.string.DormeRixDataFileErrorSecurityException, Toast.LENGTH_LONG).show()
            }
            catch (e: IOException)
            {
                Toast.makeText(getActivity(), R.string.DormeRixDataFileErrorIOException, Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
            finally
            {
                // reader stays null if opening the stream failed, so there is nothing to close.
                if (reader != null)
                {
                    try
                    {
                        reader.close()
                    }
                    catch (e: IOException)
                    {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Called for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
    {
        // Depth-first search that returns the group directly holding target, or null when it is
        // not under group. Children are compared with ==.
        private fun findParentGroup(group: PreferenceGroup?, target: Preference): PreferenceGroup?
        {
            if (group == null)
            {
                return null
            }
            for (i in 0..<group.preferenceCount)
            {
                val child = group.getPreference(i)
                if (child == target)
                {
                    return group
                }
                if (child is PreferenceGroup)
                {
                    val found = findParentGroup(child, target)
                    if (found != null)
                    {
                        return found
                    }
                }
            }
            return null
        }

        // Keeps only the summary text before the first newline and appends the value in brackets
        // on a new line, so repeated calls replace the value rather than stack it. For example,
        // "Port\n[8080]" with 9090 becomes "Port\n[9090]".
        private fun appendSummarySuffix(pref: Preference, string: String)
        {
            var summary = if (pref.summary != null) pref.summary.toString() else ""
            val pos = summary.indexOf("\n")
            if (pos >= 0)
            {
                summary = summary.substring(0, pos)
            }
            pref.summary = "$summary\n[$string]"
        }
    }
}
