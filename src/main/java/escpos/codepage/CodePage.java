/*
 * Lists the code pages a receipt line may be encoded with, each pairing a Java charset name with a
 * code byte, the printer types it is offered for and whether its bytes are reversed. ReceiptWriter
 * keeps the pages whose printerTypes contain the configured type, in declaration order, tries them
 * in that order and sends the first that encodes a whole line; the same charset recurs across
 * entries for different printer types.
 */
package escpos.codepage;

import kotlin.collections.SetsKt;

import java.util.Set;

public enum CodePage {
    /**
     * Declaration order is matching priority: for ESCPOS1 and ESCPOS2 this page is tried first, so
     * any text IBM865 can encode, such as plain ASCII, selects Nordic before Multilingual, the
     * default for those types.
     */
    Nordic("IBM865", (byte) 0x05, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    Multilingual("IBM850", (byte) 0x02, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    Portuguese("IBM860", (byte) 0x03, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    Canadian("IBM863", (byte) 0x04, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    EastEurope("IBM755", (byte) 0x09, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    Win1252("windows-1252", (byte) 0x10, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    Latin2("IBM852", (byte) 0x12, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    MultiLatin1("IBM00858", (byte) 0x13, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    /**
     * Pages with reverseBytes true have their encoded line written back to front by writeLine.
     */
    Arabic("IBM864", (byte) 0x16, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), true),
    Win1257("windows-1257", (byte) 0x19, SetsKt.setOf(new PrinterType[]{PrinterType.ESCPOS1, PrinterType.ESCPOS2}), false),
    /**
     * From here each page is offered to one printer type only, ESCPOS1 entries up to Win1258_1,
     * then ESCPOS2 entries.
     */
    Hebrew_1("IBM862", (byte) 0x08, SetsKt.setOf(PrinterType.ESCPOS1), true),
    Win1255_1("windows-1255", (byte) 0x20, SetsKt.setOf(PrinterType.ESCPOS1), true),
    Bulgarian_1("IBM855", (byte) 0x3c, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Turkey_1("IBM857", (byte) 0x3d, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Win1250_1("windows-1250", (byte) 0x48, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Win1251_1("windows-1251", (byte) 0x49, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Win1253_1("windows-1253", (byte) 0x5a, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Win1254_1("windows-1254", (byte) 0x5b, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Win1256_1("windows-1256", (byte) 0x5c, SetsKt.setOf(PrinterType.ESCPOS1), true),
    Win1258_1("windows-1258", (byte) 0x5e, SetsKt.setOf(PrinterType.ESCPOS1), false),
    Win1251_2("windows-1251", (byte) 0x06, SetsKt.setOf(PrinterType.ESCPOS2), false),
    Cyrillic_2("IBM866", (byte) 0x07, SetsKt.setOf(PrinterType.ESCPOS2), false),
    Hebrew_2("IBM862", (byte) 0x0f, SetsKt.setOf(PrinterType.ESCPOS2), true),
    Greek_2("windows-1253", (byte) 0x11, SetsKt.setOf(PrinterType.ESCPOS2), false),
    WestEurope_2("ISO-8859-1", (byte) 0x17, SetsKt.setOf(PrinterType.ESCPOS2), false),
    Thai_2("IBM-Thai", (byte) 0x1a, SetsKt.setOf(PrinterType.ESCPOS2), false),
    Arabic_2("x-IBM720", (byte) 0x1b, SetsKt.setOf(PrinterType.ESCPOS2), true),
    CP855("IBM855", (byte) 0x1c, SetsKt.setOf(PrinterType.ESCPOS2), false),
    Turkish_2("IBM857", (byte) 0x1d, SetsKt.setOf(PrinterType.ESCPOS2), false),
    CEurope_2("windows-1250", (byte) 0x1e, SetsKt.setOf(PrinterType.ESCPOS2), false),
    CP775_2("IBM775", (byte) 0x1f, SetsKt.setOf(PrinterType.ESCPOS2), false),
    WCP1255_2("windows-1255", (byte) 0x21, SetsKt.setOf(PrinterType.ESCPOS2), true),
    /**
     * STARPRNT pages; Nordic_3 leads the STARPRNT list, and Multilingual_3 below is its default
     * when nothing matches.
     */
    Nordic_3("IBM865", (byte) 0x09, SetsKt.setOf(PrinterType.STARPRNT), false),
    StdEurope_3("IBM437", (byte) 0x01, SetsKt.setOf(PrinterType.STARPRNT), false),
    Multilingual_3("IBM00858", (byte) 0x04, SetsKt.setOf(PrinterType.STARPRNT), false),
    Latin2_3("IBM852", (byte) 0x05, SetsKt.setOf(PrinterType.STARPRNT), false),
    WinLatin1_3("windows-1252", (byte) 0x20, SetsKt.setOf(PrinterType.STARPRNT), false),
    WinLatin2_3("windows-1250", (byte) 0x20, SetsKt.setOf(PrinterType.STARPRNT), false),
    WinCyrillic_3("windows-1251", (byte) 0x20, SetsKt.setOf(PrinterType.STARPRNT), false),
    Protuguese_3("IBM860", (byte) 0x06, SetsKt.setOf(PrinterType.STARPRNT), false),
    Icelandic_3("IBM861", (byte) 0x07, SetsKt.setOf(PrinterType.STARPRNT), false),
    CanadianFrench_3("IBM863", (byte) 0x08, SetsKt.setOf(PrinterType.STARPRNT), false),
    CyrillicRussian_3("IBM866", (byte) 0x0a, SetsKt.setOf(PrinterType.STARPRNT), false),
    CyrillicBulgarian_3("IBM855", (byte) 0x0b, SetsKt.setOf(PrinterType.STARPRNT), false),
    Turkey_3("IBM857", (byte) 0x0c, SetsKt.setOf(PrinterType.STARPRNT), false),
    IsraelHebrew_3("IBM862", (byte) 0x0d, SetsKt.setOf(PrinterType.STARPRNT), true),
    Arabic_3("IBM864", (byte) 0x0e, SetsKt.setOf(PrinterType.STARPRNT), true),
    Greek1_3("IBM851", (byte) 0x10, SetsKt.setOf(PrinterType.STARPRNT), false),
    Greek2_3("IBM869", (byte) 0x11, SetsKt.setOf(PrinterType.STARPRNT), false),
    Thai_3("IBM-Thai", (byte) 0x15, SetsKt.setOf(PrinterType.STARPRNT), false);

    /**
     * Passed to Charset.forName; a name the runtime does not support makes writeLine skip this
     * page when matching.
     */
    public final String charsetName;
    /**
     * In the shown code only logged in hex; the whole constant, not this byte, is what writeLine
     * passes to selectCodePage.
     */
    public final byte code;
    /**
     * Raw Set of PrinterType values; membership alone decides which writers list this page.
     */
    public final Set printerTypes;
    /**
     * When true, writeLine reverses the encoded bytes of the line before buffering them.
     */
    public final boolean reverseBytes;

    CodePage(String charsetName, byte code, Set printerTypes, boolean reverseBytes) {
        this.charsetName = charsetName;
        this.code = code;
        this.printerTypes = printerTypes;
        this.reverseBytes = reverseBytes;
    }
}
