package escpos.codepage;

/**
 * DH and DW feed setSize in writeLine. FONTB turns font B on around one text run.
 */
public enum TextStyle {
    DH, DW, FONTB
}
