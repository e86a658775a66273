/*
 * Exposes the courses, cards and Competition tables, plus computed course results, through content
 * URIs that a static UriMatcher maps to integer codes. Each CRUD method picks a table from the
 * match code and narrows id URIs with an _id clause built from the last path segment. It runs the
 * operation through the EventDbHelper held in dbHelper and then notifies observers of the URI it
 * was given. Query registers that same URI on the cursor, so those notifications refresh open
 * cursors. reloadDatabase swaps in a fresh helper and notifies the three table URIs, while
 * result_courses/# is answered from ResultCache as an in-memory MatrixCursor.
 */
package se.lanbevik.soldarix.event.contentprovider;

import app.logging.LoggerHolder;

import app.course.ResultCache;
import app.course.PlacedResult;
import race.ResultBase;

import kotlin.collections.ArraysKt;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import se.lanbevik.soldarix.event.database.CardsTable;
import se.lanbevik.soldarix.event.database.CompTable;
import se.lanbevik.soldarix.event.database.CoursesTable;
import se.lanbevik.soldarix.event.database.EventDbHelper;

/**
 * Content provider used to access database.
 */
public final class EventProvider extends ContentProvider
{
    public static final Uri coursesUri;
    public static final Uri cardsUri;
    public static final Uri compUri;
    public static final Uri resultCoursesUri;
    /**
     * Codes are 10 courses, 20 courses/#, 30 cards, 40 cards/#, 50 comp/#, 70 result_courses and
     * 80 result_courses/#. Because # matches digits only, every id segment that reaches an _id
     * clause is numeric.
     */
    public static final UriMatcher uriMatcher;
    /** Columns of the cursor returned for result_courses/#. */
    public static final String[] columns;
    /**
     * Built in onCreate and replaced only by reloadDatabase. Every CRUD method reads it at call
     * time, so after a reload they all work through the new helper.
     */
    public EventDbHelper dbHelper;
    
