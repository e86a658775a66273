/*
 * Shows course results as an expandable list and offers one-time export, auto-export and receipt
 * printing from its options menu. A loader with id -1 fetches the courses as group rows. Loaders
 * with any other id are treated as class ids, and their result cursors become the children of the
 * matching group, found through the adapter's positions map. The auto-export dialog's widgets
 * write their settings straight to default shared preferences through listener objects. Tapping a
 * result opens its card details, and a document returned under request code 68 receives
 * exportText.
 */
package app.card.detail

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vmadalin.easypermissions.R as EasyPermissionsR

import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder

import kotlin.math.abs
import kotlin.math.max

import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.CardDetailActivity
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.service.BtPrinterService

import app.export.ExportType
import com.vmadalin.easypermissions.EasyPermissions
import app.course.ResultCache
import app.logging.LoggerHolder.log
import com.vmadalin.easypermissions.models.PermissionRequest
import adapter.ReportAdapter
import adapter.ReportListItem
import adapter.ResultCursorAdapter

/**
 * Acts as the loader callback for its own cursors and as the list's child click listener. The
 * NotifyDataSetChanged suppression covers the full refresh after the course cache is cleared.
 */
@SuppressLint("NotifyDataSetChanged")
class ResultsFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>, ExpandableListView.OnChildClickListener {

    /**
     * Text written to the document returned under request code 68; it has to be set before that
     * result arrives, since onActivityResult writes whatever it holds at that moment.
     */
    var exportText: String? = null
    /**
     * Group positions that stay collapsed when the course cursor reloads; onLoadFinished expands
     * every other group. These are positions, not course ids, so if the course order changes a
     * different course stays collapsed. JvmField exposes it as a plain field to Java callers.
     */
    @JvmField val collapsedGroups = mutableSetOf<Int>()
    /**
     * Created in onActivityCreated, so it is null before then, and every use below goes through a
     * safe call or !!.
     */
    private var adapter: ResultCursorAdapter? = null
    /**
     * Bound in onCreateView; being lateinit, reading it earlier throws.
     */
    private lateinit var resultList: ExpandableListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        log(this, toString())
        val view = inflater.inflate(R.layout.list_layout, container, false)
        resultList = view.findViewById(R.id.result_list)
        resultList.choiceMode = ListView.CHOICE_MODE_NONE

