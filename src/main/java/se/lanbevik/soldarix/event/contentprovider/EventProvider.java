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
    public static final UriMatcher uriMatcher;
    /** Columns of the cursor returned for result_courses/#. */
    public static final String[] columns;
    public EventDbHelper dbHelper;
    
    static
    {
        coursesUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/courses");
        cardsUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/cards");
        compUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/comp");
        resultCoursesUri = Uri.parse("content://se.lanbevik.soldarix.event.db.provider.lite/result_courses");
        uriMatcher = new UriMatcher(-1);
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
    
    public static void checkProjection(String[] strArr, String[] strArr2)
    {
        if (strArr2 != null) {
            Set<String> requested = ArraysKt.toSet(strArr2);
            Set<String> available = ArraysKt.toSet(strArr);
            if (!available.containsAll(requested)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
    
    public final void reloadDatabase()
    {
        Context context = getContext();
        // The old helper's database is closed before the new helper replaces it.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new EventDbHelper(context);
        Context context2 = getContext();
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
    
    @Override
    public final Bundle call(String str, String str2, Bundle bundle)
    {
        LoggerHolder logger = LoggerHolder.logger;
        Object[] objArr = new Object[0];
        logger.getClass();
        LoggerHolder.log(objArr);
        if (str.equalsIgnoreCase("execSql")) {
            EventDbHelper eventDbHelper = dbHelper;
            SQLiteDatabase db = eventDbHelper.getWritableDatabase();
            db.execSQL(str2);
        }
        else {
            str.equalsIgnoreCase("rawQuery");
        }
        return null;
    }
    
    @Override
    public final int delete(Uri uri, String str, String[] strArr)
    {
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase sQLiteDatabase = eventDbHelper.getWritableDatabase();
        String lastPathSegment = uri.getLastPathSegment();
        int match = uriMatcher.match(uri);
        int delete;
        if (match == 10) {
            delete = sQLiteDatabase.delete("courses", str, strArr);
        }
        else if (match == 20) {
            if (TextUtils.isEmpty(str)) {
                StringBuilder sb = new StringBuilder();
                sb.append("_id");
                sb.append('=');
                sb.append(lastPathSegment);
                delete = sQLiteDatabase.delete("courses", sb.toString(), null);
            }
            else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("_id");
                sb2.append('=');
                sb2.append(lastPathSegment);
                sb2.append(" and ");
                sb2.append('(');
                sb2.append(str);
                sb2.append(')');
                delete = sQLiteDatabase.delete("courses", sb2.toString(), strArr);
            }
        }
        else if (match == 30) {
            delete = sQLiteDatabase.delete(CardsTable.TABLE_NAME, str, strArr);
        }
        else if (match != 40) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        else {
            if (TextUtils.isEmpty(str)) {
                String str9 = CardsTable.TABLE_NAME;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("_id");
                sb3.append('=');
                sb3.append(lastPathSegment);
                delete = sQLiteDatabase.delete(str9, sb3.toString(), null);
            }
            else {
                String str10 = CardsTable.TABLE_NAME;
                StringBuilder sb4 = new StringBuilder();
                sb4.append("_id");
                sb4.append('=');
                sb4.append(lastPathSegment);
                sb4.append(' ');
                sb4.append("and");
                sb4.append(' ');
                sb4.append('(');
                sb4.append(str);
                sb4.append(')');
                delete = sQLiteDatabase.delete(str10, sb4.toString(), strArr);
            }
        }
        final LoggerHolder logger = LoggerHolder.logger;
        Context context = this.getContext();
        ContentResolver contentResolver = null;
        Context context1 = this.getContext();
        if (context1 != null) {
            contentResolver = context1.getContentResolver();
        }
        Objects.requireNonNull(context);
        Objects.requireNonNull(contentResolver);
        uri.toString();
        final Object[] objArr = new Object[0];
        logger.getClass();
        LoggerHolder.log(objArr);
        final Context context2 = this.getContext();
        if (context2 != null) {
            final ContentResolver contentResolver1 = context2.getContentResolver();
            if (contentResolver1 != null) {
                contentResolver1.notifyChange(uri, null);
            }
        }
        return delete;
    }
    
    @Override
    public final String getType(Uri uri)
    {
        return null;
    }
    
    @Override
    public final Uri insert(Uri uri, ContentValues contentValues)
    {
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase db = eventDbHelper.getWritableDatabase();
        Uri parse;
        int match = uriMatcher.match(uri);
        if (match == 10) {
            parse = Uri.parse("courses/" + db.insert("courses", null, contentValues));
        }
        else if (match != 30) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        else {
            String str3 = CardsTable.TABLE_NAME;
            parse = Uri.parse("cards/" + db.insert(str3, null, contentValues));
        }
        final LoggerHolder logger = LoggerHolder.logger;
        Context context = this.getContext();
        ContentResolver contentResolver = null;
        Context context1 = this.getContext();
        if (context1 != null) {
            contentResolver = context1.getContentResolver();
        }
        Objects.requireNonNull(context);
        Objects.requireNonNull(contentResolver);
        uri.toString();
        final Object[] objArr = new Object[0];
        logger.getClass();
        LoggerHolder.log(objArr);
        final Context context2 = this.getContext();
        if (context2 != null) {
            final ContentResolver contentResolver1 = context2.getContentResolver();
            if (contentResolver1 != null) {
                contentResolver1.notifyChange(uri, null);
            }
        }
        return parse;
    }
    
    @Override
    public final boolean onCreate()
    {
        Context context = getContext();
        dbHelper = new EventDbHelper(context);
        return true;
    }
    
    @Override
    public final Cursor query(Uri uri, String[] strArr, String str,
            String[] strArr2, String str2)
    {
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        final int match = uriMatcher.match(uri);
        if (match != 10) {
            if (match != 20) {
                if (match != 30) {
                    if (match != 40) {
                        if (match == 50) {
                            checkProjection(CompTable.COLUMNS, strArr);
                            sQLiteQueryBuilder.setTables("Competition");
                            StringBuilder sb = new StringBuilder();
                            sb.append("_id");
                            sb.append('=');
                            sb.append(uri.getLastPathSegment());
                            sQLiteQueryBuilder.appendWhere(sb.toString());
                        }
                        else if (match == 80) {
                            LoggerHolder logger = LoggerHolder.logger;
                            uri.toString();
                            Object[] objArr2 = new Object[0];
                            logger.getClass();
                            LoggerHolder.log(objArr2);
                            ResultCache cache = ResultCache.getInstance(getContext());
                            String lastPathSegment = uri.getLastPathSegment();
                            final Iterable<PlacedResult> placements = cache.queryCourseResults(Long.parseLong(lastPathSegment));
                            final MatrixCursor matrixCursor = new MatrixCursor(columns);
                            for (final PlacedResult placedResult : placements) {
                                final String place = placedResult.place;
                                final ResultBase result = (ResultBase) placedResult.result;
                                final Object _id = result.cardId;
                                final Object _card = result.cardNumber;
                                final Object _status = result.getStatus().ordinal();
                                final Object _resultTime = result.getFormattedTime(false);
                                final Object _name = result.name;
                                final Object _club = result.club;
                                final Object[] objArray = {_id, _card, _status, _resultTime, _name, _club};
                                final Collection<Object> all = new ArrayList<Object>(Arrays.asList(objArray));
                                final List<Object> row = new ArrayList<Object>((all.size() + 1));
                                row.addAll(all);
                                row.add(place);
                                matrixCursor.addRow(row);
                            }
                            final Context context = this.getContext();
                            matrixCursor.setNotificationUri(context.getContentResolver(), uri);
                            final LoggerHolder logger1 = LoggerHolder.logger;
                            final Object[] objArr = new Object[0];
                            logger1.getClass();
                            LoggerHolder.log(objArr);
                            return matrixCursor;
                        }
                        else {
                            throw new IllegalArgumentException("Unknown URI: " + uri);
                        }
                    }
                    else {
                        checkProjection(CardsTable.COLUMNS, strArr);
                        sQLiteQueryBuilder.setTables(CardsTable.TABLE_NAME);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("_id");
                        sb2.append('=');
                        sb2.append(uri.getLastPathSegment());
                        sQLiteQueryBuilder.appendWhere(sb2.toString());
                    }
                }
                else {
                    sQLiteQueryBuilder.setTables(CardsTable.TABLE_NAME);
                }
            }
            else {
                checkProjection(CoursesTable.COLUMNS, strArr);
                sQLiteQueryBuilder.setTables("courses");
                StringBuilder sb3 = new StringBuilder();
                sb3.append("_id");
                sb3.append('=');
                sb3.append(uri.getLastPathSegment());
                sQLiteQueryBuilder.appendWhere(sb3.toString());
            }
        }
        else {
            sQLiteQueryBuilder.setTables("courses");
        }
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase db = eventDbHelper.getReadableDatabase();
        final Cursor query = sQLiteQueryBuilder
                .query(db, strArr, str, strArr2, null, null, str2);
        final Context context2 = getContext();
        final ContentResolver contentResolver = context2.getContentResolver();
        query.setNotificationUri(contentResolver, uri);
        return query;
    }
    
    @Override
    public final int update(Uri uri, ContentValues contentValues,
            String str, String[] strArr)
    {
        EventDbHelper eventDbHelper = dbHelper;
        SQLiteDatabase sQLiteDatabase = eventDbHelper.getWritableDatabase();
        int replace;
        String str9;
        String str10;
        String lastPathSegment = uri.getLastPathSegment();
        int match = uriMatcher.match(uri);
        if (match != 10) {
            if (match != 20) {
                if (match != 30) {
                    if (match != 40) {
                        if (match != 50) {
                            throw new IllegalArgumentException("Unknown URI: " + uri);
                        }
                        replace = (int) sQLiteDatabase
                                .replace("Competition", null, contentValues);
                    }
                    else {
                        if (TextUtils.isEmpty(str)) {
                            String str11 = CardsTable.TABLE_NAME;
                            StringBuilder sb = new StringBuilder();
                            str9 = "_id";
                            sb.append(str9);
                            sb.append('=');
                            sb.append(lastPathSegment);
                            replace = sQLiteDatabase
                                    .update(str11, contentValues, sb.toString(), null);
                        }
                        else {
                            str9 = "_id";
                            String str12 = CardsTable.TABLE_NAME;
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(str9);
                            sb2.append('=');
                            sb2.append(lastPathSegment);
                            sb2.append(' ');
                            sb2.append("and");
                            sb2.append(' ');
                            sb2.append('(');
                            sb2.append(str);
                            sb2.append(')');
                            replace = sQLiteDatabase
                                    .update(str12, contentValues, sb2.toString(), strArr);
                        }
                    }
                }
                else {
                    replace = sQLiteDatabase
                            .update(CardsTable.TABLE_NAME, contentValues, str, strArr);
                }
            }
            else {
                str9 = "_id";
                if (TextUtils.isEmpty(str)) {
                    String str13 = "courses";
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(str9);
                    sb3.append('=');
                    sb3.append(lastPathSegment);
                    replace = sQLiteDatabase.update(str13, contentValues, sb3.toString(), null);
                }
                else {
                    str10 = "courses";
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(str9);
                    sb4.append('=');
                    sb4.append(lastPathSegment);
                    sb4.append(' ');
                    sb4.append("and");
                    sb4.append(' ');
                    sb4.append('(');
                    sb4.append(str);
                    sb4.append(')');
                    replace = sQLiteDatabase.update(str10, contentValues, sb4.toString(), strArr);
                }
            }
        }
        else {
            replace = sQLiteDatabase.update("courses", contentValues, str, strArr);
        }
        final LoggerHolder logger = LoggerHolder.logger;
        Context context = this.getContext();
        ContentResolver contentResolver = null;
        Context context1 = this.getContext();
        if (context1 != null) {
            contentResolver = context1.getContentResolver();
        }
        Objects.requireNonNull(context);
        Objects.requireNonNull(contentResolver);
        uri.toString();
        final Object[] objArr = new Object[0];
        logger.getClass();
        LoggerHolder.log(objArr);
        final Context context2 = this.getContext();
        if (context2 != null) {
            final ContentResolver contentResolver1 = context2.getContentResolver();
            if (contentResolver1 != null) {
                contentResolver1.notifyChange(uri, null);
            }
        }
        return replace;
    }
}
