package commands;

import escpos.codepage.CodePage;

/**
 * The two command sets: ESC/POS (both ESC/POS printer types) and Star line mode (STARPRNT).
 */
public enum StandardCommands implements PrinterCommands {
    ESCPOS {
        @Override
        public byte[] alignLeft() {
            return new byte[]{0x1b, 0x61, 0x00};
        }

        @Override
        public byte[] alignCenter() {
            return new byte[]{0x1b, 0x61, 0x01};
        }

        @Override
        public byte[] alignRight() {
            return new byte[]{0x1b, 0x61, 0x02};
        }

        /** GS ! n: the low nibble is the height factor - 1, the high nibble the width factor - 1. */
        @Override
        public byte[] setSize(boolean doubleHeight, boolean doubleWidth) {
            return new byte[]{0x1d, 0x21, (byte) ((doubleWidth ? 0x10 : 0) | (doubleHeight ? 0x01 : 0))};
        }

        @Override
        public byte[] fontBOn() {
            return new byte[]{0x1b, 0x4d, 0x01};
        }

        @Override
        public byte[] fontBOff() {
            return new byte[]{0x1b, 0x4d, 0x00};
        }

        @Override
        public byte[] selectCodePage(CodePage codePage) {
            return new byte[]{0x1b, 0x74, codePage.code};
        }

        /** GS V 66 0: feed to the cutter and cut. */
        @Override
        public byte[] finish() {
            return new byte[]{0x1d, 0x56, 0x42, 0x00};
        }
    },
    STARPRNT {
        @Override
        public byte[] alignLeft() {
            return new byte[]{0x1b, 0x1d, 0x61, 0x00};
        }

        @Override
        public byte[] alignCenter() {
            return new byte[]{0x1b, 0x1d, 0x61, 0x01};
        }

        @Override
        public byte[] alignRight() {
            return new byte[]{0x1b, 0x1d, 0x61, 0x02};
        }

        /** ESC i n1 n2: height and width factors - 1. */
        @Override
        public byte[] setSize(boolean doubleHeight, boolean doubleWidth) {
            return new byte[]{0x1b, 0x69, (byte) (doubleHeight ? 1 : 0), (byte) (doubleWidth ? 1 : 0)};
        }

        @Override
        public byte[] fontBOn() {
            return new byte[]{0x1b, 0x1e, 0x46, 0x01};
        }

        @Override
        public byte[] fontBOff() {
            return new byte[]{0x1b, 0x1e, 0x46, 0x00};
        }

        @Override
        public byte[] selectCodePage(CodePage codePage) {
            return new byte[]{0x1b, 0x1d, 0x74, codePage.code};
        }

        /** ESC d 2: feed to the cutter and cut. */
        @Override
        public byte[] finish() {
            return new byte[]{0x1b, 0x64, 0x02};
        }
    };

    /** ESC @ in both command sets. */
    @Override
    public byte[] initialize() {
        return new byte[]{0x1b, 0x40};
    }

    @Override
    public byte[] lineFeed() {
        return new byte[]{0x0a};
    }
}