        // Resources.getDrawable without a theme is deprecated; the suppression keeps this one call
        // for all API levels.
        @Suppress("DEPRECATION")
        val groupIndicator = resources.getDrawable(R.drawable.group_indicator)
        resultList.setGroupIndicator(groupIndicator)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        log(this, "$savedInstanceState")
        super.onActivityCreated(savedInstanceState)
        // The adapter takes the fragment itself and is set before any loader starts, so
        // onLoadFinished finds it.
        adapter = ResultCursorAdapter(this)
        resultList.setAdapter(adapter)
        val loaderManager = LoaderManager.getInstance(this)
        // If a course loader survives from an earlier view and is not reset, restartLoader drops
        // its old data and queries again; initLoader would instead reuse it and deliver its last
        // cursor.
        val loader = loaderManager.getLoader<Cursor>(-1)
        if (loader != null && !loader.isReset) {
            loaderManager.restartLoader(-1, Bundle.EMPTY, this)
        } else {
            loaderManager.initLoader(-1, Bundle.EMPTY, this)
        }
        resultList.setOnChildClickListener(this)
        // Both listeners receive the fragment, which exposes collapsedGroups to them.
        resultList.setOnGroupCollapseListener(GroupCollapseListener(this))
        resultList.setOnGroupExpandListener(GroupExpandListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag the options menu callbacks below are not called.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        log(this)
        inflater.inflate(R.menu.results_options_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        log(this)
        // Once the fragment is detached it has no activity, so menu clicks are ignored.
        val activity = activity ?: return false

        when (item.itemId) {
            R.id.menu_autoexport -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val builder = AlertDialog.Builder(activity)

                val dialogBodyView = activity.layoutInflater.inflate(R.layout.autoexport_dialog, null)
                builder.setView(dialogBodyView)

                val dialogTitle = LayoutInflater.from(activity).inflate(R.layout.dialog_title_textview, null) as TextView
                dialogTitle.setText(R.string.autoexport)
                builder.setCustomTitle(dialogTitle)

                builder.setPositiveButton(R.string.ok, null)

                val dialog = builder.create()

                val selectedReportsCsv = prefs.getString("pref_key_autoExport_chosenReports", "")
                // Chosen reports are stored as a comma-separated list of ExportType ordinals.
                // Non-numeric pieces are dropped, so an empty preference gives an empty list and
                // "2,5,x" gives [2, 5].
                val previouslySelected = selectedReportsCsv?.split(",")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
                log(this, previouslySelected.toString())

                val context = requireContext()

                val reports = arrayOf(
                    ExportType.SimpleResultsHtml to context.getString(R.string.simple_results),
                    ExportType.SplitResultsHtml to context.getString(R.string.split_times),
                    ExportType.ResultsIof30Xml to context.getString(R.string.iof30_results),
                    ExportType.SimpleResultsText to context.getString(R.string.ascii_results),
                    ExportType.SportSoftwareCsv to context.getString(R.string.sport_software_csv),
                    ExportType.SportIdentCsv to context.getString(R.string.sportident_csv),
                    ExportType.MeosBackupXml to context.getString(R.string.meos_xml),
                    ExportType.CombinedResultsFirstRunHtml to context.getString(R.string.combined_first_run),
                    ExportType.CombinedResultsBestRunHtml to context.getString(R.string.combined_best_run),
                    ExportType.CombinedResultsLastRunHtml to context.getString(R.string.combined_last_run),
                    ExportType.StatisticsHtml to context.getString(R.string.statistics)
                ).map {
                    // Reports are identified by enum ordinal, so reordering ExportType changes
                    // which report a stored number means.
                    it.first.ordinal to it.second
                }

                // Each row starts checked when its ordinal was saved; selection changes go to
                // ReportExportCallback, which holds the preferences.
                val items = reports.map { ReportListItem(it.first, it.second, previouslySelected.contains(it.first)) }
                val adapter = ReportAdapter(items)
                adapter.selectionListener = ReportExportCallback(prefs)

                val reportsList = dialogBodyView.findViewById<RecyclerView>(R.id.report_list)
                reportsList.layoutManager = LinearLayoutManager(activity)
                reportsList.adapter = adapter

                val intervalBar = dialogBodyView.findViewById<SeekBar>(R.id.interval_bar)
                val intervalText = dialogBodyView.findViewById<TextView>(R.id.interval_text)
                // The interval defaults to 900 seconds and is snapped to a seek bar step before
                // the listener is attached, so this initial setting is not reported back to the
                // preferences.
                val currentInterval = prefs.getInt("pref_key_autoExport_interval", 900)
                applyIntervalProgress(intervalBar, intervalText, currentInterval)
                intervalBar.setOnSeekBarChangeListener(IntervalSeekListener(prefs, intervalBar, intervalText))

                val baseUrlInput = dialogBodyView.findViewById<EditText>(R.id.base_url)
                val baseUrlButton = dialogBodyView.findViewById<ImageButton>(R.id.base_url_label)

                // Below Lollipop the folder button is hidden and the base URL is overwritten with
                // the export directory's file URI each time the dialog opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    baseUrlButton.setOnClickListener(ExportClickListener(this, prefs, baseUrlInput))
                } else {
                    baseUrlButton.visibility = View.GONE
                    prefs.edit {
                        putString("pref_key_autoExport_baseUrl", Uri.fromFile(exportDirectory).toString())
                    }
                }

                val baseUrl = prefs.getString("pref_key_autoExport_baseUrl", "")
                // The stored URL is shown URL-decoded as UTF-8, so an escaped %20 appears as a
                // space.
                baseUrlInput.setText(URLDecoder.decode(baseUrl ?: "", "UTF-8"))

                val filePrefix = dialogBodyView.findViewById<EditText>(R.id.file_pre)
                filePrefix.setText(prefs.getString("pref_key_autoExport_filePrefix", ""))
                filePrefix.addTextChangedListener(FilePrefixWatcher(filePrefix, prefs))

                val isRunningToggle = dialogBodyView.findViewById<ToggleButton>(R.id.run_toggle)
                // The toggle shows the saved running flag; ToggleSaveListener gets both the
                // preferences and the toggle.
                isRunningToggle.isChecked = prefs.getBoolean("pref_key_autoExport_isRunning", false)
                isRunningToggle.setOnClickListener(ToggleSaveListener(prefs, isRunningToggle))

                dialog.show()
                // Set after show. The OK button has no listener, so it only closes the dialog,
                // while touches outside are ignored.
                dialog.setCanceledOnTouchOutside(false)
                return true
            }

            R.id.menu_export -> {
                val builder = AlertDialog.Builder(activity)
                val dialogBodyView = activity.layoutInflater.inflate(R.layout.export_dialog, null)
                builder.setView(dialogBodyView)

                val dialogTitle = LayoutInflater.from(activity).inflate(R.layout.dialog_title_textview, null) as TextView
                dialogTitle.setText(R.string.export_one_time)
                builder.setCustomTitle(dialogTitle)

                builder.setPositiveButton(R.string.ok, null)
                val dialog = builder.create()

                val saveCheckBox = dialogBodyView.findViewById<RadioButton>(R.id.save_checkbox)
                val saveFileLayout = dialogBodyView.findViewById<Spinner>(R.id.file_layout)
                // Checked changes of the save option go to CheckBoxVisibilityToggle, which holds
                // the file layout spinner.
                saveCheckBox.setOnCheckedChangeListener(CheckBoxVisibilityToggle(saveFileLayout))

                val reportTypeLayout = dialogBodyView.findViewById<RadioGroup>(R.id.report_layout)
                // One listener instance, built with the report type group and the file layout
                // spinner, serves the OK, help and cancel buttons alike.
                val exportClickListener = ShareExportListener(this, reportTypeLayout, saveFileLayout)

                dialogBodyView.findViewById<Button>(R.id.ok_button).setOnClickListener(exportClickListener)
                dialogBodyView.findViewById<Button>(R.id.help_button).setOnClickListener(exportClickListener)
                dialogBodyView.findViewById<Button>(R.id.cancel_button).setOnClickListener(exportClickListener)

                dialog.show()
                dialog.setCanceledOnTouchOutside(false)
                return true
            }

            R.id.menu_clear_courses -> {
                // Here adapter is the fragment's list adapter. The branch then falls through to
                // return false.
                ResultCache.getInstance(requireContext()).clear()
                adapter?.notifyDataSetChanged()
            }

            R.id.menu_receipt -> {
                // This local shadows the list adapter field for the rest of the branch.
                val adapter = BluetoothAdapter.getDefaultAdapter()
                // The request 385 result is not handled in onActivityResult, so the user picks
                // print again once Bluetooth is on.
                // From Android 12 that request needs BLUETOOTH_CONNECT, so without it the
                // permissions below are asked first.
                if (!adapter.isEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || EasyPermissions.hasPermissions(context, Manifest.permission.BLUETOOTH_CONNECT))) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    @Suppress("DEPRECATION")
                    startActivityForResult(enableBtIntent, 385)
                    return false
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 the print service is started only when both connect and scan
                    // permissions are held; otherwise both are requested together.
                    var bluetoothPermissions = arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                    if (EasyPermissions.hasPermissions(context, *bluetoothPermissions)) {
                        log(this)
                        val printIntent = Intent(activity, BtPrinterService::class.java).apply { action = "se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_RESULTS" }
                        activity.startService(printIntent)
                    } else {
                        log(this)
                        val rationale = activity.getString(EasyPermissionsR.string.rationale_ask)
                        val positiveText = activity.getString(android.R.string.ok)
                        val negativeText = activity.getString(android.R.string.cancel)
                        val permissionRequest = PermissionRequest(0, 0, bluetoothPermissions, rationale, positiveText, negativeText)
                        EasyPermissions.requestPermissions(activity, permissionRequest)
                    }
                } else {
                    val printIntent = Intent(activity, BtPrinterService::class.java).apply { action = "se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_RESULTS" }
                    activity.startService(printIntent)
                }
            }
        }
        // Every branch not returned from earlier reaches here, so printing and clearing courses
        // report the item as not handled.
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        log(this)
        val pref = PreferenceManager.getDefaultSharedPreferences(activity)
        val printerMac = pref.getString("pref_key_receiptPrinterMac", "")
        // The receipt item is shown only when a printer MAC address is saved; a missing or empty
        // preference hides it.
        menu.findItem(R.id.menu_receipt).isVisible = printerMac != null && printerMac.isNotEmpty()
    }

    /**
     * The export directory. From KitKat on it sits in app-specific external
     * Documents storage; earlier it is Documents/<app name> on shared storage. It is created on
     * each access if missing, and the mkdirs result is not checked.
     */
    val exportDirectory: File
        get() {
            val exportDir: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name))
            } else {
                File(Environment.getExternalStorageDirectory(), "Documents/" + getString(R.string.app_name))
            }
            if (!exportDir.exists()) {
                exportDir.mkdirs()
            }
            return exportDir
        }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        log(this)
        // Id -1 loads the course list sorted by its sortOrder column with the four projection
        // columns. Any other id is appended to the result-courses URI and loads all columns of
        // that class's results.
        return if (id == -1) {
            val order = "sortOrder"
            CursorLoader(requireActivity(), EventProvider.coursesUri, projection, null, null, order)
        } else {
            CursorLoader(requireActivity(), "${EventProvider.resultCoursesUri}/$id".toUri(), null, null, null, null)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        val classId = loader.id
        log(this)

        if (classId == -1) {
            adapter?.changeCursor(cursor)
            log(this)
            // Expand every group the user has not collapsed
            for (i in 0 until adapter!!.groupCount) {
                if (!collapsedGroups.contains(i)) {
                    resultList.expandGroup(i)
                }
            }
        } else if (!cursor.isClosed) {
            log(this, "${cursor.count}")
            // positions maps a class id to its group position in the list
            val positions = adapter?.positions ?: emptyMap()
            try {
                val position = positions[classId]
                log(this, "$position")
                // If the class id has no group position, position!! throws; the NPE is caught and
                // logged, so those results are not shown.
                adapter?.setChildrenCursor(position!!, cursor)
            } catch (e: NullPointerException) {
                log(this, "NPE caught setting children cursor for classId $classId: ${e.message}")
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        val classId = loader.id
        log(this)
        if (classId != -1) {
            try {
                // On reset the child cursor is replaced by null so the adapter stops using it; an
                // unknown class id ends in a caught NPE, as on load.
                adapter?.setChildrenCursor(adapter!!.positions[classId]!!, null)
            } catch (e: NullPointerException) {
                log(this, "NPE caught resetting children cursor for classId $classId")
            }
        } else {
            // Resetting the course loader clears the group cursor.
            adapter?.setGroupCursor(null)
        }
    }

    override fun onChildClick(parent: ExpandableListView, v: View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // The row id the list reports for the clicked child is passed as cardId to
        // CardDetailActivity.
        val intent = Intent(activity, CardDetailActivity::class.java).apply {
            this.putExtra("cardId", id)
        }

        startActivity(intent)
        // Returning true marks the click as handled.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log(this, "$data")
        // Only a successful result for request 68 with a returned Intent is acted on; other codes,
        // including 385, fall through silently.
        if (requestCode == 68 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            log(this, "$uri")
            try {
                // The returned URI is opened in write mode and gets the UTF-8 bytes of exportText.
                // Any exception along the way, including a null URI at uri!!, shows the failure
                // toast with the URI instead.
                val descriptor = activity?.contentResolver?.openFileDescriptor(uri!!, "w")
                val stream = FileOutputStream(descriptor?.fileDescriptor)
                stream.write(exportText?.toByteArray(Charsets.UTF_8))
                stream.close()
                descriptor?.close()
                Toast.makeText(context, getString(R.string.export_saved_to, uri), Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(context, getString(R.string.export_failed_to, uri), Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * The group loader asks for only these four columns of each course.
         */
        val projection = arrayOf(
            "_id",
            "name",
            "length",
            "climb"
        )

        /**
         * Sets the seek bar and its label from a stored interval and returns that interval in
         * seconds. Values above 10 are read as seconds and snapped to the nearest entry of
         * seconds, the first one winning a tie; values up to 10 are read as a bar position mapped
         * through times. Example: 200 is nearest 120, index 3, label 2:00, returns 120; 900 gives
         * index 6, label 15:00; 5 gives times[5] = 6, so also 15:00 and 900.
         */
        fun applyIntervalProgress(seekBar: SeekBar, label: TextView, initial: Int): Int {
            // The three lists are parallel: index i of times, seconds and steps all describe the
            // same bar step.
            val times = listOf(1, 1, 2, 3, 4, 5, 6, 6)
            val seconds = listOf(0, 30, 60, 120, 300, 600, 900, 900)
            val steps = listOf("0:30", "0:30", "1:00", "2:00", "5:00", "10:00", "15:00", "15:00")

            val realIndex = if (initial > 10) {
                val closest = seconds.asSequence().minByOrNull { abs(it - initial) }
                // closest is null only for an empty sequence, so with this fixed list the 900
                // fallback is not reached.
                seconds.indexOf(closest ?: 900)
            } else {
                times[initial]
            }

            seekBar.progress = realIndex
            label.text = steps[realIndex]

            // Position the label on the thumb
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                val bounds = seekBar.thumb.bounds
                // The label's x is the bar's left edge plus the thumb's left bound, clamped at 0
                // so it never goes negative.
                label.x = max((seekBar.left + bounds.left).toFloat(), 0f)
                log(this, label.x.toString())
            }
            // The returned seconds belong to the snapped step, not to the value passed in.
            return seconds[realIndex]
        }
    }
}
