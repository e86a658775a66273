/*
 * Turns the cursor's current row into the text of its club column, the string a
 * SimpleCursorAdapter uses for that row.
 */
package app.card;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class ClubNameConverter implements SimpleCursorAdapter.CursorToStringConverter {
    @Override // android.widget.SimpleCursorAdapter.CursorToStringConverter
    public final CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("club"));
    }
}
