/*
 * Runs an Android service that talks to a station over a USB serial link and turns its replies
 * into card records. onStartCommand opens the first permitted USB device that matches the loaded
 * vendor and product filter. processBytes splits received bytes into SiPacket frames and passes
 * each complete one to handleCommand. For card codes, handleCommand requests further data blocks,
 * keeps them in the mBlock fields and, once a card is whole, sends C_ACK and calls showCard.
 * sendCommandAndWait pairs a write with a semaphore that handleCommand releases on codes 0x83,
 * 0xF0 and 0xF1.
 */
package se.lanbevik.soldarix.event

import app.logging.LoggerHolder

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import background.ServiceBinder
import background.ServiceTask
import app.course.EventHelper
import app.card.CardCourseUtils
import app.net.CallbackAdapter
import app.net.TaskRunnable
import com.vmadalin.easypermissions.EasyPermissions
import se.lanbevik.soldarix.event.activity.MainActivity
import dormerix.DormeRix
import dormerix.SiPacket
import app.time.PunchStatus
import usbserial.SerialDevice
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class SIService : Service() {
    /**
     * Every client that binds gets the same ServiceBinder instance, created with the service.
     */
    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    /**
     * Set in onCreate. Before that it is null, and the ?. calls in buildNotification and onDestroy
     * then skip posting or cancelling.
     */
    @JvmField
    var notificationHelper: NotificationManagerCompat? = null
    /**
     * Created in onStartCommand only after a serial device opens. Until then, showCard's messages
     * are dropped by its ?. call.
     */
    @JvmField
    var mHandler: Handler? = null
    /**
     * Holds the tail of a buffer whose next frame was not yet complete. processBytes prepends it
     * to the next bytes and clears it, all while holding the service lock.
     */
    @JvmField
    var mPendingBytes: ByteArray? = null
    /**
     * Block 0 of the card being read, shared by the readCard path and the 0xEF path. Each path
     * clears it after a card is built, and code 0x66 clears it before a new read.
     */
    @JvmField
    var mBlock0: ByteArray? = null
    /**
     * The 0xEF path stores blocks 4 to 6 as they arrive and passes them together to
     * EventHelper.parseCard. They are cleared only when a card is produced.
     */
    @JvmField
    var mBlock4: ByteArray? = null
    @JvmField
    var mBlock5: ByteArray? = null
    /**
     * The readCard path also uses this field for block 6, which holds that card's first 32
     * punches.
     */
    @JvmField
    var mBlock6: ByteArray? = null
    /**
     * Taken from byte 24 of block 0 on the 0xEF path. The value 0xF makes the read jump from block
     * 0 to block 4; any other value continues at block 1.
     */
    @JvmField
    var mCardModel = 0
    /**
     * Taken from byte 22 of block 0 on the 0xEF path, it decides how many of blocks 4 to 7 are
     * requested. Example: 50 is above 32 but not above 64, so blocks 0, 4 and 5 are read and the
     * card is parsed when block 5 arrives.
     */
    @JvmField
    var mCardLength = 0
    /**
     * The last card passed to showCard. buildNotification shows its number only the next time the
     * notification is rebuilt, because showCard does not rebuild it.
     */
    @JvmField
    var mCurrentCard: DormeRix? = null
    /**
     * Null whenever no device is open. sendCommand and sendCommandAndWait then do nothing, and
     * onStartCommand uses null to decide whether to open a device.
     */
    @JvmField
    var mUsbSerial: SerialDevice? = null
    @JvmField
    var mPreferences: SharedPreferences? = null
    /**
     * Only the 0x83 branch of handleCommand writes this field; it stays 0 until such a reply
     * arrives.
     */
    @JvmField
    var mSystemValue = 0
    /**
     * Created in onCreate, handed to CardCourseUtils.addCard for each card, and released in
     * onDestroy.
     */
    @JvmField
    var mMediaPlayer: MediaPlayer? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must use this same
     * instance.
     */
    @JvmField
    var mUsbDetachReceiver: BroadcastReceiver? = null
    /**
     * Starts with no permits. handleCommand releases one for each reply with code 0x83, 0xF0 or
     * 0xF1.
     */
    @JvmField
    val mResponseSemaphore = Semaphore(0)
    @JvmField
    val mBinder = ServiceBinder()
    /**
     * Created with the service and passed to SerialDevice.read when a device opens.
     */
    @JvmField
    val mReadCallback = CallbackAdapter(this)

    /**
     * Sends a command and waits for the station to answer, retrying on timeout.
     */
    fun sendCommandAndWait(command: SiPacket?, retries: Int = 3): Boolean {
        // Returns false without sending if the command is null, no device is open, or retries has
        // reached 0. Each attempt blocks its caller for up to 1500 ms. The default of 3 allows
        // three sends and about 4.5 seconds of waiting in all. Any reply that releases the
        // semaphore counts as the answer, whichever command it answers.
        var received = false
        if (command != null) {
            if (mUsbSerial != null && retries != 0) {
                // Without this drain, a permit left by an earlier 0x83, 0xF0 or 0xF1 reply would
                // make tryAcquire succeed at once.
                mResponseSemaphore.drainPermits()
                sendCommand(command)
                try {
                    LoggerHolder.debug()
                    if (mResponseSemaphore.tryAcquire(1500L, TimeUnit.MILLISECONDS)) {
                        LoggerHolder.debug()
                        received = true
                    } else {
                        LoggerHolder.debug()
                    }
                } catch (e: InterruptedException) {
                    LoggerHolder.debug()
                }
                // A timeout or an interrupt leads to a recursive call with one retry fewer, so the
                // recursion is as deep as the retries left.
                if (!received) {
                    received = sendCommandAndWait(command, retries - 1)
                }
            }
        }
        return received
    }

    /**
     * Synchronized on the service, so two callers never merge mPendingBytes at once. handleCommand
     * runs inside this lock, and the synchronized block in its 0xEF branch re-enters it. Null
     * input returns at once.
     */
    @Synchronized
    fun processBytes(bytes: ByteArray?) {
        var buffer = bytes ?: return
        LoggerHolder.debug()
        // Each pass parses one frame from the front of buffer. Example: with 20 bytes where the
        // first frame uses 12, an 8-byte copy goes to the next pass. If that pass consumes 0
        // bytes, the 8 bytes are kept, and a later call with 5 bytes starts from a 13-byte merged
        // buffer.
        while (true) {
            if (buffer.size == 0) break
            // Prepend bytes left over from an incomplete packet
            val pendingBytes = mPendingBytes
            if (pendingBytes != null) {
                val pendingLength = pendingBytes.size
                LoggerHolder.debug()
                val mergedBytes = ByteArray(buffer.size + pendingLength)
                System.arraycopy(pendingBytes, 0, mergedBytes, 0, pendingLength)
                System.arraycopy(
                    buffer,
                    0,
                    mergedBytes,
                    pendingLength,
                    buffer.size
                )
                mPendingBytes = null
                buffer = mergedBytes
            }
            LoggerHolder.debug()
            // Try to parse command
            val command = SiPacket()

            // parseFrame returns how many bytes it consumed. Zero means no full packet starts here yet,
            // and a value equal to the buffer size means everything was used.
            val pos = command.parseFrame(buffer)

            LoggerHolder.debug()
            // A frame that parseFrame did not mark complete is only logged, whatever its code;
            // code 0x15 just gets its own log line.
            if (command.complete) {
                LoggerHolder.debug()
                handleCommand(command)
            } else if (command.code == 0x15) {
                LoggerHolder.debug()
            } else {
                LoggerHolder.debug()
            }

            // Every byte was consumed, so nothing is kept for later.
            if (pos == buffer.size) {
                return
            }
            // Keeps the whole remaining buffer, so no bytes are lost while a frame arrives in
            // pieces.
            if (pos == 0) {
                // Store the bytes until more data arrives
                mPendingBytes = buffer
                return
            }
            // Drops the consumed prefix and loops on the rest.
            val remaining = ByteArray(buffer.size - pos)
            System.arraycopy(buffer, pos, remaining, 0, buffer.size - pos)
            buffer = remaining
        }
    }

    /**
     * The branches fall into three groups. Some request more data and update the notification
     * icon, some store or assemble card blocks, and some only release mResponseSemaphore.
     */
    fun handleCommand(command: SiPacket) {
        LoggerHolder.info()
        when (command.code) {
            // Parses a whole card from this one frame, starting at data byte 1; code 0xB1 below
            // does the same from byte 2. A null result sends nothing, not even an acknowledgement.
            0x31 -> {
                val card5 = EventHelper.parseSi5Card(command.getBytesFrom(1))
                if (card5 != null) {
                    sendCommand(C_ACK)
                    showCard(card5)
                }
            }
            0x46 -> {
                LoggerHolder.debug()
                // A byte 0 of 73 sends a request and sets the on icon, and 79 sets the off icon.
                // Any other value only reaches the log.
                if (command.byteAt(0) == 73) {
                    sendCommand(SiPacket(0x31, 0x6, null))
                    buildNotification(true)
                }
                if (command.byteAt(0) == 79) {
                    LoggerHolder.debug()
                    buildNotification(false)
                }
            }
            // Same block handling as 0xE1, except the block number is at byte 1 and its data
            // starts at byte 2, instead of 2 and 3.
            0x61 -> {
                LoggerHolder.debug()
                val card6 = readCard(command.byteAt(1), command.getBytesFrom(2))
                if (card6 != null) {
                    sendCommand(C_ACK)
                    showCard(card6)
                }
            }
            0x66 -> {
                command.readTriple(3)
                command.byteAt(0)
                command.byteAt(1)
                command.byteAt(2)
                LoggerHolder.debug()
                // Clears blocks 0 and 6 before a new read begins, so leftovers from an unfinished
                // read are not combined with it.
                mBlock0 = null
                mBlock6 = null
                sendCommand(SiPacket(0x61, 0x4, byteArrayOf(0x08)))
                buildNotification(true)
            }
            0x83 -> {
                LoggerHolder.info()
                mSystemValue = command.byteAt(3)
                // Wakes sendCommandAndWait. Code 0x83 also records byte 3 of the reply as the
                // system value.
                mResponseSemaphore.release()
            }
            0xB1 -> {
                LoggerHolder.debug()
                val card5 = EventHelper.parseSi5Card(command.getBytesFrom(2))
                if (card5 != null) {
                    sendCommand(C_ACK)
                    showCard(card5)
                }
            }
            0xE1 -> {
                // readCard returns a card only when block 7 completes it; for blocks 0 and 6 it
                // just requests the next block.
                val block = command.byteAt(2)
                val bytes = command.getBytesFrom(3)
                LoggerHolder.debug()
                val card6 = readCard(block, bytes)
                if (card6 != null) {
                    sendCommand(C_ACK)
                    showCard(card6)
                }
            }
            0xE5 -> {
                command.readWord(0)
                command.readWord(2)
                command.readWord(4)
                LoggerHolder.debug()
                sendCommand(SiPacket(0xB1, 0x4, byteArrayOf(0x00)))
                buildNotification(true)
            }
            0xE6 -> {
                command.readWord(0)
                command.readTriple(2)
                LoggerHolder.debug()
                // Requests block 0x00 with code 0xE1. readCard then chains blocks 6 and 7 itself.
                sendCommand(SiPacket(0xE1, 0x4, byteArrayOf(0x00)))
                buildNotification(true)
            }
            0xE7 -> {
                LoggerHolder.debug()
                buildNotification(false)
            }
            0xE8 -> {
                command.readWord(0)
                val cardType = command.byteAt(2)
                command.byteAt(3)
                command.byteAt(4)
                command.byteAt(5)
                if (cardType == 0xF) {
                    LoggerHolder.debug()
                    // Requests block 0x00 with code 0xEF, which starts the block chain handled by
                    // the 0xEF branch below.
                    sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x00)))
                } else {
                    LoggerHolder.debug()
                    sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x00)))
                }
                buildNotification(true)
            }
            0xEF -> {
                // The block number is at byte 2 and the data starts at byte 3. The mBlock fields,
                // mCardModel and mCardLength change together inside synchronized(this). The
                // acknowledgement and showCard run outside that block.
                LoggerHolder.debug()
                val blockNumber = command.byteAt(2)
                val bytes = command.getBytesFrom(3)
                LoggerHolder.debug()
                val card = synchronized(this) {
                    LoggerHolder.debug()
                    val result: DormeRix? = when (blockNumber) {
                        0x00 -> {
                            LoggerHolder.debug()
                            mBlock0 = bytes
                            // Block 0 must hold at least 25 bytes, since byte 24 is read here.
                            mCardModel = bytes[24].toInt() and 0xFF
                            mCardLength = bytes[22].toInt() and 0xFF
                            LoggerHolder.debug()
                            // Model 0xF continues at block 4. Any other model continues at block 1
                            // and is parsed from blocks 0 and 1 alone.
                            if (mCardModel == 0xF) {
                                sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x04)))
                            } else {
                                sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x01)))
                            }
                            null
                        }
                        0x01 -> {
                            LoggerHolder.debug()
                            val block0 = mBlock0
                            // Block 1 is parsed only for models other than 0xF and only after
                            // block 0 is stored. Otherwise nothing is produced and no further
                            // block is requested.
                            if (block0 != null && mCardModel != 0xF) {
                                LoggerHolder.debug()
                                EventHelper.parseCard(
                                    block0,
                                    bytes, null, null, null, null
                                )
                            } else {
                                null
                            }
                        }
                        0x04 -> {
                            LoggerHolder.debug()
                            mBlock4 = bytes
                            val block0 = mBlock0
                            // Blocks 4, 5 and 6 each either request the next block, when
                            // mCardLength exceeds 32, 64 or 96, or parse what is stored. Example:
                            // a length of 100 walks blocks 0, 4, 5, 6 and 7, while a length of 32
                            // stops at block 4.
                            if (mCardLength > 32) {
                                // Ask for the next one
                                sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x05)))
                                null
                            } else if (block0 != null) {
                                LoggerHolder.debug()
                                EventHelper.parseCard(
                                    block0,
                                    ByteArray(0), mBlock4, null, null, null
                                )
                            } else {
                                null
                            }
                        }
                        0x05 -> {
                            LoggerHolder.debug()
                            mBlock5 = bytes
                            val block0 = mBlock0
                            // Lengths from 33 to 64 end here; anything above 64 needs block 6.
                            if (mCardLength > 64) {
                                // Ask for the next one
                                sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x06)))
                                null
                            } else if (block0 != null && mBlock4 != null) {
                                LoggerHolder.debug()
                                EventHelper.parseCard(
                                    block0,
                                    ByteArray(0), mBlock4, mBlock5, null, null
                                )
                            } else {
                                null
                            }
                        }
                        0x06 -> {
                            LoggerHolder.debug()
                            mBlock6 = bytes
                            val block0 = mBlock0
                            // Lengths from 65 to 96 end here; anything above 96 needs block 7.
                            if (mCardLength > 96) {
                                // Ask for the next one
                                sendCommand(SiPacket(0xEF, 0x4, byteArrayOf(0x07)))
                                null
                            } else if (block0 != null && mBlock4 != null && mBlock5 != null) {
                                LoggerHolder.debug()
                                EventHelper.parseCard(
                                    block0, ByteArray(0),
                                    mBlock4, mBlock5, mBlock6, null
                                )
                            } else {
                                null
                            }
                        }
                        0x07 -> {
                            LoggerHolder.debug()
                            val block0 = mBlock0
                            // Block 7 completes the card only if blocks 0, 4, 5 and 6 are all
                            // stored.
                            if (block0 != null && mBlock4 != null && mBlock5 != null && mBlock6 != null) {
                                LoggerHolder.debug()
                                EventHelper.parseCard(
                                    block0,
                                    ByteArray(0),
                                    mBlock4,
                                    mBlock5,
                                    mBlock6,
                                    bytes
                                )
                            } else {
                                null
                            }
                        }
                        else -> {
                            // Block numbers outside 0, 1 and 4 to 7 produce nothing.
                            LoggerHolder.debug()
                            null
                        }
                    }
                    // Blocks are cleared only when a card was produced. A partial read leaves them
                    // in place for a later block.
                    if (result != null) {
                        mBlock0 = null
                        mBlock4 = null
                        mBlock5 = null
                        mBlock6 = null
                    }
                    LoggerHolder.debug()
                    result
                }

                // If we have completed a card, send an acknowledge and show the card
                if (card != null) {
                    sendCommand(C_ACK)
                    showCard(card)
                }
            }
            // Codes 0xF0 and 0xF1 only wake sendCommandAndWait.
            0xF0 -> {
                LoggerHolder.info()
                mResponseSemaphore.release()
            }
            0xF1 -> {
                LoggerHolder.info()
                mResponseSemaphore.release()
            }
            else -> LoggerHolder.info()
        }
    }

    /**
     * Handles the three-block read for codes 0x61 and 0xE1: block 0 requests block 6, block 6
     * requests block 7, and block 7 builds the card from all three. Returns null for every block
     * except 7. Block 7 also returns null if block 0 or block 6 is missing or block 0 is shorter
     * than 128 bytes.
     */
    fun readCard(block: Int, bytes: ByteArray): DormeRix? {
        LoggerHolder.debug()
        var card: DormeRix? = null
        when (block) {
            0 -> {
                mBlock0 = bytes
                sendCommand(SiPacket(0xE1, 0x4, byteArrayOf(0x6)))
            }
            6 -> {
                mBlock6 = bytes
                sendCommand(SiPacket(0xE1, 0x4, byteArrayOf(0x7)))
            }
            7 -> {
                val block0 = mBlock0
                val block6 = mBlock6
                // 128 bytes covers the club field, the last field read from block 0, at bytes 92
                // to 127.
                if (block0 != null && block6 != null && block0.size >= 128) {
                    val card6 = DormeRix()
                    // The card number is bytes 10 to 13 of block 0, big-endian. Example: 00 01 E2
                    // 40 gives 0x0001E240, which is 123456.
                    card6.cardNumber = (block0[10].toInt() and 0xFF shl 24) + (
                            block0[11].toInt() and 0xFF shl 16) + (
                            block0[12].toInt() and 0xFF shl 8) + (block0[13].toInt() and 0xFF)
                    // startNumber stays 0, and cardSeries stays 0 until bytes 40 to 43 overwrite
                    // it below.
                    card6.startNumber = 0
                    card6.cardSeries = 0
                    // Byte 18 sets how many punches the loop below reads.
                    card6.punchCounter = block0[18].toInt() and 0xFF
                    // 0xEEEE marks a missing time
                    card6.finishTime = 0xEEEE
                    card6.startTime = 0xEEEE
                    card6.checkTime = 0xEEEE

                    // Offsets 20, 24 and 28 fill the finish, start and check times; a null result
                    // keeps 0xEEEE.
                    var parsedData = DormeRix.parsePunchA(card6, block0, 20)
                    if (parsedData != null) {
                        card6.finishTime = parsedData.time
                        card6.finishTwd = parsedData.twd
                    }

                    parsedData = DormeRix.parsePunchA(card6, block0, 24)
                    if (parsedData != null) {
                        card6.startTime = parsedData.time
                        card6.startTwd = parsedData.twd
                    }

                    parsedData = DormeRix.parsePunchA(card6, block0, 28)
                    if (parsedData != null) {
                        card6.checkTime = parsedData.time
                        card6.checkTwd = parsedData.twd
                    }

                    DormeRix.parsePunchA(card6, block0, 32)

                    // Uses the same big-endian layout as the card number, taken from bytes 40 to
                    // 43.
                    card6.cardSeries = (block0[40].toInt() and 0xFF shl 24) + (
                            block0[41].toInt() and 0xFF shl 16) + (
                            block0[42].toInt() and 0xFF shl 8) + (block0[43].toInt() and 0xFF)

                    // Text fields, padded with spaces
                    card6.firstName = EventHelper.decodeBytes(block0.drop(48).take(20)).trim { it <= ' ' }
                    // The trim strips spaces and control characters at both ends. First name spans
                    // bytes 48 to 67, last name 68 to 87 and club 92 to 127; bytes 88 to 91 are
                    // not read.
                    card6.lastName = EventHelper.decodeBytes(block0.drop(68).take(20)).trim { it <= ' ' }
                    card6.club = EventHelper.decodeBytes(block0.drop(92).take(36)).trim { it <= ' ' }

                    // The first 32 punches are in block 6, the rest in block 7
                    for (punchIndex in 0 until card6.punchCounter) {
                        // Each punch takes 4 bytes. Example: punch 33 has offset 132, which is
                        // read at offset 4 of block 7, the bytes argument here.
                        val offset = punchIndex * 4
                        val punch = if (punchIndex < 32) {
                            DormeRix.parsePunchB(card6, block6, offset)
                        } else {
                            DormeRix.parsePunchB(card6, bytes, offset - 128)
                        }
                        if (punch != null) {
                            card6.punches.add(punch)
                        } else {
                            System.err.println("Punch $punchIndex has 0 as code or time!")
                        }
                    }
                    card = card6
                }
                // Blocks 0 and 6 are cleared after block 7 whether or not a card was built, so a
                // failed read must start again from block 0.
                mBlock0 = null
                mBlock6 = null
            }
            else -> LoggerHolder.debug()
        }
        return card
    }

    /**
     * Send a command to the station
     */
    fun sendCommand(command: SiPacket?) {
        // Returns silently if the command is null or no device is open; callers get no sign that
        // the write was skipped.
        command ?: return
        val serialInstance = mUsbSerial ?: return
        LoggerHolder.debug()
        val bytes = command.toBytes()
        // The serial device writes the frame to the station.
        serialInstance.write(bytes)
    }

    /**
     * Builds the service's single ongoing notification. The flag picks the on or off station icon,
     * and the text shows mCurrentCard's number or a waiting message. The notification is returned
     * even when it is not posted, because onStartCommand passes it to startForeground.
     */
    fun buildNotification(stationAttached: Boolean): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // FLAG_IMMUTABLE meets the platform's rule that PendingIntents declare mutability.
        // FLAG_UPDATE_CURRENT refreshes an existing intent with the same request code.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder = NotificationCompat.Builder(this)
            .setChannelId("service")
            .setContentTitle(getString(R.string.siService_notificationTitle, getString(R.string.app_name)))
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setSmallIcon(if (stationAttached) R.drawable.ic_stat_station_on else R.drawable.ic_stat_station_off)
            .setColor(ContextCompat.getColor(applicationContext, R.color.darkgray))
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        val card = mCurrentCard
        if (card != null) {
            notificationBuilder.setContentText(getString(R.string.siService_notificationLastCard, card.cardNumber))
        } else {
            notificationBuilder.setContentText(getString(R.string.siService_notificationWaiting))
        }

        val notification = notificationBuilder.build()
        // Try to show notification if allowed
        if (Build.VERSION.SDK_INT < 33 || EasyPermissions.hasPermissions(this, "android.permission.POST_NOTIFICATIONS")) {
            // Uses the same id as startForeground and the cancel in onDestroy, so each call
            // replaces the foreground notification.
            notificationHelper?.notify(-1964890241, notification)
        }
        return notification
    }

    /**
     * Adds the card through CardCourseUtils.addCard, then sets mCurrentCard whatever the status,
     * including IDENTICAL and MAX_CARDS.
     */
    fun showCard(card: DormeRix) {
        val cardStatus = CardCourseUtils.addCard(applicationContext, card, mMediaPlayer)
        // Only an identical card or a full cards table shows a message. Other results are silent.
        when (cardStatus) {
            PunchStatus.IDENTICAL -> {
                val text = getString(R.string.siService_identicalCard)
                mHandler?.post(TaskRunnable(this, 7, text))
            }
            PunchStatus.MAX_CARDS -> {
                val text = getString(R.string.siService_maxNumCards)
                mHandler?.post(TaskRunnable(this, 7, text))
            }
            else -> {}
        }
        mCurrentCard = card
    }

    /**
     * Sets up preferences, the notification manager, CardCourseUtils, the media player and the
     * detach receiver before any onStartCommand call uses them.
     */
    override fun onCreate() {
        LoggerHolder.info()
        mPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        notificationHelper = NotificationManagerCompat.from(applicationContext)

        CardCourseUtils.init(applicationContext)
        mMediaPlayer = MediaPlayer()
        mUsbDetachReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any USB detach stops the service; the detached device is not compared with the
                // open one.
                if (intent.action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                    LoggerHolder.debug()
                    stopSelf()
                }
            }
        }
        val usbFilter = IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)
        registerReceiver(mUsbDetachReceiver, usbFilter)
    }

    /**
     * Calls startForeground, then opens the serial link only when none is open or the intent
     * carries a RESTART extra. Otherwise it keeps the current link and returns START_STICKY. If no
     * device can be opened, it stops the service and returns START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var startMode = Service.START_STICKY
        LoggerHolder.info()

        // Runs on every start command, including ones that keep the existing link.
        startForeground(-1964890241, buildNotification(false))
        // A null intent, as a sticky restart delivers, skips the RESTART check, so reopening then
        // depends only on mUsbSerial.
        if (mUsbSerial == null || intent != null && intent.hasExtra("RESTART")) {
            // Closes any current link first, so a RESTART that finds no usable device leaves none
            // open and the service stops.
            mUsbSerial?.close()
            mUsbSerial = null
            LoggerHolder.debug()
            val manager = getSystemService(Context.USB_SERVICE) as UsbManager
            val supportedDevices = CardCourseUtils.loadDeviceFilter(this)
            LoggerHolder.debug()
            val deviceMap = manager.deviceList
            val attachedDevices = java.util.ArrayList(deviceMap.values)
            LoggerHolder.debug()
            val devices = ArrayList<UsbDevice>()
            // Keeps devices whose vendor and product id pair is in the loaded filter and that the
            // app already has permission for. No permission is requested here.
            for (candidate in attachedDevices) {
                LoggerHolder.debug()
                if (supportedDevices.contains(
                        Pair(
                            candidate.vendorId,
                            candidate.productId
                        )
                    ) && manager.hasPermission(candidate)
                )
                    devices.add(candidate)
            }
            LoggerHolder.debug()
            // Only the first match is used, in the order that UsbManager's device map gives.
            val device = devices.firstOrNull()
            if (device != null) {
                try {
                    // Connect to USB device
                    val conn = manager.openDevice(device)
                    var usbSerial = SerialDevice.create(device, conn)
                    // The device counts as open only if openDevice, SerialDevice.create and open()
                    // all succeed.
                    if (conn != null && usbSerial != null && usbSerial.open()) {
                        // 0x9600 is 38400 decimal, used when no baud rate is set.
                        usbSerial.setBaudRate(mPreferences?.getString("pref_key_baudrate", null)?.toIntOrNull() ?: 0x9600)
                        usbSerial.setDataBits(SerialDevice.DATA_BITS_8)
                        usbSerial.setStopBits(SerialDevice.STOP_BITS_1)
                        usbSerial.setParity(SerialDevice.PARITY_NONE)
                        usbSerial.setFlowControl(SerialDevice.FLOW_CONTROL_OFF)
                        // Start reading with the service's callback
                        val callback = mReadCallback
                        // Reads go through the serial device's read thread, which delivers to
                        // mReadCallback.
                        usbSerial.read(callback)
                    } else
                        usbSerial = null

                    mUsbSerial = usbSerial
                } catch (e: ArrayIndexOutOfBoundsException) {
                    mUsbSerial = null
                }
            } else
                mUsbSerial = null

            if (mUsbSerial != null) {
                // The no-argument Handler binds to the calling thread's looper, which for
                // onStartCommand is the main thread.
                mHandler = Handler()
                ServiceTask(this, 0).execute("")
            } else {
                // No usable USB device, so stop the service
                stopForeground(true)
                stopSelf()
                startMode = Service.START_NOT_STICKY
            }
        }
        return startMode
    }

    /**
     * Undoes onCreate and onStartCommand: it closes the link, releases the player, removes the
     * notification by its shared id and unregisters the receiver.
     */
    override fun onDestroy() {
        LoggerHolder.info()
        // Release serial resources
        mUsbSerial?.close()
        mUsbSerial = null
        mMediaPlayer?.release()
        mMediaPlayer = null
        notificationHelper?.cancel(-1964890241)
        unregisterReceiver(mUsbDetachReceiver)
    }

    companion object {
        /**
         * handleCommand sends C_ACK after every completed card.
         */
        @JvmField
        val C_ACK = SiPacket(6, 0x6, null)
        @JvmField
        val C_RESET = SiPacket(240, byteArrayOf(0x4D), true)
        @JvmField
        val C_GET_SYSTEM_VALUE = SiPacket(131, 0x4, byteArrayOf(0x71, 0x1))
        @JvmField
        val hexArray = "0123456789abcdef".toCharArray()
    }
}
