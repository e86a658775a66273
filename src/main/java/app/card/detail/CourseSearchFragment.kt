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

import androidx.fragment.app.H_2

import k1.a0_2

import X.a_2
import X.e_2

import Y.b_2

import adapter.CardCursorAdapter

import app.card.CardCourseUtils

import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.MainActivity
import se.lanbevik.soldarix.event.contentprovider.EventProvider

class CourseSearchFragment : H_2(), a_2 {
    var callbacks: MainCallbacks? = null
    var adapter: CardCursorAdapter? = null
    var query: String? = null
    var menuVisible = true
    var helper: a0_2? = null

    override fun C(view: View) {
        O()
        S()
    }

    override fun r(savedInstanceState: Bundle?) {
        LoggerHolder.a(arrayOf<Any>())
        super.r(savedInstanceState)
        S()
        Y.dividerHeight = 2

        LoggerHolder.a()
        val context = k()
        if (context != null) {
            e_2.c(this).d(0, Bundle.EMPTY, this)
            adapter = CardCursorAdapter(context)
            U(adapter)
        }
        S()
        Y.setOnCreateContextMenuListener(this)
    }

    override fun t(activity: Activity) {
        super.t(activity)
        // Throwing here makes a host that lacks MainCallbacks fail as soon as the fragment
        // attaches, not on the first callback.
        callbacks = if (activity is MainCallbacks) {
            activity
        } else {
            throw IllegalStateException("Activity must implement fragment's callbacks.")
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {
        LoggerHolder.a(arrayOf<Any>())
        super.onCreateContextMenu(menu, v, menuInfo)
        i()?.menuInflater?.inflate(R.menu.menu_cards_search_context, menu)
        val context = k() ?: return
        menu.setHeaderView(
                CardCourseUtils.createHeaderView(context, R.string.textRetrievedCard)
        )
    }

    override fun u(item: MenuItem): Boolean {
        LoggerHolder.a(arrayOf<Any>())
        val context = k() ?: return false

        // The menu comes from the list that r() registers, so menuInfo is an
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
                val dialog = AlertDialog.Builder(context)
                dialog.setCustomTitle(
                        CardCourseUtils
                                .createLabelView(context,
                                        R.string.qConfirmDeleteCard))
                dialog.setMessage(R.string.qConfirmDeleteCardMesage)
                // Nothing is deleted until the positive button is pressed; Cancel has no listener
                // and only dismisses the dialog.
                dialog.setPositiveButton(R.string.textDelete,
                        MenuClickListener(context, info, this, 1))
                dialog.setNegativeButton(R.string.textCancel, null)
                dialog.show()
                return true
            }
            else -> return false
        }
    }

    override fun T(l: ListView, v: View, id: Long) {
        // The cast requires the host to be MainActivity; t() only checks for MainCallbacks, so any
        // other host throws ClassCastException here.
        callbacks?.let { (it as MainActivity).showCardDetail(id, false) }
    }

    override fun B(menu: Menu) {
        LoggerHolder.a(arrayOf<Any>())
        // menuVisible only changes in Q. While it is false, the insert and search items are
        // removed from this menu.
        if (!menuVisible) {
            menu.removeItem(R.id.aInsert)
            menu.removeItem(R.id.aSearch)
        }
    }

    override fun Q(visible: Boolean) {
        LoggerHolder.a(arrayOf<Any>())
        super.Q(visible)
        menuVisible = visible
    }

    override fun w(menu: Menu, inflater: MenuInflater) {
        LoggerHolder.a(arrayOf<Any>())
        inflater.inflate(R.menu.menu_cards_search_options, menu)
        val filterMenu = menu.findItem(R.id.aSearch)
        val view = filterMenu.actionView
        val searchView = view as SearchView
        // A null or blank query leaves the SearchView collapsed. Otherwise the earlier query is
        // shown again without being submitted, and focus is cleared so the view stays expanded
        // without taking input.
        if (!query.isNullOrBlank()) {
            searchView.setQuery(query, false)
            searchView.isIconified = false
            searchView.clearFocus()
        }
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        searchView.setOnCloseListener(SearchCloseListener(this))
        searchView.setOnQueryTextFocusChangeListener(KeyboardFocusListener(this))
    }

    override fun A(item: MenuItem): Boolean {
        LoggerHolder.a(arrayOf<Any>())
        val context = k() ?: return false

        when (item.itemId) {
            R.id.aInsert -> {
                LoggerHolder.a()
                // 0L is passed where the context menu passes an existing card id.
                CardCourseUtils.showCardDialog(context, 0L)
                return true
            }
        }

        return false
    }

    override fun c(id: Int, args: Bundle?): b_2 {
        LoggerHolder.a(arrayOf<Any>())

        // A missing "query" argument, as in the first load with Bundle.EMPTY, lists every card,
        // newest _id first.
        query = args?.getString("query")
        if (query != null) {
            // Check if the query is solely numeric
            var numeric = true
            // An empty query keeps numeric true, so the filter becomes card LIKE '%%' OR extId =
            // ''. That matches every card whose number is not null.
            for (i in 0..query!!.length-1) {
                if (!Character.isDigit(query!![i])) {
                    numeric = false
                    break
                }
            }
            // Single quotes are doubled so the query stays inside the SQL string literals
            val escaped = query!!.replace("'", "''")
            var where: String
            // Example: "123" matches card 41235 or extId "123". "Ann" matches any name containing
            // Ann or extId "Ann". "O'Neil" is sent as O''Neil.
            if (numeric) {
                // For numeric queries, we only want to compare against the card
                // number, not the name.
                where = "CAST(card AS TEXT) LIKE '%" + escaped + "%' OR " +
                        "extId = '" + escaped + "'"
            } else {
                where = "name LIKE '%" + escaped + "%' OR " +
                        "extId = '" + escaped + "'"
            }
            LoggerHolder.a(arrayOf<Any>())
            return b_2(I(),
                    EventProvider.cardsUri,
                    CARDS_PROJECTION, where, null,
                    "_id DESC")
        }
        LoggerHolder.a()
        return b_2(I(),
                EventProvider.cardsUri,
                CARDS_PROJECTION, null,
                null, "_id DESC")
    }

    override fun x(inflater: LayoutInflater, container: ViewGroup?): View? {
        LoggerHolder.a(arrayOf<Any>())
        return inflater.inflate(R.layout.fragment_course_search, container, false)
    }

    override fun d(loader: b_2, data: Any) {
        val cursor = data as Cursor
        LoggerHolder.a(arrayOf<Any>())
        S()
        // This is read before swapCursor, so pos is the checked row of the previous contents.
        var pos = Y.checkedItemPosition
        LoggerHolder.a()

        adapter?.swapCursor(cursor)

        // Each load posts at most one of these delayed actions, and an empty result takes
        // precedence over the row-0 check.
        if (cursor.count <= 0) {
            S()
            Y.postDelayed(ListActionRunnable(this, 0), 200L)
        } else if (pos == 0 && (query == null || query!!.isBlank())) {
            LoggerHolder.a()
            S()
            Y.postDelayed(ListActionRunnable(this, 1), 200L)
        }

        val callbacks = this.callbacks
        if (callbacks != null) {
            val nCards = cursor.count
            // Same MainActivity requirement as in T.
            val activity = callbacks as MainActivity
            LoggerHolder.a()
            activity.cardsTab?.a(activity.getString(R.string.textCardsCount, nCards))
        }
    }

    override fun f(loader: b_2) {
        LoggerHolder.a(arrayOf<Any>())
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
