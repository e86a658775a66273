package commands;

import escpos.codepage.CodePage;

/**
 * The command bytes ReceiptWriter puts around the text, for one printer command set.
 */
public interface PrinterCommands {
    byte[] initialize();

    byte[] lineFeed();

    /** Ends the receipt: feeds it out and cuts where the printer has a cutter. */
    byte[] finish();

    byte[] alignLeft();

    byte[] alignCenter();

    byte[] alignRight();

    /** Double height and double width on or off; both false is the normal size. */
    byte[] setSize(boolean doubleHeight, boolean doubleWidth);

    byte[] fontBOn();

    byte[] fontBOff();

    /** Selects the character table whose number is the code page's code. */
    byte[] selectCodePage(CodePage codePage);
}
