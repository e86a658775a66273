/*
 * Opens and versions the app's SQLite event database and lets an outside stream replace it
 * wholesale. The constructor stores the database path in a shared companion field. importDatabase
 * uses that field to overwrite the file byte for byte after closing the provider's open helper.
 * After a successful import, the provider reloads, cached results are cleared, competition row 0
 * is copied into default shared preferences, and the calling activity restarts.
 * updateCompetitionInfo later pushes those preferences back into row 0.
 */
package se.lanbevik.soldarix.event.database

import android.app.Activity
import android.content.ContentProviderClient
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.preference.PreferenceManager
import app.course.ResultCache
import app.logging.LoggerHolder
import result.Completed
import result.Error
import result.Result
import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.channels.ReadableByteChannel

/**
 * Schema version 20: SQLiteOpenHelper calls onCreate for a new file and onUpgrade when an existing
 * file reports a lower version.
 */
class EventDbHelper(context: Context) :
    SQLiteOpenHelper(context, "siEvent.db", null, 20) {

    init {
        val sdcardDir: String = context.resources.getString(R.string.sdcard_dir)
        // Sets the companion field that importDatabase reads, so a helper must be constructed
        // before any import runs.
        databaseFile = context.getDatabasePath("siEvent.db")
    }

    override fun onCreate(db: SQLiteDatabase) {
        LoggerHolder.logger.log()
        db.execSQL(CoursesTable.CREATE_SQL)
        db.execSQL(CardsTable.CREATE_SQL)
        db.execSQL(CompTable.CREATE_SQL)
        LoggerHolder.trace()

        // Seeds a course row with _id 0, so a course id of zero resolves to a named placeholder
        // course.
        val noCourse = ContentValues()
        noCourse.put("_id", 0)
        noCourse.put("name", "Ingen bana")
        noCourse.put("codes", "")
        noCourse.put("useStartTime", false)
        noCourse.put("sortOrder", 0)
        db.insert("courses", null, noCourse)

        LoggerHolder.trace()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LoggerHolder.logger.log()
        LoggerHolder.trace()

        // Runs each version step above oldVersion in ascending order, so upgrading from 17 to 20
        // applies steps 18 and 19 here; versions without a branch do nothing.
        for (version in oldVersion + 1..newVersion) {
            when(version) {
                18 -> db.execSQL("ALTER TABLE courses ADD COLUMN climb INTEGER DEFAULT 0")
                19 -> {
                    db.execSQL("ALTER TABLE courses ADD COLUMN courseType TEXT")
                    db.execSQL("ALTER TABLE courses ADD COLUMN sortOrder INTEGER")
                    // Must follow the ADD COLUMN above; courses with _id 1, 2 and 3 get sortOrder
                    // 10, 20 and 30.
                    db.execSQL("UPDATE courses SET sortOrder = _id*10")
                }
            }
        }

        LoggerHolder.logger.log()

        // A second pass for the cards table; upgrading from 17 to 20 adds statusFixed at step 18
        // and extId at step 20.
        for (version in oldVersion + 1..newVersion) {
            when(version)
            {
                18 -> db.execSQL("ALTER TABLE ${CardsTable.TABLE_NAME} ADD COLUMN statusFixed INTEGER DEFAULT 0")
                20 -> db.execSQL("ALTER TABLE ${CardsTable.TABLE_NAME} ADD COLUMN extId TEXT")
            }
        }

        LoggerHolder.logger.log()
    }

    companion object {
        lateinit var databaseFile: File

        fun importDatabase(context: Context, inputStream: InputStream): Result<Unit> {
            val client: ContentProviderClient? =
                context.contentResolver.acquireContentProviderClient("se.lanbevik.soldarix.event.db.provider.lite")
            // Needs the provider to run in this process; if no client is acquired or its provider
            // is not an EventProvider, this cast throws.
            val eventProvider: EventProvider = client?.localContentProvider as EventProvider
            // Close the open database before its file is overwritten
            val dbHelper = eventProvider.dbHelper
            dbHelper?.close()

            try {
                val inStream = inputStream
                val oldDb = FileOutputStream(databaseFile)

                val dst: FileChannel = oldDb.channel
                val src: ReadableByteChannel = Channels.newChannel(inStream)
                // Copies as many bytes as available() reports, written from offset zero of the
                // database file.
                dst.transferFrom(src, 0, inStream.available().toLong())
                src.close()
                dst.close()
                oldDb.close()

                LoggerHolder.logger.log()

            } catch (exp: Exception) {
                exp.printStackTrace()
                // On failure returns an Error with the exception's message, or an empty string,
                // and skips every step below.
                return Error(exp.localizedMessage ?: "")
            }

            // Reopens the database from the new file before the client is released.
            eventProvider.reloadDatabase()
            client?.release()

            val resultCache: ResultCache = ResultCache.getInstance(context)
            // Clears cached results computed from the replaced database.
            resultCache.clear()

            databaseFile.length()
            LoggerHolder.trace()
            LoggerHolder.trace()

            // Competition data sits in row 0 of the competition table, the same row
            // updateCompetitionInfo writes.
            val uri = Uri.parse(EventProvider.compUri.toString() + "/0")
            context.contentResolver.query(uri, null, null, null, null).apply {
                if(this != null && moveToFirst()) {
                    val name = getString(getColumnIndex("name"))
                    val date = getString(getColumnIndex("date"))
                    val start = getString(getColumnIndex("zeroTime"))

                    // Empty values are stored as null
                    val compDate = date?.takeIf{ it.isNotEmpty() }
                    val startTime = start?.takeIf{ it.isNotEmpty() }

                    // commit writes synchronously, so the preferences hold the imported values
                    // before the activity restarts; putting null for a key removes it.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
                        putString("pref_key_comp_name", name.trim())
                        putString("pref_key_comp_date", compDate)
                        putString("pref_key_comp_start_time", startTime)
                        commit()
                    }

                    LoggerHolder.trace()
                    this.close()
                } else {
                    this?.close()
                }
            }

            // Restart the activity with its original intent
            val activity = context as Activity
            // Requires context to be an Activity; it is finished and a new instance is started
            // with the same intent.
            val intent: Intent = activity.intent
            activity.finish()
            context.startActivity(intent)

            return Completed(Unit)
        }

        fun showImportDbDialog(context: Context, uri: Uri) {
            uri.toString()
            LoggerHolder.logger.log()
            val importResult = try {
                // The task runs on the calling thread, and any exception it throws is wrapped in
                // Error instead of propagating.
                Completed(ImportDbFromUriTask(context, uri).invoke())
            } catch (e: Exception) {
                Error(e)
            }
            importResult.onComplete(ExceptionToastAction(context))
        }


        fun updateCompetitionInfo(activity: Context, name: String) {
            LoggerHolder.logger.log()
            val defaultSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
            // Missing keys read as empty strings; an empty date that importDatabase stored as
            // null, which removed the key, comes back here as "".
            val date = defaultSharedPreferences.getString("pref_key_comp_date", "")
            val zeroTime = defaultSharedPreferences.getString("pref_key_comp_start_time", "")

            val values = ContentValues()
            values.put("_id", 0)
            values.put("name", name)
            values.put("date", date)
            values.put("zeroTime", zeroTime)

            // Updates only row 0 through the provider, the row importDatabase copied into
            // preferences.
            activity.contentResolver.update(Uri.parse(EventProvider.compUri.toString() + "/0"), values, null, null)
            LoggerHolder.trace()
        }
    }
}
