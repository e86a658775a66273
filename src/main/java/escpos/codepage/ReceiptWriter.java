/*
 * Builds the byte stream for one receipt. The constructor reads accent stripping, extra trailing
 * line feeds and the printer type from shared preferences, derives the command set, candidate code
 * pages and fallback page from that type, and writes the initialize sequence first. Alignment,
 * feed and text calls then append to the buffer in print order, and build adds the trailer and
 * returns the bytes.
 */
package escpos.codepage;

import app.logging.LoggerHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import commands.PrinterCommands;
import commands.StandardCommands;

import kotlin.collections.SetsKt;

import enums.EnumOrdinals;

import kotlin.NoWhenBranchMatchedException;


import kotlin.text.Charsets;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import app.net.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class ReceiptWriter {
    /**
     * Starts with the initialize sequence and is never cleared, so build returns everything
     * written since construction.
     */
    public final ByteArrayOutputStream buffer;
    public final boolean removeAccents;
    public final int extraLinefeeds;

    public final PrinterType printerType;

    /**
     * Candidates in CodePage declaration order, which sets matching priority in writeLine.
     */
    public final ArrayList<CodePage> codePages;

    public final CodePage codePage;

    public final PrinterCommands commands;

    public ReceiptWriter(Context context) {
        this.buffer = new ByteArrayOutputStream(100);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.removeAccents = preferences.getBoolean("pref_key_receipt_removeAccents", false);
        String extra = preferences.getString("pref_key_receipt_extraLinefeeds", "0");
        Integer extraInt;
        // Unparsable text gives 0, e.g. "two" yields 0 and "3" yields 3; a negative number makes
        // build add no extra feeds.
        this.extraLinefeeds = (extra == null || (extraInt = StringsKt.toIntOrNull(extra)) == null)
                ? 0
                : extraInt;
        // An unreadable or unknown printer type falls back to ESCPOS1
        PrinterType printerTypeResult;
        try {
            String printerTypeStr = preferences.getString("pref_key_receipt_printerType", "ESCPOS1");
            // valueOf needs an exact constant name, so "escpos2" throws and falls back.
            printerTypeResult = PrinterType.valueOf(printerTypeStr != null ? printerTypeStr : "ESCPOS1");
        } catch (Exception e) {
            printerTypeResult = PrinterType.ESCPOS1;
        }
        this.printerType = printerTypeResult;
        this.codePages = Arrays.stream(CodePage.values())
                .filter(cp -> cp.printerTypes.contains(printerType))
                .collect(Collectors.toCollection(ArrayList::new));
        this.codePage = switch(printerType) {
            case ESCPOS1, ESCPOS2 -> CodePage.Multilingual;
            case STARPRNT -> CodePage.Multilingual_3;
            default -> throw new NoWhenBranchMatchedException();
        };
        this.commands = switch(printerType) {
            case ESCPOS1, ESCPOS2 -> StandardCommands.ESCPOS;
            case STARPRNT -> StandardCommands.STARPRNT;
            default -> throw new NoWhenBranchMatchedException();
        };
        append(commands.initialize());
    }

    /**
     * Trailer is one line feed, extraLinefeeds more, then finish, so 2 gives three feeds; a second
     * call appends another trailer to the same buffer.
     */
    public final byte[] build() {
        append(commands.lineFeed());
        for (int i = 0; i < extraLinefeeds; i++) {
            append(commands.lineFeed());
        }
        append(commands.finish());
        byte[] result = buffer.toByteArray();
        return result;
    }

    public final void writeAlignment(int alignment) {
        // The mapped ordinal 0, 1 or 2 selects left, centre or right. Any other value throws
        // NoWhenBranchMatchedException.
        switch(EnumOrdinals.ordinalOf(alignment)) {
            case 0 -> append(commands.alignLeft());
            case 1 -> append(commands.alignCenter());
            case 2 -> append(commands.alignRight());
            default -> throw new NoWhenBranchMatchedException();
        };
    }

    public final void writeLineFeed() {
        append(commands.lineFeed());
    }

    /**
     * styles must be non-null since its length is read; null or blank text returns before any
     * command is written.
     */
    public final void writeLine(String text, TextStyle[] styles, boolean newLine) {
        String stripped;
        if (text == null || StringsKt.isBlank(text)) {
            return;
        }
        TextStyle dh = TextStyle.DH;
        TextStyle dw = TextStyle.DW;
        Set allowed = SetsKt.setOf(new TextStyle[]{dh, dw});
        LinkedHashSet styleSet = new LinkedHashSet<TextStyle>(MapsKt.mapCapacity(styles.length));
        ArraysKt.toCollection(styles, styleSet);
        // Only DH and DW remain, so DH alone sends setSize(true, false); FONTB is handled
        // separately.
        styleSet.retainAll(allowed);
        if (!styleSet.isEmpty())
            append(commands.setSize(styleSet.contains(dh), styleSet.contains(dw)));
        if (ArraysKt.contains(styles, TextStyle.FONTB)) {
            append(commands.fontBOn());
        }
        if (removeAccents)
            stripped = NetUtils.stripAccents(text);
        else
            stripped = text;
        // Use the first code page that can encode the whole text, else the default one
        CodePage matched = this.codePages.stream()
                .filter(cp -> {
                    cp.name();
                    CharsKt.checkRadix(16);
                    CharsKt.checkRadix(16);
                    Integer.toString(cp.code, 16);
                    LoggerHolder.logArgs();
                    try {
                        // Unsupported or illegal charset names throw here and the catch skips the
                        // page.
                        CharsetEncoder encoder = Charset.forName(cp.charsetName).newEncoder();
                        // The buffer holds one byte per char; only underflow means every char was
                        // consumed and mapped, while an unmappable char or full buffer rejects the
                        // page.
                        ByteBuffer encoded = ByteBuffer.allocate(stripped.length());
                        CoderResult result = encoder.encode(CharBuffer.wrap(stripped), encoded, true);
                        ArraysKt.joinToString(encoded.array(), ", ", "", "", -1, "...", HexFormatter.INSTANCE);
                        String.valueOf(result);
                        LoggerHolder.log();
                        // E.g. ASCII-only text such as "Total 5.00" encodes under IBM865, so
                        // ESCPOS1 and ESCPOS2 get Nordic and STARPRNT gets Nordic_3.
                        return result.isUnderflow();
                    } catch (IllegalCharsetNameException e) {
                        LoggerHolder.logArgs();
                    } catch (UnsupportedCharsetException e) {
                        LoggerHolder.logArgs();
                    }
                    return false;
                }).findFirst()
                .orElse(this.codePage);
        // Sent before encoding, so the selection stays even if the UTF-8 fallback below runs.
        append(commands.selectCodePage(matched));
        try {
            // The fallback page may lack some chars; getBytes with a Charset substitutes them
            // instead of failing.
            byte[] data = stripped.getBytes(Charset.forName(matched.charsetName));
            // Right-to-left code pages are sent in reverse byte order
            if (matched.reverseBytes) {
                if (data.length != 0) {
                    byte[] reversed = new byte[data.length];
                    int last = data.length - 1;
                    for (int index = 0; index <= last; index++) {
                        // Index 0 lands at last, so bytes 41 42 43 become 43 42 41; the whole line
                        // flips, digits and spaces included.
                        reversed[last - index] = data[index];
                    }
                    data = reversed;
                }
            }
            // write(byte[]) comes from OutputStream and declares IOException, hence the catch;
            // append uses the overload that does not.
            buffer.write(data);
        } catch (UnsupportedEncodingException | UnsupportedCharsetException e) {
            LoggerHolder.logArgs();
            append(stripped.getBytes(Charsets.UTF_8));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        if (ArraysKt.contains(styles, TextStyle.FONTB)) {
            append(commands.fontBOff());
        }
        // Size and font B are reset only if set above, so the next line starts plain.
        if (!styleSet.isEmpty()) {
            append(commands.setSize(false, false));
        }
        if (newLine) {
            append(commands.lineFeed());
        }
    }

    private void append(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets a checked exception escape unchanged; the RuntimeException return
        // type only allows throw sneakyThrow(e) at call sites.
        throw (T) thrown;
    }
}
