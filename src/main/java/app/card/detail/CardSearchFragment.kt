/*
 * Shows the card rows from EventProvider.cardsUri in a list, newest _id first, and can filter them
 * by a search string. onActivityCreated starts loader 0 and attaches a CardCursorAdapter.
 * onCreateLoader builds the where clause from its "query" argument and keeps that value in the
 * query field, which onLoadFinished and onCreateOptionsMenu read back. onLoadFinished swaps the
 * cursor into the adapter, may post a delayed ListActionRunnable, and writes the row count into
 * the host's second tab. Context-menu and list clicks pass the row _id on to CardCourseUtils or
 * MainActivity, and setUserVisibleHint decides through menuVisible whether insert and search
 * appear in the options menu.
 */
package app.card.detail

import app.logging.LoggerHolder

import android.app.Activity
import android.app.AlertDialog
import android.database.Cursor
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
import android.widget.SearchView

import androidx.fragment.app.ListFragment

import kotlinx.coroutines.Job

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import androidx.loader.content.CursorLoader

import adapter.CardCursorAdapter

import app.card.CardCourseUtils

import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.MainActivity
import se.lanbevik.soldarix.event.contentprovider.EventProvider

class CardSearchFragment : ListFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set in onAttach. onListItemClick and onLoadFinished skip their host calls while it is null.
     */
    @JvmField var callbacks: MainCallbacks? = null
    /**
     * Created in onActivityCreated only when a context exists. The loader callbacks use ?. so a
     * null adapter just drops the cursor.
     */
    var adapter: CardCursorAdapter? = null
    /**
     * Overwritten by each onCreateLoader call. The first loader gets Bundle.EMPTY, so it is null
     * until a loader is created with a "query" argument.
     */
    var query: String? = null
    var menuVisible = true
    @JvmField var searchJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LoggerHolder.log(arrayOf<Any>())
        super.onActivityCreated(savedInstanceState)
        listView.dividerHeight = 2

        LoggerHolder.log()
        val context = context
        if (context != null) {
            // Bundle.EMPTY has no "query" key, so this first loader takes the unfiltered branch of
            // onCreateLoader.
            LoaderManager.getInstance(this).initLoader(0, Bundle.EMPTY, this)
            adapter = CardCursorAdapter(context)
            listAdapter = adapter
        }
        // Registering the fragment makes a long press on a row call onCreateContextMenu, and the
        // selected item then carries an AdapterContextMenuInfo.
        listView.setOnCreateContextMenuListener(this)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Any other host fails at attach, so later code can expect callbacks to be set.
        callbacks = if (activity is MainCallbacks) {
            activity
        } else {
            throw IllegalStateException("Activity must implement fragment's callbacks.")
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {
        LoggerHolder.log(arrayOf<Any>())
        super.onCreateContextMenu(menu, v, menuInfo)
        // The menu is inflated before the context check, so a null context leaves a menu with
        // items but no header view.
        activity?.menuInflater?.inflate(R.menu.menu_cards_search_context, menu)
        val context = context ?: return
        menu.setHeaderView(
                CardCourseUtils.createLabelView(context, R.string.textRetrievedCard)
        )
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        LoggerHolder.log(arrayOf<Any>())
        val context = context ?: return false

        // The menu comes from the list that onActivityCreated registers, so menuInfo is an
        // AdapterContextMenuInfo and info.id is the card row's _id.
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val id = info.id
        when (item.itemId) {
            R.id.aShowData -> {
                CardCourseUtils.showCard(context, id)
                return true
            }
            R.id.aEditCard -> {
                CardCourseUtils.showCardDialog(context, id)
                return true
            }
            R.id.aSetCourse -> {
                CardCourseUtils.showCoursePicker(context, id)
                return true
            }
            R.id.aDeleteCard -> {
                // The delete itself waits for the dialog's positive button. MenuClickListener gets
                // the row's menu info, this fragment and the code 1. Cancel only closes the
                // dialog.
                val dialog = AlertDialog.Builder(context)
                dialog.setCustomTitle(
                        CardCourseUtils
                                .createLabelView(context,
                                        R.string.qConfirmDeleteCard))
                dialog.setMessage(R.string.qConfirmDeleteCardMesage)
                dialog.setPositiveButton(R.string.textDelete,
                        MenuClickListener(context, info, this, 1))
                dialog.setNegativeButton(R.string.textCancel, null)
                dialog.show()
                return true
            }
            else -> return false
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // The cast requires the host to be MainActivity; onAttach only checks for MainCallbacks, so any
        // other host throws ClassCastException here.
        callbacks?.let { (it as MainActivity).showCardDetail(id, false) }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        LoggerHolder.log(arrayOf<Any>())
        // menuVisible only changes in setUserVisibleHint. While it is false, the insert and search items are
        // removed from this menu.
        if (!menuVisible) {
            menu.removeItem(R.id.aInsert)
            menu.removeItem(R.id.aSearch)
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        LoggerHolder.log(arrayOf<Any>())
        super.setUserVisibleHint(visible)
        menuVisible = visible
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        LoggerHolder.log(arrayOf<Any>())
        inflater.inflate(R.menu.menu_cards_search_options, menu)
        val filterMenu = menu.findItem(R.id.aSearch)
        val view = filterMenu.actionView
        val searchView = view as SearchView
        // A non-blank saved query reopens the SearchView with that text. It is not submitted
        // (false), and focus is cleared so the field does not grab the keyboard. Null or blank
        // leaves the view iconified.
        if (!query.isNullOrBlank()) {
            searchView.setQuery(query, false)
            searchView.isIconified = false
            searchView.clearFocus()
        }
        // All three listeners receive this fragment.
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        searchView.setOnCloseListener(SearchCloseListener(this))
        searchView.setOnQueryTextFocusChangeListener(KeyboardFocusListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        LoggerHolder.log(arrayOf<Any>())
        val context = context ?: return false

        when (item.itemId) {
            R.id.aInsert -> {
                LoggerHolder.log()
                // Insert passes 0L, where aEditCard passes the row's _id.
                CardCourseUtils.showCardDialog(context, 0L)
                return true
            }
        }

        return false
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        LoggerHolder.log(arrayOf<Any>())

        // Null args or a missing key give null and the unfiltered loader below.
        query = args?.getString("query")
        if (query != null) {
            // Check if the query is solely numeric
            var numeric = true
            // Example: "1234" keeps numeric true; "12a4" sets it false at index 2. An empty string
            // runs the loop zero times, so it counts as numeric.
            for (i in 0..query!!.length-1) {
                if (!Character.isDigit(query!![i])) {
                    numeric = false
                    break
                }
            }
            // Single quotes are doubled so the query stays inside the SQL string literals
            val escaped = query!!.replace("'", "''")
            var where: String
            // Example: "0'Br" becomes "0''Br", which is not numeric, so the clause is name LIKE
            // '%0''Br%' OR extId = '0''Br'. Both branches also accept an exact extId match.
            if (numeric) {
                // For numeric queries, we only want to compare against the card
                // number, not the name.
                where = "CAST(card AS TEXT) LIKE '%" + escaped + "%' OR " +
                        "extId = '" + escaped + "'"
            } else {
                where = "name LIKE '%" + escaped + "%' OR " +
                        "extId = '" + escaped + "'"
            }
            LoggerHolder.log(arrayOf<Any>())
            // Values are written into the clause, so selectionArgs is null.
            return CursorLoader(requireContext(),
                    EventProvider.cardsUri,
                    CARDS_PROJECTION, where, null,
                    "_id DESC")
        }
        LoggerHolder.log()
        return CursorLoader(requireContext(),
                EventProvider.cardsUri,
                CARDS_PROJECTION, null,
                null, "_id DESC")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LoggerHolder.log(arrayOf<Any>())
        return inflater.inflate(R.layout.fragment_course_search, container, false)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        LoggerHolder.log(arrayOf<Any>())
        // This is read before swapCursor, so checkedPosition is the checked row of the previous contents.
        var checkedPosition = listView.checkedItemPosition
        LoggerHolder.log()

        adapter?.swapCursor(cursor)

        // An empty result posts ListActionRunnable 0 after 200 ms. A non-empty, unfiltered result
        // whose previously checked row was position 0 posts 1 instead. ListView reports -1 when
        // nothing is checked, so then nothing is posted.
        if (cursor.count <= 0) {
            listView.postDelayed(ListActionRunnable(this, 0), 200L)
        } else if (checkedPosition == 0 && (query == null || query!!.isBlank())) {
            LoggerHolder.log()
            listView.postDelayed(ListActionRunnable(this, 1), 200L)
        }

        val callbacks = this.callbacks
        if (callbacks != null) {
            val nCards = cursor.count
            // Same MainActivity requirement as in onListItemClick.
            val activity = callbacks as MainActivity
            LoggerHolder.log()
            // Example: 12 rows put the textCardsCount string formatted with 12 on the second tab.
            // A null secondTab skips this.
            activity.secondTab?.setText(activity.getString(R.string.textCardsCount, nCards))
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        LoggerHolder.log(arrayOf<Any>())
        // Drops the adapter's reference to the loader's cursor once the loader resets.
        adapter?.swapCursor(null)
    }

    companion object {
        @JvmField
        val CARDS_PROJECTION = arrayOf(
                "_id",
                "card",
                "name",
                "club",
                "startTime",
                "startTwd",
                "finishTime",
                "finishTwd",
                "resultTime",
                "status",
                "readoutTime",
                "course_id"
        )
    }
}
