package app.card;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/**
 * Supplies the cursor behind club-name filtering; each call queries the cards with the typed text.
 */
public final class ClubFilterProvider implements FilterQueryProvider {
    public final Context context;

    public ClubFilterProvider(Context context) {
        super();
        this.context = context;
    }

    @Override // android.widget.FilterQueryProvider
    public final Cursor runQuery(CharSequence charSequence) {
        // The % on both sides lets LIKE match the text anywhere in a club name. A null filter
        // matches every club.
        String[] selectionArgs = {"%" + (charSequence == null ? "" : charSequence) + '%'};
        // The selection closes the WHERE clause early so that results are grouped by club.
        return this.context.getContentResolver().query(EventProvider.cardsUri, new String[]{"DISTINCT club", "_id"}, "club LIKE ? ) GROUP BY (club", selectionArgs, null);
    }
}
