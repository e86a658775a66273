/*
 * Loops without end, re-reading preferences on each pass so that changes take effect. When auto
 * export is on and its interval has passed, it runs AutoExportTask, shows a toast with the result
 * and then waits ten seconds. The loop only ends when its coroutine is cancelled.
 */
package app.autoexport

import android.preference.PreferenceManager
import android.widget.Toast
import app.logging.LoggerHolder
import app.result.Count
import app.result.Error
import app.result.Failure
import app.result.Outcome
import app.result.Success
import app.settings.ExportSettings
import app.settings.ExportSettingsReader
import app.text.parseIntOrNull
import app.text.splitOn
import kotlinx.coroutines.delay
import se.lanbevik.soldarix.event.R
import se.lanbevik.soldarix.event.activity.MainActivity

/**
 * Runs the automatic export whenever it is enabled and its interval has passed,
 * checking again every ten seconds.
 */
internal suspend fun autoExport(activity: MainActivity) {
    while (true) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        var result: Outcome = Count(0)
        if (prefs.getBoolean("pref_key_autoExport_isRunning", false)) {
            val interval = prefs.getInt("pref_key_autoExport_interval", 900)
            val lastExport = prefs.getLong("pref_key_autoExport_lastExport", 0)
            LoggerHolder.log()
            val nowData = ExportSettingsReader(ExportSettings.DEFAULT).read()

            // With lastExport 1000 and interval 900, export runs once now passes 1900; this loop
            // itself never updates lastExport.
            if (lastExport + interval < nowData.now) {
                val reports = prefs.getString("pref_key_autoExport_chosenReports", "") ?: ""
                val exportIds = reports.splitOn(",").mapNotNull { it.parseIntOrNull() }
                val baseUrl = prefs.getString("pref_key_autoExport_baseUrl", "") ?: ""
                val filePrefix = prefs.getString("pref_key_autoExport_filePrefix", "") ?: ""

                val task = AutoExportTask(ArrayList(exportIds), prefs, activity, filePrefix, baseUrl, interval)

                // Any Exception from invoke becomes a Failure, which fold turns into Error.
                val attempt = try {
                    Success(task.invoke())
                } catch (e: Exception) {
                    Failure(e)
                }

                // Success reports the number of chosen report ids, not anything invoke
                // returns.
                result = attempt.fold(
                    { exception -> Error(exception) },
                    { Count(exportIds.size) }
                )
            }
        }

        // Count(0) means no export ran or no report ids were chosen, and then no toast is shown.
        when (result) {
            is Error -> Toast.makeText(
                activity,
                activity.getString(R.string.toast_autoExport_fail),
                Toast.LENGTH_LONG
            ).show()
            is Count -> {
                if (result.value > 0) {
                    Toast.makeText(
                        activity,
                        activity.getString(
                            R.string.message_autoExport_success_strfmt,
                            result.value
                        ), Toast.LENGTH_SHORT
                    ).show()
                    LoggerHolder.log()
                }
            }
        }
        // delay suspends without blocking and is where cancellation stops the loop.
        delay(10000)
    }
}
