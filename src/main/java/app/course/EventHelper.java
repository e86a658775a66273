/*
 * Groups unrelated helpers behind one class whose int id picks the behavior of shared callback
 * methods. Those roles are a request-body parser (id 7 reads JSON, id 8 reads form fields, other
 * ids discard data), a small HTTP responder (id 14 serves an auto-scroll script, other ids an
 * index page), a URL decoder, and loggers for profile-install results. Static methods decode card
 * memory blocks into DormeRix objects: parseSi5Card reads one 128-byte block, and parseCard reads
 * block 0 plus optional further blocks, using decodeBytes to turn name bytes into text.
 * deleteEmojiSpans widens a deletion around the cursor so no EmojiSpan is left partly removed.
 */
package app.course;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import helpers.ConfigHelper;
import helpers.InputHelper;
import input.EditableConnection;
import app.logging.LoggerHolder;
import menu.PresentedMenu;
import menu.MenuCallback;
import net.syvevex.RequestBody;
import net.syvevex.ResponseHandler;
import parser.EmitterFuture;
import profile.DiagnosticsCallback;
import app.bluetooth.PrinterListener;
import dormerix.DormeRix;
import kotlin.text.StringsKt;
import text.SetFormatter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.future.ThenCallback;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import se.lanbevik.soldarix.event.si.PunchData;

/**
 * Each instance is built with a fixed id, and only the id-switched methods behave differently;
 * parse itself builds helpers with ids 10 and 2, so those ids reach parseString and
 * onDataAvailable.
 */
public class EventHelper implements ConfigHelper, InputHelper, RequestBody, PrinterListener, HttpServerRequestCallback, DataCallback, DiagnosticsCallback, MenuCallback {
    public static EventHelper instance;
    /**
     * Selects behavior in decode (5), parse and readsFully (7, 8), onResultReceived and
     * onDiagnosticReceived (23 silences them) and onRequest (14); any other value takes the
     * default branch.
     */
    public final int id;

    public EventHelper(int id) {
        this.id = id;
    }

