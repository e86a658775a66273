/*
 * Lists every course from EventProvider.coursesUri except _id 0, in sortOrder, and offers edit,
 * delete, move up/down, add and XML import. onActivityCreated starts loader 0 and attaches a
 * CourseCursorAdapter. onLoadFinished swaps the cursor in, writes the count on the host's first
 * tab, and posts DeferredAction 2 when there are no rows. A list click stores the id on
 * MainActivity and opens CourseInfoFragment in the detail container or, when there is none,
 * CourseDetailActivity. Import opens a file picker through the parent fragment, and
 * onActivityResult turns the answer into a URI string for CourseImportService.
 */
package app.card.detail

import app.logging.LoggerHolder

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.ListFragment

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import androidx.loader.content.CursorLoader

import adapter.CourseCursorAdapter

import app.card.CardCourseUtils

import app.net.DeferredAction

import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.CourseDetailActivity
import se.lanbevik.soldarix.event.activity.FileBrowserActivity
import se.lanbevik.soldarix.event.activity.MainActivity
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.service.CourseImportService

class CourseListFragment : ListFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in onAttach. onListItemClick and onLoadFinished do nothing with the host while it is
     * null.
     */
    @JvmField var callbacks: CourseListListener? = null
    /**
     * Starts false, so add and import stay removed from the options menu until setMenuVisibility(true) runs.
     */
    var menuVisible = false
    var adapter: CourseCursorAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Stores the flag that onPrepareOptionsMenu reads, after the base class has handled the
     * change.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        LoggerHolder.log(arrayOf<Any>())
        super.setMenuVisibility(menuVisible)
        this.menuVisible = menuVisible
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LoggerHolder.log(arrayOf<Any>())
        super.onActivityCreated(savedInstanceState)
        listView.dividerHeight = 2

        LoggerHolder.log()
        val context = context
        if (context != null) {
            // onCreateLoader ignores its arguments here, so every course loader has the same
            // query.
            LoaderManager.getInstance(this).initLoader(0, Bundle.EMPTY, this)
            adapter = CourseCursorAdapter(context)
            listAdapter = adapter
        }
        listView.setOnCreateContextMenuListener(this)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        callbacks = if (activity is CourseListListener) {
            activity
        } else {
            throw IllegalStateException("Activity must implement fragment's callbacks.")
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val callbacks = this.callbacks
        if (callbacks != null) {
            val activity = callbacks as MainActivity
            // Set before the layout check, so both the two-pane and the single-pane paths record
            // the chosen course.
            activity.selectedCourseId = id
            // Whether the detail container exists in the host layout decides between showing the
            // course in place and opening a new activity.
            if (activity.findViewById<View>(R.id.course_detail_container) != null) {
                // Two-pane layout: show the course detail next to the list
                val fragment = CourseInfoFragment()
                val bundle = Bundle()
                bundle.putLong("courseId", id)
                fragment.arguments = bundle
                val manager = activity.supportFragmentManager
                val transaction = manager.beginTransaction()
                // The "courseDetail" tag together with replace swaps out any earlier detail
                // fragment. commitAllowingStateLoss still commits after the host's state is saved,
                // but then the change is not kept if that state is restored.
                transaction.replace(R.id.course_detail_container, fragment, "courseDetail")
                transaction.commitAllowingStateLoss()
            } else {
                val intent = Intent(activity, CourseDetailActivity::class.java)
                // Same "courseId" key as the fragment bundle above.
                intent.putExtra("courseId", id)
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {
        LoggerHolder.log(arrayOf<Any>())
        super.onCreateContextMenu(menu, v, menuInfo)
        // This returns before inflating, so a null context leaves the menu empty.
        val context = context ?: return
        activity?.menuInflater?.inflate(R.menu.menu_courses_context, menu)
        menu.setHeaderView(
                CardCourseUtils.createLabelView(context, R.string.textCourse)
        )

        // Safe to cast because the list registered this fragment in onActivityCreated.
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        // Course id 0 never offers Delete. The loader in onCreateLoader also leaves it out of the list.
        if (info.id == 0L) {
            menu.findItem(R.id.aDeleteCourse).isVisible = false
        }
        if (info.position == 0) {
            menu.findItem(R.id.aMoveUp).isVisible = false
        }
        val position = info.position
        // No selection is passed, so the count also includes row 0, which the list hides.
        val countCursor = context.contentResolver.query(
                EventProvider.coursesUri,
                Array(1) {"count(*) AS count"},
                null, null, null)
        // Example: 5 counted rows including id 0 give 4 list rows at positions 0 to 3, and the
        // last one is 5 - 2. If the query returns null, courseCount is 0, position can never be -2,
        // and Move Down stays visible.
        var courseCount: Int
        if (countCursor == null) {
            courseCount = 0
        } else {
            // The count comes back as text and is parsed. A value that does not parse gives 0, the
            // same as a null cursor.
            countCursor.moveToFirst()
            val countText = countCursor.getString(0)
            val countValue = countText.toIntOrNull()
            courseCount = countValue ?: 0
            countCursor.close()
        }
        // The last movable course can't be moved further down
        if (position == courseCount - 2) {
            menu.findItem(R.id.aMoveDown).isVisible = false
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        LoggerHolder.log(arrayOf<Any>())
        val context = context ?: return false

        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val id = info.id

        when (item.itemId) {
            R.id.aEditCourse -> {
                // Edit passes the row id, where add passes -1L.
                CardCourseUtils.showCourseDialog(id, null, context)
                return true
            }
            R.id.aDeleteCourse -> {
                val dialog = AlertDialog.Builder(activity)
                dialog.setCustomTitle(CardCourseUtils
                        .createLabelView(context,
                                R.string.qConfirmDeleteCourse))
                dialog.setMessage(R.string.qConfirmDeleteCourseMessage)
                // Like the card delete, this defers to MenuClickListener, here with the code 3.
                dialog.setPositiveButton(R.string.textDelete, MenuClickListener(
                        context, info, this, 3))
                dialog.setNegativeButton(R.string.textCancel, null)
                dialog.show()
                return true
            }
            R.id.aMoveUp -> {
                // true moves the course up, false moves it down.
                CardCourseUtils.moveCourse(context, id, true)
                return true
            }
            R.id.aMoveDown -> {
                CardCourseUtils.moveCourse(context, id, false)
                return true
            }
            else -> return false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        LoggerHolder.log(arrayOf<Any>())
        inflater.inflate(R.menu.menu_courses_options, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        LoggerHolder.log(arrayOf<Any>())
        if (!menuVisible) {
            menu.removeItem(R.id.aAddCourse)
            menu.removeItem(R.id.aImportCourses)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        LoggerHolder.log(arrayOf<Any>())
        val context = context ?: return false

        when (item.itemId) {
            R.id.aAddCourse -> {
                CardCourseUtils.showCourseDialog(-1L,
                        null, context)
                return true
            }
            R.id.aImportCourses -> {
                // ACTION_OPEN_DOCUMENT exists from API 19. Older devices get FileBrowserActivity
                // instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"

                    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/xml", "text/xml"))
                    // 6804 and 6803 must match the request codes handled in onActivityResult.
                    this.parentFragment?.startActivityForResult(intent, 6804, null)
                } else {
                    val intent = Intent(
                            "ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION",
                            null, activity, FileBrowserActivity::class.java)
                    // These extras hide unreadable files, show only .xml files, and set the
                    // browser's title.
                    intent.putExtra("ua.com.vassiliev.androidfilebrowser.showCannotRead", false)
                    intent.putExtra("ua.com.vassiliev.androidfilebrowser.filterExtension", ".xml")
                    intent.putExtra("ua.com.vassiliev.androidfilebrowser.activityTitle", resources
                            .getString(R.string.titleSelectScoreCourseFileDialog))
                    // With no parent fragment, the ?. call starts nothing and no result ever
                    // arrives.
                    this.parentFragment?.startActivityForResult(intent, 6803, null)
                }
                return true
            }
            else -> return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerHolder.log(arrayOf<Any>())
        // Every other request code, a non-OK result, or missing data gives null, and no import
        // starts.
        val courseUri: Uri? = when (requestCode) {
            6803 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Example: a returned path "/data/c.xml" becomes "file:/data/c.xml". If
                        // the extra is missing, Kotlin concatenates null as the text "null".
                        val newUri = "file:" +
                                data?.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet")
                        LoggerHolder.log()
                        Uri.parse(newUri)
                    }
                    else -> null
                }
            }
            6804 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null) {
                            // The picker's content URI. If it is null, courseUri is null too.
                            val newUri = data.data
                            LoggerHolder.log()
                            newUri
                        } else {
                            null
                        }
                    }
                    else -> null
                }
            }
            else -> null
        }

        if (courseUri != null) {
            val serviceIntent = Intent(activity, CourseImportService::class.java)
            // The service gets the URI as a string in the "uri" extra.
            serviceIntent.putExtra("uri", courseUri.toString())
            activity?.startService(serviceIntent)
        }
        // The base class is called after the import has been started, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        LoggerHolder.log(arrayOf<Any>())
        val projection = arrayOf(
                "_id",
                "name",
                "codes",
                "length",
                "climb",
                "courseType"
        )
        // "_id!=0" keeps course 0 out of the list, and ordering by sortOrder gives the order that
        // moveCourse changes. activity!! throws if the fragment is detached at this point.
        return CursorLoader(activity!!,
                EventProvider.coursesUri,
                projection, "_id!=0", null,
                "sortOrder")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        LoggerHolder.log(arrayOf<Any>())
        adapter?.swapCursor(cursor)

        // Only an empty result posts DeferredAction 2, after 200 ms.
        if (cursor.count <= 0) {
            // Fires 200 ms after an empty load. The code 2 is passed to DeferredAction together
            // with this fragment.
            listView.postDelayed(
                    DeferredAction(2, this), 200L)
        }

        val callbacks = this.callbacks
        if (callbacks != null) {
            val nCourses = cursor.count
            // The cast requires the host to be MainActivity; onAttach only checks for
            // CourseListListener.
            val activity = callbacks as MainActivity
            LoggerHolder.log()
            // Example: 7 rows put textCoursesCount formatted with 7 on the first tab. A null
            // firstTab skips this.
            activity.firstTab?.setText(activity.getString(R.string.textCoursesCount, nCourses))
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        LoggerHolder.log(arrayOf<Any>())
        // Drops the adapter's reference to the cursor when the loader resets.
        adapter?.swapCursor(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LoggerHolder.log(arrayOf<Any>())
        return inflater.inflate(R.layout.fragment_course_list, container, false)
    }

    override fun onDestroyOptionsMenu() {
        LoggerHolder.log(arrayOf<Any>())
    }

    override fun onDestroyView() {
        LoggerHolder.log(arrayOf<Any>())
        super.onDestroyView()
    }
}
