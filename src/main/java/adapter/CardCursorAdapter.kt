/*
 * Shows rows of a card cursor, where the row at position 0 uses a wider layout that also has club,
 * start time, finish time and place. newView picks the layout from the cursor position and stores
 * the row's TextViews in a ViewHolder tag. bindView reads the card and its cached result and fills
 * that holder. getItemViewType and getViewTypeCount keep the two layouts apart, so a recycled view
 * only goes to a row of the same kind. lastAnimatedId carries over between binds, so a new top
 * entry animates only once.
 */
package adapter

import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.format.Time
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CursorAdapter
import android.widget.TextView
import app.course.ResultCache
import app.logging.LoggerHolder
import app.net.NetUtils
import app.card.CardCourseUtils
import race.ResultBase
import se.lanbevik.soldarix.event.R
import dormerix.DormeRix
import kotlin.math.abs

/**
 * CursorAdapter for Card table
 *
 * @param context - used by the CursorAdapter constructor and for the layout inflater
 */
class CardCursorAdapter(context: Context) : CursorAdapter(context, null, 0) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /** Id of the card that was animated last */
    private var lastAnimatedId = -1L

    /**
     * The first flag comes from the cursor position, the same position 0 test that getItemViewType
     * uses, so the inflated layout always matches the view type of the row.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        LoggerHolder.log()

        val holder = ViewHolder()
        val first = cursor.position == 0

        val view =
            layoutInflater.inflate(if (first) R.layout.row_card_first else R.layout.row_card, parent, false)
        holder.first = first

        holder.name = view.findViewById<TextView>(R.id.card_item_name)
        holder.card = view.findViewById<TextView>(R.id.card_item_card)
        holder.time = view.findViewById<TextView>(R.id.card_item_time)
        holder.courseName = view.findViewById<TextView>(R.id.card_item_courseName)
        holder.readoutTime = view.findViewById<TextView>(R.id.card_item_readoutTime)
        // The four extra lookups run only for the first layout; on other rows those lateinit
        // fields stay unset, and reading them would throw.
        if (holder.first) {
            holder.club = view.findViewById<TextView>(R.id.card_item_club)
            holder.startTime = view.findViewById<TextView>(R.id.card_item_startTime)
            holder.finishTime = view.findViewById<TextView>(R.id.card_item_finishTime)
            holder.place = view.findViewById<TextView>(R.id.card_item_place)
        }
        view.tag = holder
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        LoggerHolder.log()

        try {
            val card: DormeRix = NetUtils.readCard(cursor)
            val cache = ResultCache.getInstance(context)
            // When the cache has no result for this card, the row is not rebound at all.
            val result: ResultBase = cache.getResult(card.id) ?: return

            val holder: ViewHolder = view.tag as ViewHolder

            holder.name.text = card.displayName
            holder.name.setTypeface(null, Typeface.BOLD) // Reset the typeface a recycled row may have changed.

            val cardNumber = card.cardNumber

            // Card numbers of zero or below show as an empty cell.
            holder.card.text = if (cardNumber > 0) cardNumber.toString() else ""
            holder.courseName.text = CardCourseUtils.getCourseName(context, card.courseId)

            val readoutTime = Time()
            // The stored readout string is parsed, normalized and shown as the date in
            // year-month-day form followed by the time as hours:minutes:seconds; the same Time is
            // reused below for the animation check.
            readoutTime.parse(card.readoutTime)
            readoutTime.normalize(true)
            holder.readoutTime.text = readoutTime.format("%F %T")

            val resultTime = result.getFormattedTime(false)

            holder.time.text = resultTime

            // Rows after the first one have fewer columns. Skip them.
            if (holder.first) {
                // A negative card start time means none was punched, so the course's start time is
                // used instead; the start-time map must hold an entry for card.courseId.
                val startTime: Int =
                    if (card.startTime < 0) CardCourseUtils.getStartTimes(context)[card.courseId]!!
                        .toInt() else CardCourseUtils.toAbsoluteTime(context, card.startTime, card.startTwd)
                // -1 marks a missing finish; it is never formatted, because the text falls back to
                // "--:--" below.
                val finishTime: Int = if (card.finishTime < 0) -1 else
                    CardCourseUtils.toAbsoluteTime(context, card.finishTime, card.finishTwd)

                holder.startTime.text = ResultCache.formatDuration(startTime, false, false)
                holder.finishTime.text = if (card.finishTime < 0) "--:--" else ResultCache.formatDuration(
                    finishTime,
                    false,
                    false
                )

                holder.club.text = card.club

                holder.place.text = ResultCache.getInstance(context).getPlaceLabel(card.id, card.courseId)

                // Animate new entry at the top position
                val now = Time()
                now.setToNow()
                val cardRead = readoutTime.toMillis(true)
                val dt = now.toMillis(true) - cardRead
                // A row animates when its readout lies within 2000 ms of now in either direction,
                // e.g. read 1500 ms ago gives dt 1500; a later rebind of the same card id is
                // skipped.
                if (abs(dt) < 2000 && card.id != lastAnimatedId) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.card_add_animation))
                    // To avoid re-starting animation
                    lastAnimatedId = card.id
                }
            } else {
                // "[Name], [Label]" with the name in bold
                if (card.club.isNotEmpty()) {
                    // Non-first rows switch to a normal typeface so that only the span is bold;
                    // with an empty club the name keeps the bold set above.
                    holder.name.setTypeface(null, Typeface.NORMAL)
                    val name: String = card.displayName
                    val nameWithLabel =
                        SpannableString(name + ", " + card.club)
                    // The span covers only the name, e.g. a 5-character name gets bold on
                    // characters 0 to 5 and the comma and club stay normal.
                    nameWithLabel.setSpan(
                        StyleSpan(Typeface.BOLD), 0, name.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.name.text = nameWithLabel
                }
            }
        } catch (e: CursorIndexOutOfBoundsException) {
            // On this exception the row keeps whatever text it showed before.
            LoggerHolder.error()
        }
    }

    /**
     * The first row has a layout of its own.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /** The row's views; club, start, finish and place exist only in the first row's layout. */
    private class ViewHolder {
        /**
         * Set once in newView; it decides which fields bindView may touch.
         */
        var first = false
        lateinit var name: TextView
        lateinit var card: TextView
        lateinit var time: TextView
        lateinit var courseName: TextView
        lateinit var readoutTime: TextView
        lateinit var club: TextView
        lateinit var startTime: TextView
        lateinit var finishTime: TextView
        lateinit var place: TextView
    }
}
