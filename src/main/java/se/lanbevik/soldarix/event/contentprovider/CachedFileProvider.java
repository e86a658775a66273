/*
 * Hands out files from the app's cache folder as read-only descriptors. onCreate registers one
 * pattern under the mailattach authority, and that pattern matches a single path segment. openFile
 * accepts only URIs matching that pattern. It maps the last segment to a file directly inside the
 * cache folder and opens it read-only, whatever mode is asked for. Query, insert, update, delete
 * and getType do nothing and return null or 0.
 */
package se.lanbevik.soldarix.event.contentprovider;

import app.logging.LoggerHolder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Provides access to local files. Is used to for example attach files in emails.
 */
public final class CachedFileProvider extends ContentProvider
{
    public UriMatcher uriMatcher;
    
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }
    
    @Override
    public final String getType(Uri uri)
    {
        return null;
    }
    
    @Override
    public final Uri insert(Uri uri, ContentValues contentValues)
    {
        return null;
    }
    
    @Override
    public final boolean onCreate()
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The "*" pattern matches exactly one segment of any text, so a URI with nested segments
        // gets NO_MATCH and openFile rejects it.
        uriMatcher.addURI("se.lanbevik.soldarix.event.mailattach.provider.lite", "*", 1);
        return true;
    }
    
    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode)
    throws FileNotFoundException
    {
        uri.getLastPathSegment();
        uri.toString();
        LoggerHolder.log();
        // Code 1 is the only code registered, so any other value means the URI does not have the
        // single-segment form.
        if (uriMatcher.match(uri) != 1) {
            uri.toString();
            LoggerHolder.log();
            throw new FileNotFoundException("Unsupported uri: " + uri);
        }
        Context context = getContext();
        String path = context.getCacheDir().toString() + File.separator + uri.getLastPathSegment();
        // Only a plain file name is served, so the path stays inside the cache folder.
        if (!new File(path).getParentFile().equals(context.getCacheDir()) || uri.getLastPathSegment().equals("..")) {
            // A last segment of ".." builds cacheDir/.., whose parent is still the cache folder,
            // so the parent test alone would pass it; the name test rejects it.
            throw new FileNotFoundException("Unsupported uri: " + uri);
        }
        // The mode argument is ignored; the descriptor is always read-only, and a missing file
        // raises FileNotFoundException from open.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
    
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        return null;
    }
    
    @Override
    public final int update(Uri uri, ContentValues contentValues,
    String selection, String[] selectionArgs)
    {
        return 0;
    }
}
