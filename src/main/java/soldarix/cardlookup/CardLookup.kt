/*
 * Fills in the runner details for one card row by trying several sources in turn, each only while
 * no data has been found and only when its preference is enabled. The sources are other database
 * rows with the same card number, a card file chosen in the preferences, a web service, and
 * finally the name and club passed in from the card. The result is written back to the card row. A
 * course is then found or created when the data carries a course name, and a receipt may be
 * printed. The coroutine block runs the whole lookup synchronously, so every step runs in order on
 * the coroutine's thread.
 */
package soldarix.cardlookup

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import app.card.CardCourseUtils
import app.export.ExportUtils
import app.logging.LoggerHolder
import app.validation.FieldValidators
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import se.lanbevik.soldarix.event.contentprovider.EventProvider
import se.lanbevik.soldarix.event.service.CardFetcherService

/**
 * rowId is the card row that gets updated, and it is excluded from the duplicate search. name and
 * club are the values read from the card, used only as the last fallback.
 */
class CardLookup(val service: CardFetcherService, val cardNumber: Int, val rowId: Int, val name: String, val club: String) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /** Runs as the block of the coroutine CardFetcherService launches. */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        lookup()
        // Returns Unit without suspending, after lookup has finished all its blocking database,
        // file and network work.
        return Unit
    }

    fun lookup() {

        val prefs = service.prefs

        var cardData: CardData? = null
        val logger = LoggerHolder.getLogger()
        logger.log()

        if (prefs.getBoolean("pref_key_lookup_use_existing", true)) {

            // Search for runner in database
            val columns = arrayOf("name", "club", "extId")
            // Matches this card number but skips this row, and sorts by _id so the first cursor
            // row is the earliest other reading of the same card.
            val selectionArgs = arrayOf(Integer.toString(cardNumber), Integer.toString(rowId))
            val cursor = service.contentResolver.query(EventProvider.cardsUri, columns, "card=? AND _id!=?", selectionArgs, "_id ASC")
            if (cursor != null && cursor.moveToNext()) {
                logger.logEvent()
                val addNumberingToExistingRunner =
                    prefs.getBoolean("pref_key_lookup_addNumberingToExistingRunner", true)
                var name: String? = cursor.getString(cursor.getColumnIndex("name"))
                if (addNumberingToExistingRunner) {
                    // Strips any existing " #n" suffix before numbering. For example, with two
                    // other rows whose first is named "Anna Berg #2", the name becomes "Anna Berg
                    // #3", since cursor.count is 2.
                    val matcher = Pattern.compile("(.*) #\\d+").matcher(name!!)
                    if (matcher.matches()) {
                        name = matcher.group(1)
                    }
                    name = name + " #" + (cursor.count + 1)
                }
                val club: String? = cursor.getString(cursor.getColumnIndex("club"))
                val extId: String? = cursor.getString(cursor.getColumnIndex("extId"))
                // The cursor is closed on both branches, whether or not a row was found.
                cursor.close()
                cardData = CardData(
                    name ?: "",
                    club ?: "",
                    extId ?: ""
                )
            } else {
                cursor?.close()
            }
            cardData.toString()

            logger.logEvent()
        }

        val useCardFile = prefs.getBoolean("pref_key_use_cardFile", false)

        logger.logEvent()

        if (cardData == null && useCardFile) {
            var input: InputStream? = null
            try {
                // The preference holds a URI string that is opened through the content resolver
                // rather than as a file path.
                val inputFile = prefs.getString("pref_key_cardFile", "")
                val uri = Uri.parse(inputFile)
                input = service.contentResolver.openInputStream(uri)
                if (input != null) {
                    val reader = BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8192)
                    reader.use {
                        var line = it.readLine()
                        var firstLine = true // Detect and remove Byte order mark
                        // Reading stops at the first line for this card number, so later lines for
                        // the same number are ignored.
                        while (line != null && cardData == null) {
                            logger.log()
                            if (firstLine) {
                                // A byte order mark can only appear at the start of the file, so
                                // only the first line is checked.
                                if (line.isNotEmpty() && line[0] == '\uFEFF')
                                    line = line.substring(1)
                                firstLine = false
                            }
                            val match = FieldValidators.cardFileLineRegex.matchEntire(line)
                            if (match != null) {
                                // Lines whose first group is not an integer are skipped silently.
                                // Lines that do not match the regex are logged as failures at the
                                // else branch.
                                val id = match.groupValues[1].toIntOrNull()
                                if (id != null && id == cardNumber) {
                                    // Each field is decoded, then trimmed of spaces and control
                                    // characters, since trim removes every character at or below '
                                    // '.
                                    cardData = CardData(
                                        ExportUtils.decodeField(match.groupValues[2]).trim { it <= ' ' },
                                        ExportUtils.decodeField(match.groupValues[3]).trim { it <= ' ' },
                                        ExportUtils.decodeField(match.groupValues[4]).trim { it <= ' ' },
                                        ExportUtils.decodeField(match.groupValues[5]).trim { it <= ' ' }
                                    )
                                }
                            } else {
                                logger.logFailure()
                            }
                            line = it.readLine()
                        }
                    }
                }
            } catch (ignored: IOException) {
                ignored.printStackTrace()
            } catch (ignored: SecurityException) {
                ignored.printStackTrace()
            }

            cardData.toString()
            logger.log()
        }

        val useWebService = prefs.getBoolean("pref_key_use_webService", true)

        logger.log()

        if (cardData == null && useWebService) {

            run webService@{
                val connMgr = service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val connMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // Goes on if mobile data or wifi is connecting or connected. Otherwise it leaves
                // only the webService block, and the card-data fallback below still runs.
                if (connMobile?.state != NetworkInfo.State.CONNECTING && connMobile?.state != NetworkInfo.State.CONNECTED) {
                    val connWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (connWifi?.state != NetworkInfo.State.CONNECTING && connWifi?.state != NetworkInfo.State.CONNECTED) {
                        logger.logEvent()
                        return@webService
                    } else {
                        logger.logEvent()
                    }
                } else {
                    logger.logEvent()
                }

                var response = ""
                var urlConnection: HttpURLConnection? = null
                try {
                    // The address can be set; by default it is the card service's own.
                    val urlString = prefs.getString("pref_key_webService_url", "https://cards.example/soldarix/cards/") + cardNumber
                    val url = URL(urlString)

                    urlConnection = url.openConnection() as HttpURLConnection
                    // Only the read timeout is set here; the connect timeout keeps the
                    // connection's default.
                    urlConnection.readTimeout = 10000 /* milliseconds */
                    response = CardFetcherService.readStream(BufferedInputStream(urlConnection.getInputStream()))
                } catch (ex: Exception) {
                    response = ""
                    var msg = ex.localizedMessage
                    logger.log()
                } finally {
                    urlConnection?.disconnect()
                }
                logger.log()
                if (response.isNotEmpty()) {
                    // Splits on the platform line separator and drops trailing empty lines; only
                    // the first remaining line is parsed.
                    val lines = response.split(System.getProperty("line.separator")!!.toRegex())
                    val multiline = lines.dropLastWhile { it.isEmpty() }
                    if (multiline.isNotEmpty()) {
                        val line = multiline[0]
                        // The first field is not used. Three fields give name and club, four add
                        // extId, and any other count leaves cardData null. For example, "1234,
                        // Anna Berg, Club" gives the name "Anna Berg" and the club "Club".
                        val parts = line.split(",".toRegex())
                        if (parts.size == 3) {
                            cardData = CardData(
                                parts[1].trim { it <= ' ' },
                                parts[2].trim { it <= ' ' }
                            )
                        } else if (parts.size == 4) {
                            cardData = CardData(
                                parts[1].trim { it <= ' ' },
                                parts[2].trim { it <= ' ' },
                                parts[3].trim { it <= ' ' }
                            )
                        }
                        LoggerHolder.getLogger().log()
                    }
                }
            }

        }

        logger.log()

        // Falls back to the name and club passed to the constructor.
        if (cardData == null && prefs.getBoolean("pref_key_use_cardData", true)) {
            // Use input from card
            cardData = CardData(name, club)
            logger.logEvent()
        }
        // Recorded before the empty default is substituted, so the receipt rules below see only
        // real results.
        val foundCard = cardData != null
        if (cardData == null) {
            cardData = CardData()
        }
        val contentValues = ContentValues()
        contentValues.put("name", cardData.name)
        contentValues.put("club", cardData.club)
        contentValues.put("extId", cardData.extId)
        // Overwrites name, club and extId on this row even when nothing was found, using whatever
        // the no-argument CardData holds.
        val uri = Uri.parse(EventProvider.cardsUri.toString() + "/" + rowId)
        service.contentResolver.update(uri, contentValues, null, null)

        logger.logEvent()

        if (cardData.courseName.isNotEmpty()) {
            var courseId = CardCourseUtils.getCourseIdByName(service, cardData.courseName)
            // A negative id means no course has that name. A course is then inserted with no codes
            // and the next sort order, and its id is parsed from the returned URI.
            if (courseId < 0) { // New course
                val contentValues = ContentValues()
                contentValues.put("name", cardData.courseName.trim())
                contentValues.put("codes", "")
                contentValues.put("useStartTime", false)
                contentValues.put("sortOrder", CardCourseUtils.getNextSortOrder(service))
                val courseUri = service.contentResolver.insert(EventProvider.coursesUri, contentValues)
                courseId = ContentUris.parseId(courseUri!!)
            }
            CardCourseUtils.updateCardCourse(service, rowId.toLong(), courseId)
            logger.logEvent()
        }

        var printReceipt = false
        // "auto1" prints only found cards that have punches, "auto2" prints any found card, and
        // "auto3" always prints. "man" and any other value print nothing here.
        val whenPrint = prefs.getString("pref_key_receipt_whenPrint", "man")
        val cardId = rowId.toLong()
        val card = CardCourseUtils.getCard(service, cardId)
        // When the card cannot be read back, isPunchless is false, so "auto1" still prints a found
        // card.
        val isPunchless = card != null && card.punches.isEmpty()
        when {
            "auto1" == whenPrint && foundCard && !isPunchless -> // Print if found, but not for punchless cards
                printReceipt = true

            "auto2" == whenPrint && foundCard -> // Print if found, also for punchless cards
                printReceipt = true

            "auto3" == whenPrint -> // Print even if not found
                printReceipt = true

        }
        if (printReceipt) {
            service.printCard(cardId)
        }
    }
}
