/*
 * Builds one editable row per control code in a list of punches, with a position label, a code
 * field, hour, minute and second fields, and insert and remove buttons. When getView gets no
 * recycled view, it inflates a row and caches the row's views in a TimeInputHolder stored as the
 * view's tag, together with one code watcher and one time watcher. Each bind detaches those
 * watchers, refreshes the buttons, labels and text from the item, and then reattaches the
 * watchers, so filling fields from data never reaches them as edits. The first row is treated as
 * start and the last as finish.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.card.CardCourseUtils
import app.card.ControlCode
import app.course.ResultCache
import app.logging.LoggerHolder
import se.lanbevik.soldarix.event.R

/**
 * ArrayAdapter keeps the passed list as its backing store, so adds, inserts and removes made
 * through the adapter change the caller's list.
 */
class EditablePunchAdapter(context: Context, objects: ArrayList<ControlCode>) :
    ArrayAdapter<ControlCode>(context, R.layout.row_edit_punch, objects) {

    init {
        LoggerHolder.logger.trace()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: TimeInputHolder
        LoggerHolder.logger.trace()
        val view: View
        // No recycled view, so the row is inflated and its holder built; the watchers are created
        // here once and kept for the life of the row view.
        if (convertView == null) {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.row_edit_punch, parent, false)
            holder = TimeInputHolder()
            holder.label = view.findViewById(R.id.cardEditPunch_pos)
            holder.codeV = view.findViewById(R.id.cardEditPunch_code)
            holder.timeHour = view.findViewById(R.id.cardEditPunch_timeHour)
            holder.timeMin = view.findViewById(R.id.cardEditPunch_timeMinute)
            holder.timeSec = view.findViewById(R.id.cardEditPunch_timeSecond)
            holder.pasteButton = view.findViewById(R.id.cardEditPunch_addButton)
            holder.clearButton = view.findViewById(R.id.cardEditPunch_delButton)
            holder.callbacks = ControlCodeWatcher(this@EditablePunchAdapter, holder.codeV)
            holder.watcher = TimeWatcher(this@EditablePunchAdapter, holder.timeHour, holder.timeMin, holder.timeSec)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as TimeInputHolder
            // Detached before any setText below, otherwise filling the fields from the new item
            // would fire the watchers as if the user had typed.
            holder.codeV.removeTextChangedListener(holder.callbacks)
            holder.timeHour.removeTextChangedListener(holder.watcher)
            holder.timeMin.removeTextChangedListener(holder.watcher)
            holder.timeSec.removeTextChangedListener(holder.watcher)
        }
        // Click listeners are replaced on every bind because they capture the row position, which
        // differs once a view is recycled.
        holder.pasteButton.setOnClickListener(InsertAfterClickListener(this, position))
        holder.clearButton.setOnClickListener(RemoveClickListener(position, holder, this))
        val controlCode = getItem(position)
        // The tags point the fields at the item now shown, because a recycled row previously
        // carried a different one.
        holder.codeV.tag = controlCode
        holder.timeHour.tag = controlCode
        if (controlCode != null) {
            // Branches are tried in order, so with a single item position 0 is labelled start, not
            // finish. With five items, rows 1 to 3 read "1.", "2." and "3.", and row 4 is finish
            // with its code and buttons hidden.
            when (position) {
                0 -> {
                    holder.label.text = context.getString(R.string.start)
                    holder.codeV.visibility = View.INVISIBLE
                    holder.pasteButton.visibility = View.VISIBLE
                    holder.clearButton.visibility = View.VISIBLE
                }
                count - 1 -> {
                    holder.label.text = context.getString(R.string.finish)
                    holder.codeV.visibility = View.INVISIBLE
                    holder.pasteButton.visibility = View.INVISIBLE
                    holder.clearButton.visibility = View.INVISIBLE
                }
                else -> {
                    holder.label.text = String.format("%d.", position)
                    holder.codeV.visibility = View.VISIBLE
                    holder.pasteButton.visibility = View.VISIBLE
                    holder.clearButton.visibility = View.VISIBLE
                }
            }
            holder.codeV.setText(controlCode.code)
            // A negative position leaves all three time fields blank.
            if (controlCode.position < 0) {
                holder.timeHour.setText("")
                holder.timeMin.setText("")
                holder.timeSec.setText("")
            } else {
                // The formatted duration is split on colons, and the first three parts are taken
                // as hour, minute and second in that order.
                val parts = CardCourseUtils
                    .toAbsoluteTime(context, controlCode.position, controlCode.distance)
                    .let { ResultCache.formatDuration(it, false, false) }
                    .split(":".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                holder.timeHour.setText(parts[0])
                holder.timeMin.setText(parts[1])
                holder.timeSec.setText(parts[2])
            }
        }

        // Reattached only after every field holds the item's values.
        holder.codeV.addTextChangedListener(holder.callbacks)
        holder.timeHour.addTextChangedListener(holder.watcher)
        holder.timeMin.addTextChangedListener(holder.watcher)
        holder.timeSec.addTextChangedListener(holder.watcher)

        return view
    }
}