    /**
     * Turns a list of numbers into text, one char per element. Each value is reduced to its low
     * byte as 0-255, values 128-175 come from DormeRix.CP437_CHARS at value minus 128, and every
     * other value is used as its own char code. For example, 65 gives 'A', 129 gives table entry
     * 1, and 200 gives char 200. An empty list gives an empty string.
     */
    public static String decodeBytes(List list) {
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Masking with 255 makes negative bytes positive, so a byte of -127 becomes 129.
            arrayList.add(Integer.valueOf(((Number) it.next()).byteValue() & 255));
        }
        for (Number number : (ArrayList<Number>) arrayList) {
            int value = number.intValue();
            char ch;
            if (128 <= value && value < 176) {
                // Upper half of the byte range is looked up in the card's character table
                ArrayList chars = DormeRix.CP437_CHARS;
                value -= 128;
                // The bounds test yields '?' when the table has fewer entries than the offset
                // needs.
                ch = (Character) (value >= 0 && value <= CollectionsKt.getLastIndex(chars) ? chars.get(value)
                        : Character.valueOf('?'));
            } else {
                ch = (char) value;
            }
            LoggerHolder.verbose();
            sb.append(ch);
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "out.toString()");
        return string;
    }

    /**
     * Deletes text around a collapsed cursor, widened to cover whole EmojiSpans. beforeLength counts
     * units before the cursor and afterLength counts units after it. With inCodePoints they count code points;
     * without it they count chars. Returns true only when an emoji span was hit and text was
     * removed.
     */
    public static boolean deleteEmojiSpans(EditableConnection input, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int sdk = Build.VERSION.SDK_INT;
        boolean deleted = false;
        // Below KitKat, or for a null editable or negative lengths, nothing is deleted and false
        // is returned.
        if (sdk >= Build.VERSION_CODES.KITKAT && editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Only a collapsed cursor is handled; a selection or a missing cursor returns false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // Step back over the requested number of code points; -1 marks an invalid surrogate pair
                    int remaining = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    findStart: {
                        // Walking starts only from a cursor inside [0, length]; otherwise the
                        // start is marked -1 below.
                        if (selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                            // Take text of a, b and one emoji stored as a surrogate pair (4
                            // chars), with the cursor at 4 and beforeLength 1. Index 3 is a low
                            // surrogate and index 2 is its high half, so the start becomes 2.
                            invalidStart: while (true) {
                                int pendingSurrogate = 0;
                                while (true) {
                                    // Enough code points have been stepped over, so selectionStart
                                    // is now the start of the range.
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    // Running off the start of the text clamps to 0, unless half a
                                    // surrogate pair is still pending, which is invalid.
                                    if (--selectionStart < 0) {
                                        if (pendingSurrogate != 0) {
                                            break invalidStart;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    char ch = editable.charAt(selectionStart);
                                    // A low surrogate was just passed, so this char must be its
                                    // high half; the pair counts as one code point, and the outer
                                    // loop restarts with nothing pending.
                                    if (pendingSurrogate != 0) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            break invalidStart;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    // A char that is not a surrogate is one code point.
                                    if (!Character.isSurrogate(ch)) {
                                        remaining--;
                                        continue;
                                    }
                                    // A high surrogate met with no low half after it makes the
                                    // walk invalid.
                                    if (Character.isHighSurrogate(ch)) {
                                        break invalidStart;
                                    }
                                    // A low surrogate waits for its high half on the next step
                                    // back.
                                    pendingSurrogate = 1;
                                }
                            }
                        }
                        // Reached only through an invalid walk or a cursor outside the text; -1
                        // later makes the method return false.
                        selectionStart = -1;
                    }
                    // Step forward over the requested number of code points
                    int remainingAfter = Math.max(afterLength, 0);
                    end = editable.length();
                    findEnd: {
                        // The same walk runs forward from the cursor, with end holding the text
                        // length as the stop.
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            invalidEnd: while (true) {
                                int pendingSurrogate = 0;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        // end becomes the index just past the last code point
                                        // covered.
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    // Reaching the end of the text stops early with end left at
                                    // the length, unless a high surrogate still lacks its low
                                    // half.
                                    if (selectionEnd >= end) {
                                        if (pendingSurrogate != 0) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char ch = editable.charAt(selectionEnd);
                                    if (pendingSurrogate != 0) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            break invalidEnd;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    // A low surrogate with no high half before it makes the walk
                                    // invalid.
                                    if (Character.isLowSurrogate(ch)) {
                                        break invalidEnd;
                                    }
                                    // A high surrogate is stepped over, and its low half must come
                                    // next.
                                    selectionEnd++;
                                    pendingSurrogate = 1;
                                }
                            }
                        }
                        // Marks an invalid forward walk, which returns false below.
                        end = -1;
                    }
                    // Malformed surrogates around the cursor delete nothing.
                    if (selectionStart == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    // Plain char offsets are clamped to [0, length]. With the cursor at 5, beforeLength
                    // 2, afterLength 3 and length 6, the range is 3..6.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // If no EmojiSpan overlaps the range, nothing is deleted and false is returned,
                // even when the range is not empty.
                EmojiSpan[] spans = editable.getSpans(selectionStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    // The range grows to cover each overlapping span in full, so an emoji touched
                    // only partly is removed whole. For a range of 3..6 and a span of 2..4, the
                    // deletion becomes 2..6.
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    // Clamping keeps the deletion within [0, length].
                    int deleteStart = Math.max(selectionStart, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    // Bracketing the delete with beginBatchEdit and endBatchEdit groups it as one
                    // edit on input.
                    input.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    input.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    private final void notifyState(int result, Serializable details) {
    }

    private final void resetState() {
    }

    private void setActionBarVisible(boolean visible) {
    }

    /**
     * Reads a 128-byte card block and returns null when the block is shorter; every multi-byte
     * value is big-endian and unsigned. The card number is bytes 4-5, and when byte 6 is above 1
     * it gets byte 6 times 100000 added. For example, bytes 0x01 and 0x02 with byte 6 equal to 3
     * give 258 + 300000 = 300258.
     */
    public static DormeRix parseSi5Card(byte[] block) {
        if (block.length < 128) {
            return null;
        }
        int headerByte = block[1] & 255;
        int headerWord = ((block[2] & 255) << 8) + (block[3] & 255);
        int series = block[6] & 255;
        int cardNumber = ((block[4] & 255) << 8) + (block[5] & 255);
        if (series > 1) {
            cardNumber += series * 100000;
        }
        DormeRix dormeRix = new DormeRix();
        dormeRix.headerByte = headerByte;
        dormeRix.headerWord = headerWord;
        dormeRix.setCardNumber(cardNumber);
        // The start number and the start, finish and check times are 16-bit values at fixed
        // offsets; byte 23 holds the punch counter.
        dormeRix.startNumber = ((block[17] & 255) << 8) + (block[18] & 255);
        dormeRix.startTime = ((block[19] & 255) << 8) + (block[20] & 255);
        dormeRix.finishTime = ((block[21] & 255) << 8) + (block[22] & 255);
        dormeRix.punchCounter = block[23] & 255;
        dormeRix.checkTime = ((block[25] & 255) << 8) + (block[26] & 255);
        dormeRix.softwareVersion = block[27] & 255;
        // Punch records lie in six 16-byte rows from offset 32. After each row's leading byte come
        // five 3-byte entries, each a code byte and a 16-bit time. Row 1, column 2 starts at 16 +
        // 6 + 33 = 55, and the last entry ends at byte 127, so the length check covers every read.
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 5; column++) {
                int offset = (row * 16) + ((column * 3) + 33);
                DormeRix.addPunch(dormeRix, block[offset] & 255, ((block[offset + 1] & 255) << 8) + (block[offset + 2] & 255));
            }
        }
        // Each row's leading byte is added afterwards as a punch with time 0, following all 30
        // timed entries, so the punch order differs from the memory order.
        for (int row = 0; row < 6; row++) {
            DormeRix.addPunch(dormeRix, block[(row * 16) + 32] & 255, 0);
        }
        return dormeRix;
    }

    /**
     * Builds a card from block 0, which must hold at least 128 bytes or null is returned, and,
     * depending on the series in byte 24, from further blocks for the punches. The card number is
     * bytes 25-27 read as a 24-bit big-endian value. For example, 0x01, 0x02 and 0x03 give 65536 +
     * 512 + 3 = 66051.
     */
    public static DormeRix parseCard(byte[] blockData0, byte[] extraBlockData, byte[] blockData1, byte[] blockData2, byte[] blockData3, byte[] blockData4) {
        String nameData;
        if (blockData0 == null || blockData0.length < 128) {
            return null;
        }
        DormeRix dormeRix = new DormeRix();
        dormeRix.setCardNumber(((blockData0[26] & 255) << 8) + ((blockData0[25] & 255) << 16) + (blockData0[27] & 255));
        dormeRix.cardSeries = blockData0[24] & 255;
        dormeRix.startNumber = 0;
        dormeRix.punchCounter = blockData0[22] & 255;
        LoggerHolder.debug();
        LoggerHolder.log();
        LoggerHolder.log();
        // Start, finish and check keep 61166 when parsePunchB finds no punch at offsets 12, 16 and
        // 8 respectively.
        dormeRix.finishTime = 61166;
        dormeRix.startTime = 61166;
        dormeRix.checkTime = 61166;
        PunchData finishPunch = DormeRix.parsePunchB(dormeRix, blockData0, 16);
        if (finishPunch != null) {
            dormeRix.finishTime = finishPunch.getTime();
            dormeRix.finishTwd = finishPunch.getTwd();
            finishPunch.getControlCode();
        }
        PunchData startPunch = DormeRix.parsePunchB(dormeRix, blockData0, 12);
        if (startPunch != null) {
            dormeRix.startTime = startPunch.getTime();
            dormeRix.startTwd = startPunch.getTwd();
            startPunch.getControlCode();
        }
        PunchData checkPunch = DormeRix.parsePunchB(dormeRix, blockData0, 8);
        if (checkPunch != null) {
            dormeRix.checkTime = checkPunch.getTime();
            dormeRix.checkTwd = checkPunch.getTwd();
            checkPunch.getControlCode();
        }
        PunchData checkPunchAgain = DormeRix.parsePunchB(dormeRix, blockData0, 8);
        if (checkPunchAgain != null) {
            checkPunchAgain.getTime();
        }
        int series = dormeRix.cardSeries;
        // Series 1, 2 and 6 read 24 bytes of name data after offset 32; every other series reads
        // 96.
        if (series == 1 || series == 2 || series == 6) {
            nameData = decodeBytes(CollectionsKt.take(ArraysKt.drop(blockData0, 32), 24));
        } else {
            nameData = decodeBytes(CollectionsKt.take(ArraysKt.drop(blockData0, 32), 96));
        }
        "Found the following nameData: ".concat(nameData);
        LoggerHolder.log();
        // Split the name data on ';' and drop trailing empty parts
        Pattern pattern = Pattern.compile(";");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        StringsKt.requireNonNegativeLimit(0);
        // Interior empty parts are kept so field positions hold. For example, "A;B;;;C;" splits
        // into A, B, "", "", C, "".
        Matcher matcher = pattern.matcher(nameData);
        List parts;
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(nameData.toString());
        } else {
            ArrayList found = new ArrayList<>(10);
            int index = 0;
            do {
                found.add(nameData.subSequence(index, matcher.start()).toString());
                index = matcher.end();
            } while (matcher.find());
            found.add(nameData.subSequence(index, nameData.length()).toString());
            parts = found;
        }
        Collection trimmed;
        trim: {
            // Scanning back from the end for the last non-empty part drops only trailing empties,
            // so the example keeps its first five parts. Input that is all empty gives an empty
            // array.
            if (!parts.isEmpty()) {
                ListIterator iterator = parts.listIterator(parts.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        trimmed = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                        break trim;
                    }
                }
            }
            trimmed = EmptyList.INSTANCE;
        }
        String[] nameParts = (String[]) trimmed.toArray(new String[0]);
        Intrinsics.checkNotNullParameter(nameParts, "<this>");
        int lastIndex = nameParts.length - 1;
        String club = "";
        // Part 0 becomes the first name, part 1 the last name and part 4 the club, and a missing
        // part gives ""; in the example the club is C.
        dormeRix.firstName = lastIndex >= 0 ? nameParts[0] : "";
        dormeRix.lastName = 1 <= nameParts.length - 1 ? nameParts[1] : "";
        if (4 <= nameParts.length - 1) {
            club = nameParts[4];
        }
        Intrinsics.checkNotNullParameter(club, "value");
        dormeRix.club = club;
        // Series 1 and 6 read punch indexes 0-17 from block 0 starting at offset 56, and later
        // indexes from extraBlockData starting at offset 0 (index 18 maps to 18*4-72 = 0). Series
        // 2 and 4 read extraBlockData from offsets 8 and 48, and series 15 spreads 32 punches per
        // block over blockData1-4. Each punch takes four bytes.
        int count = dormeRix.punchCounter;
        for (int index = 0; index < count; index++) {
            int cardSeries = dormeRix.cardSeries;
            PunchData punch = null;
            if (cardSeries != 1) {
                if (cardSeries != 2) {
                    if (cardSeries != 4) {
                        if (cardSeries != 6) {
                            // For series 15 each block holds 32 consecutive indexes, so index 40
                            // reads blockData2 at 160 - 128 = 32.
                            if (cardSeries == 15) {
                                if (index < 32 && blockData1 != null) {
                                    punch = DormeRix.parsePunchA(dormeRix, blockData1, index * 4);
                                } else if (index < 64 && blockData2 != null) {
                                    punch = DormeRix.parsePunchA(dormeRix, blockData2, (index * 4) - 128);
                                } else if (index < 96 && blockData3 != null) {
                                    punch = DormeRix.parsePunchA(dormeRix, blockData3, (index * 4) - 256);
                                } else if (blockData4 != null) {
                                    punch = DormeRix.parsePunchA(dormeRix, blockData4, (index * 4) - 384);
                                }
                            }
                        } else {
                            if (index >= 0 && index < 18) {
                                punch = DormeRix.parsePunchA(dormeRix, blockData0, (index * 4) + 56);
                            } else {
                                punch = DormeRix.parsePunchA(dormeRix, extraBlockData, (index * 4) - 72);
                            }
                        }
                    } else {
                        punch = DormeRix.parsePunchA(dormeRix, extraBlockData, (index * 4) + 48);
                    }
                } else {
                    punch = DormeRix.parsePunchA(dormeRix, extraBlockData, (index * 4) + 8);
                }
            } else if (index >= 0 && index < 18) {
                punch = DormeRix.parsePunchA(dormeRix, blockData0, (index * 4) + 56);
            } else {
                punch = DormeRix.parsePunchA(dormeRix, extraBlockData, (index * 4) - 72);
            }
            // A punch that parsePunchA cannot read, or any series not listed above, is logged and
            // skipped, so punches can end up shorter than punchCounter.
            if (punch != null) {
                dormeRix.punches.add(punch);
            } else {
                LoggerHolder.error();
            }
        }
        return dormeRix;
    }

    private void setVisible(boolean visible) {
    }

    public void setEnabled(boolean enabled) {
        int current = id;
    }

    @Override
    public void onCloseMenu(PresentedMenu menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean onOpenSubMenu(PresentedMenu subMenu) {
        return false;
    }

    /**
     * Always returns an empty list, whatever the package manager could resolve.
     */
    public List queryResolvers(PackageManager packageManager, Intent intent) {
        return Collections.emptyList();
    }

    public TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
        return transformationMethod;
    }

    public KeyListener passKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public void setConfigChanged(boolean changed) {
    }

    public InputFilter[] passFilters(InputFilter[] inputFilters) {
        return inputFilters;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // An unknown package throws NameNotFoundException.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * Always throws IllegalStateException instead of returning provider info.
     */
    public ProviderInfo getProviderInfo(ResolveInfo resolveInfo) {
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    public InputConnection wrapConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return inputConnection;
    }

    /**
     * Id 5 uses Uri.decode; any other id uses URLDecoder.decode, which also turns '+' into a space
     * and uses the platform default charset.
     */
    public String decode(String s) {
        switch (id) {
            case 5:
                return Uri.decode(s);
            default:
                return URLDecoder.decode(s);
        }
    }

    /**
     * Returns the single ContextStore, creating it from the first caller's context; later calls
     * ignore their own context. The second null check inside the lock stops two threads that both
     * saw null from each creating a store.
     */
    public Store getStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ContextStore store = ContextStore.instance;
        if (store == null) {
            synchronized (ContextStore.class) {
                store = ContextStore.instance;
                if (store == null) {
                    store = new ContextStore(context);
                    ContextStore.instance = store;
                }
            }
        }
        return store;
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Buffers every byte the emitter sends, and on end completes with those bytes decoded as text
     * in the emitter's charset; an error at the end fails the future instead.
     */
    public Future<String> parseString(DataEmitter emitter) {
        String charset = emitter.charset();
        ByteBufferList buffer = new ByteBufferList();
        SimpleFuture<ByteBufferList> bufferFuture = new EmitterFuture(emitter);
        // Both the data and end callbacks replace any the emitter already had.
        emitter.setDataCallback(new ResponseHandler(buffer, 1));
        emitter.setEndCallback(ex -> {
            if (ex != null) {
                bufferFuture.setComplete(ex);
            } else {
                bufferFuture.setComplete(buffer);
            }
        });
        // A missing charset reads the bytes with ByteBufferList's default.
        ThenCallback<String, ByteBufferList> converter = bytes -> bytes.readString(charset != null ? Charset.forName(charset) : null);
        // thenConvert makes bufferFuture the parent of the returned future, so cancelling the
        // string future also cancels the buffering.
        Future<String> stringFuture = bufferFuture.thenConvert(converter);
        return stringFuture;
    }

    @Override
    public void onMessage(String tag, String message) {
        LoggerHolder.debug();
    }

    @Override
    public void parse(DataEmitter emitter, CompletedCallback callback) {
        switch (id) {
            case 7: {
                // The JSON text comes from a fresh helper's parseString. A malformed document
                // makes the JSONObject constructor throw, and thenConvert passes that error on to
                // callback.
                Future<String> stringFuture = new EventHelper(10).parseString(emitter);
                ThenCallback<JSONObject, String> converter = text -> new JSONObject(text);
                Future<JSONObject> jsonFuture = stringFuture.thenConvert(converter);
                // The JSON value itself is not kept; callback hears only the end or the error.
                jsonFuture.setCallback((e, json) -> callback.onCompleted(e));
                return;
            }
            case 8: {
                ByteBufferList buffer = new ByteBufferList();
                emitter.setDataCallback(new ResponseHandler(buffer, 0));
                // Once the body has ended, the buffered text is decoded as form fields; an end
                // error or a decoding failure is what callback hears.
                emitter.setEndCallback(ex -> {
                    try {
                        if (ex != null) throw ex;
                        Multimap.parseUrlEncoded(buffer.readString());
                        callback.onCompleted(null);
                    } catch (Exception e) {
                        callback.onCompleted(e);
                    }
                });
                return;
            }
            // Other ids discard the body: a helper with id 2 recycles each buffer, and callback
            // becomes the end callback directly.
            default:
                emitter.setEndCallback(callback);
                emitter.setDataCallback(new EventHelper(2));
                return;
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onConnected() {
        LoggerHolder.debug();
    }

    @Override
    public void onDisconnected() {
        LoggerHolder.debug();
    }

    /**
     * Id 23 ignores results; every other id logs the code's name under the ProfileInstaller tag.
     */
    @Override
    public void onResultReceived(int code, Serializable data) {
        switch (id) {
            case 23:
                break;
            default: {
                String s;
                // Codes 6, 7 and 8 are logged as errors with their data cast to Throwable.
                // Unknown codes log an empty message.
                switch (code) {
                    case 1:
                        s = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        s = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        s = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        s = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        s = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        s = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        s = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        s = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        s = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        s = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        s = "";
                        break;
                }
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", s);
                    break;
                }
                // data must be a Throwable or null here, or the cast throws ClassCastException.
                Throwable error = (Throwable) data;
                Log.e("ProfileInstaller", s, error);
                break;
            }
        }
    }

    /**
     * Returns true only for ids 7 and 8, the ids whose parse reads the whole body.
     */
    @Override
    public boolean readsFully() {
        switch (id) {
            case 7:
                return true;
            case 8:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDataAvailable(DataEmitter source, ByteBufferList buffer) {
        buffer.recycle();
    }

    @Override
    public void onDiagnosticReceived() {
        switch (id) {
            case 23:
                break;
            default: {
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
            }
        }
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        switch (id) {
            case 14: {
                Intrinsics.checkNotNullParameter(response, "response");
                LoggerHolder.debug();
                SetFormatter.format(request.getQuery().keySet());
                LoggerHolder.log();
                request.toString();
                LoggerHolder.log();
                // The script scrolls the page every 40 ms at the given speed and reverses at the
                // top or bottom after a wait. It pauses after clicks on the inner-html element and
                // keeps the position and direction in sessionStorage across page loads.
                response.getHeaders().set("Content-Type", "text/javascript;charset=UTF-8");
                response.send("var scrollDir = sessionStorage.getItem('direction') || 1\nvar scrollTimer;\nvar scrollIgnoreTime = 0;\nvar pauseScroll = false;\n\nwindow.htmlautoscrollEventListener = function(evt) {\n   pauseScroll = true;\n}\n\nfunction htmlautoscrollMore(speed, extremityWait, extremityCb) {\n    // console.log(\"y=\", window.pageYOffset, \"speed=\", speed, \"direction=\", scrollDir);\n\n    if (pauseScroll) {\n        pauseScroll = false;\n        htmlautoscrollStop()\n\n        setTimeout(() => {\n            sessionStorage.setItem('scroll_position', window.pageYOffset);\n            htmlautoscrollStart(speed, extremityWait, extremityCb, scrollIgnoreTime)\n        }, scrollIgnoreTime);\n\n        return;\n    }\n\n    // do not use scrollBy because it rounds offset to integer **on some navigators only**.\n    // Since speed might be non-integer, we want to keep the floating part too.\n    window.scrollTo(0, window.pageYOffset + scrollDir * speed);\n    sessionStorage.setItem('scroll_position', window.pageYOffset);\n    var current = window.pageYOffset + window.innerHeight\n    var body = document.body;\n    var html = document.documentElement;\n    var height = Math.max(body.scrollHeight, body.offsetHeight,\n        html.clientHeight, html.scrollHeight, html.offsetHeight);\n\n    // Some navigator (eg Chrome Android) does not round current to integer, so be safe with 1px margin\n    var reachedBottom = scrollDir > 0 && current + 1 >= height;\n    var reachedTop = scrollDir < 0 && current <= window.innerHeight + 1;\n\n    if (reachedTop || reachedBottom) {\n        if (extremityCb) {\n            extremityCb(reachedBottom);\n        }\n        var nextDir = scrollDir * -1;\n        scrollDir = 0;\n        setTimeout(function () {\n            scrollDir = nextDir;\n            sessionStorage.setItem('direction', scrollDir)\n        }, extremityWait)\n    }\n}\n\nfunction htmlautoscrollStart(speed, extremityWaitMs = 2000, extremityCb, scrollIgnoreTimeMs = 5000) {\n    htmlautoscrollStop();\n\n    scrollIgnoreTime = scrollIgnoreTimeMs;\n    document.getElementById(\"inner-html\").addEventListener(\"click\", window.htmlautoscrollEventListener);\n\n    const remembered = Number.parseFloat(sessionStorage.getItem('scroll_position'));\n    if (remembered) window.scrollTo(0, remembered);\n\n    if (speed > 0) {\n        scrollTimer = setInterval(\n            htmlautoscrollMore,\n            40, // frequency\n            Math.max(speed, 1),\n            extremityWaitMs,\n            extremityCb\n        );\n    }\n}\n\nfunction htmlautoscrollStop() {\n    document.getElementById(\"inner-html\").removeEventListener(\"click\", window.htmlautoscrollEventListener);\n\n    if (scrollTimer) {\n        clearInterval(scrollTimer);\n    }\n}");
                return;
            }
            default:
                Intrinsics.checkNotNullParameter(response, "response");
                response.send("<!DOCTYPE html>\n<html>\n  <head><meta charset='UTF-8'/>\n    <title>SI-Droid Event REST Service</title>\n  </head>\n  <body>\n    <h2>SI-Droid Event REST service</h2>\n    <ul>\n      <li><a href='/reports'>All reports</a></li>\n    </ul>\n  </body>\n</html>");
                return;
        }
    }
}
