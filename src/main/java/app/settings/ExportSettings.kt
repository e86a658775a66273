package app.settings

import org.threeten.bp.Clock

/** Where the auto-export takes the current time from. */
class ExportSettings(val clock: Clock) {
    companion object {
        @JvmField
        val DEFAULT = ExportSettings(Clock.systemUTC())
    }
}

/** The current time of an auto-export pass, in epoch seconds like pref_key_autoExport_lastExport. */
class ExportNow(val now: Long)

class ExportSettingsReader(private val settings: ExportSettings) {
    fun read(): ExportNow = ExportNow(settings.clock.instant().epochSecond)
}
