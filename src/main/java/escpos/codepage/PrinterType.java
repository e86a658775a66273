/*
 * Printer families that select commands, default and candidate code pages.
 */
package escpos.codepage;

public enum PrinterType {
    ESCPOS1,
    ESCPOS2,
    STARPRNT
}