    static
    {
        coursesUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/courses");
        cardsUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/cards");
        compUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/comp");
        resultCoursesUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/result_courses");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The row built in query fills these seven columns in this order, with place last.
        columns = new String[]{"_id", "card", "status", "resultTime", "name", "club", "place"};
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "courses", 10);
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "courses/#", 20);
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "cards", 30);
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "cards/#", 40);
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "comp/#", 50);
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "result_courses", 70);
        uriMatcher.addURI("se.lanbevik.soldarix.event.db.provider.lite", "result_courses/#", 80);
    }

    /** coursesUri and cardsUri under the names the exports read them by. */
    public static final Uri COURSES_URI = coursesUri;
    public static final Uri CARDS_URI = cardsUri;
    
    /**
     * Compares as sets, so column order and repeated names don't matter, and a null projection,
     * which asks for all columns, passes. For example, {"_id", "x"} checked against columns
     * lacking "x" throws IllegalArgumentException. In this class only the courses/#, cards/# and
     * comp/# queries call it.
     */
    public static void checkProjection(String[] knownColumns, String[] projection)
    {
        if (projection != null) {
            Set<String> requested = ArraysKt.toSet(projection);
            Set<String> available = ArraysKt.toSet(knownColumns);
            if (!available.containsAll(requested)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
    
    /**
     * Closes and replaces the helper, then notifies the courses, cards and comp URIs so cursors
     * registered on them are told to requery; result_courses is not notified here.
     */
    public final void reloadDatabase()
    {
        Context context = getContext();
        // The old helper's database is closed before the new helper replaces it.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new EventDbHelper(context);
        Context context2 = getContext();
        // Each notification is guarded against a null context or resolver, so a reload before the
        // provider is attached skips notifying instead of failing.
        if (context2 != null) {
            ContentResolver contentResolver = context2.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(coursesUri, null);
            }
        }
        Context context3 = getContext();
        if (context3 != null) {
            ContentResolver contentResolver2 = context3.getContentResolver();
            if (contentResolver2 != null) {
                contentResolver2.notifyChange(cardsUri, null);
            }
        }
        Context context4 = getContext();
        if (context4 != null) {
            ContentResolver contentResolver3 = context4.getContentResolver();
            if (contentResolver3 != null) {
                contentResolver3.notifyChange(compUri, null);
            }
        }
    }
    
    /**
     * Only a method named execSql, in any letter case, has an effect: arg runs as a single SQL
     * statement on the writable database. Every call returns null and no change notification is
     * sent.
     */
    @Override
    public final Bundle call(String method, String arg, Bundle extras)
    {
        LoggerHolder.log();
        if (method.equalsIgnoreCase("execSql")) {
            EventDbHelper eventDbHelper = dbHelper;
            SQLiteDatabase db = eventDbHelper.getWritableDatabase();
            db.execSQL(arg);
        }
        else {
            method.equalsIgnoreCase("rawQuery");
        }
        return null;
    }
    
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs)
    {
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase db = eventDbHelper.getWritableDatabase();
        String lastPathSegment = uri.getLastPathSegment();
        int match = uriMatcher.match(uri);
        int deleted;
        // Whole-table URIs pass the caller's selection straight through, so a null selection
        // deletes every row of the table.
        if (match == 10) {
            deleted = db.delete("courses", selection, selectionArgs);
        }
        else if (match == 20) {
            if (TextUtils.isEmpty(selection)) {
                // With no caller selection, the id alone forms the where clause and no args are
                // passed, since the clause has no placeholders.
                StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append('=');
                where.append(lastPathSegment);
                deleted = db.delete("courses", where.toString(), null);
            }
            else {
                // The caller's selection is wrapped in parentheses so an "or" inside it cannot
                // escape the id filter: courses/7 with "a=1 or b=2" becomes "_id=7 and (a=1 or
                // b=2)".
                StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append('=');
                where.append(lastPathSegment);
                where.append(" and ");
                where.append('(');
                where.append(selection);
                where.append(')');
                deleted = db.delete("courses", where.toString(), selectionArgs);
            }
        }
        else if (match == 30) {
            deleted = db.delete(CardsTable.TABLE_NAME, selection, selectionArgs);
        }
        else if (match != 40) {
            // Every other code ends here, including comp/#, both result_courses forms and
            // NO_MATCH.
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        else {
            if (TextUtils.isEmpty(selection)) {
                String table = CardsTable.TABLE_NAME;
                StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append('=');
                where.append(lastPathSegment);
                deleted = db.delete(table, where.toString(), null);
            }
            else {
                String table = CardsTable.TABLE_NAME;
                StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append('=');
                where.append(lastPathSegment);
                where.append(' ');
                where.append("and");
                where.append(' ');
                where.append('(');
                where.append(selection);
                where.append(')');
                deleted = db.delete(table, where.toString(), selectionArgs);
            }
        }
        Context context = this.getContext();
        ContentResolver contentResolver = null;
        Context context1 = this.getContext();
        if (context1 != null) {
            contentResolver = context1.getContentResolver();
        }
        // These checks run after the delete, so a missing context or resolver raises
        // NullPointerException with the rows already removed.
        Objects.requireNonNull(context);
        Objects.requireNonNull(contentResolver);
        uri.toString();
        LoggerHolder.log();
        final Context context2 = this.getContext();
        if (context2 != null) {
            final ContentResolver contentResolver1 = context2.getContentResolver();
            if (contentResolver1 != null) {
                // Only the exact URI passed in is notified, whether it names a whole table or a
                // single row.
                contentResolver1.notifyChange(uri, null);
            }
        }
        return deleted;
    }
    
    @Override
    public final String getType(Uri uri)
    {
        return null;
    }
    
    /**
     * Only courses (10) and cards (30) accept inserts. The returned URI is relative, holding just
     * the table name and the new row id, with no scheme or authority.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues contentValues)
    {
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase db = eventDbHelper.getWritableDatabase();
        Uri itemUri;
        int match = uriMatcher.match(uri);
        if (match == 10) {
            // A new course with row id 12 yields "courses/12"; SQLiteDatabase.insert returns -1 on
            // failure, which would yield "courses/-1".
            itemUri = Uri.parse("courses/" + db.insert("courses", null, contentValues));
        }
        else if (match != 30) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        else {
            String table = CardsTable.TABLE_NAME;
            itemUri = Uri.parse("cards/" + db.insert(table, null, contentValues));
        }
        Context context = this.getContext();
        ContentResolver contentResolver = null;
        Context context1 = this.getContext();
        if (context1 != null) {
            contentResolver = context1.getContentResolver();
        }
        Objects.requireNonNull(context);
        Objects.requireNonNull(contentResolver);
        uri.toString();
        LoggerHolder.log();
        final Context context2 = this.getContext();
        if (context2 != null) {
            final ContentResolver contentResolver1 = context2.getContentResolver();
            if (contentResolver1 != null) {
                contentResolver1.notifyChange(uri, null);
            }
        }
        return itemUri;
    }
    
    @Override
    public final boolean onCreate()
    {
        // Returns true so the provider counts as loaded; the helper built here serves every later
        // call until reloadDatabase replaces it.
        Context context = getContext();
        dbHelper = new EventDbHelper(context);
        return true;
    }
    
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        // Table URIs configure this builder and fall through to the shared query at the end.
        // result_courses/# returns early with its own cursor, and result_courses without an id
        // (70) throws like an unmatched URI.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        final int match = uriMatcher.match(uri);
        if (match != 10) {
            if (match != 20) {
                if (match != 30) {
                    if (match != 40) {
                        // comp/# reads the Competition row whose _id is the last segment, after
                        // validating the projection against CompTable.COLUMNS.
                        if (match == 50) {
                            checkProjection(CompTable.COLUMNS, projection);
                            builder.setTables("Competition");
                            StringBuilder where = new StringBuilder();
                            where.append("_id");
                            where.append('=');
                            where.append(uri.getLastPathSegment());
                            builder.appendWhere(where.toString());
                        }
                        else if (match == 80) {
                            uri.toString();
                            LoggerHolder.log();
                            ResultCache cache = ResultCache.getInstance(getContext());
                            String lastPathSegment = uri.getLastPathSegment();
                            // The segment is all digits, so it parses as a course id unless it
                            // exceeds the long range, in which case it throws
                            // NumberFormatException.
                            final Iterable<PlacedResult> placements = cache.queryCourseResults(Long.parseLong(lastPathSegment));
                            final MatrixCursor matrixCursor = new MatrixCursor(columns);
                            // One row per placed result, in the order the cache returns them; an
                            // empty result yields a cursor with no rows.
                            for (final PlacedResult placedResult : placements) {
                                final String place = placedResult.place;
                                final ResultBase result = (ResultBase) placedResult.result;
                                final Object _id = result.cardId;
                                final Object _card = result.cardNumber;
                                // The status is stored as its ordinal, so readers must map the
                                // integer back through the same enum order.
                                final Object _status = result.getStatus().ordinal();
                                final Object _resultTime = result.getFormattedTime(false);
                                final Object _name = result.name;
                                final Object _club = result.club;
                                final Object[] objArray = {_id, _card, _status, _resultTime, _name, _club};
                                final Collection<Object> all = new ArrayList<Object>(Arrays.asList(objArray));
                                // The six fixed values go into a list sized for seven, then place
                                // is appended; addRow needs exactly as many values as the seven
                                // names in columns.
                                final List<Object> row = new ArrayList<Object>((all.size() + 1));
                                row.addAll(all);
                                row.add(place);
                                matrixCursor.addRow(row);
                            }
                            final Context context = this.getContext();
                            // Registers the request URI so a notifyChange on it marks this cursor
                            // as changed.
                            matrixCursor.setNotificationUri(context.getContentResolver(), uri);
                            LoggerHolder.log();
                            return matrixCursor;
                        }
                        else {
                            throw new IllegalArgumentException("Unknown URI: " + uri);
                        }
                    }
                    else {
                        checkProjection(CardsTable.COLUMNS, projection);
                        builder.setTables(CardsTable.TABLE_NAME);
                        StringBuilder where = new StringBuilder();
                        where.append("_id");
                        where.append('=');
                        where.append(uri.getLastPathSegment());
                        builder.appendWhere(where.toString());
                    }
                }
                else {
                    // The whole cards table is queried without a projection check, while courses
                    // (10) likewise skips it.
                    builder.setTables(CardsTable.TABLE_NAME);
                }
            }
            else {
                checkProjection(CoursesTable.COLUMNS, projection);
                builder.setTables("courses");
                StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append('=');
                where.append(uri.getLastPathSegment());
                builder.appendWhere(where.toString());
            }
        }
        else {
            builder.setTables("courses");
        }
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase db = eventDbHelper.getReadableDatabase();
        // The builder ANDs its appended _id clause with the caller's selection; groupBy and having
        // are always null.
        final Cursor cursor = builder
                .query(db, projection, selection, selectionArgs, null, null, sortOrder);
        final Context context2 = getContext();
        final ContentResolver contentResolver = context2.getContentResolver();
        // Insert, update and delete notify this same URI, so a loader watching the cursor re-runs
        // the query after them.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }
    
    @Override
    public final int update(Uri uri, ContentValues contentValues,
            String selection, String[] selectionArgs)
    {
        // Updates courses (10, 20) or cards (30, 40), using the same id clause and parenthesised
        // selection as delete. comp/# (50) instead calls replace on the Competition table. Result
        // URIs and unmatched URIs throw.
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase db = eventDbHelper.getWritableDatabase();
        int updated;
        String idColumn;
        String coursesTable;
        String lastPathSegment = uri.getLastPathSegment();
        int match = uriMatcher.match(uri);
        if (match != 10) {
            if (match != 20) {
                if (match != 30) {
                    if (match != 40) {
                        if (match != 50) {
                            throw new IllegalArgumentException("Unknown URI: " + uri);
                        }
                        // replace inserts or overwrites a whole row from contentValues, ignoring
                        // the id segment and the selection. It returns the row's rowid, or -1 on
                        // error, rather than a count, and the cast passes that value on as the
                        // result.
                        updated = (int) db
                                .replace("Competition", null, contentValues);
                    }
                    else {
                        if (TextUtils.isEmpty(selection)) {
                            String table = CardsTable.TABLE_NAME;
                            StringBuilder where = new StringBuilder();
                            idColumn = "_id";
                            where.append(idColumn);
                            where.append('=');
                            where.append(lastPathSegment);
                            updated = db
                                    .update(table, contentValues, where.toString(), null);
                        }
                        else {
                            idColumn = "_id";
                            String table = CardsTable.TABLE_NAME;
                            StringBuilder where = new StringBuilder();
                            where.append(idColumn);
                            where.append('=');
                            where.append(lastPathSegment);
                            where.append(' ');
                            where.append("and");
                            where.append(' ');
                            where.append('(');
                            where.append(selection);
                            where.append(')');
                            updated = db
                                    .update(table, contentValues, where.toString(), selectionArgs);
                        }
                    }
                }
                else {
                    // A null selection on a whole-table URI updates every row of cards; courses
                    // (10) behaves the same way below.
                    updated = db
                            .update(CardsTable.TABLE_NAME, contentValues, selection, selectionArgs);
                }
            }
            else {
                idColumn = "_id";
                if (TextUtils.isEmpty(selection)) {
                    String table = "courses";
                    StringBuilder where = new StringBuilder();
                    where.append(idColumn);
                    where.append('=');
                    where.append(lastPathSegment);
                    updated = db.update(table, contentValues, where.toString(), null);
                }
                else {
                    coursesTable = "courses";
                    StringBuilder where = new StringBuilder();
                    where.append(idColumn);
                    where.append('=');
                    where.append(lastPathSegment);
                    where.append(' ');
                    where.append("and");
                    where.append(' ');
                    where.append('(');
                    where.append(selection);
                    where.append(')');
                    updated = db.update(coursesTable, contentValues, where.toString(), selectionArgs);
                }
            }
        }
        else {
            updated = db.update("courses", contentValues, selection, selectionArgs);
        }
        Context context = this.getContext();
        ContentResolver contentResolver = null;
        Context context1 = this.getContext();
        if (context1 != null) {
            contentResolver = context1.getContentResolver();
        }
        // As in delete, a missing context or resolver throws only after the rows have been
        // written.
        Objects.requireNonNull(context);
        Objects.requireNonNull(contentResolver);
        uri.toString();
        LoggerHolder.log();
        final Context context2 = this.getContext();
        if (context2 != null) {
            final ContentResolver contentResolver1 = context2.getContentResolver();
            if (contentResolver1 != null) {
                contentResolver1.notifyChange(uri, null);
            }
        }
        return updated;
    }
}
