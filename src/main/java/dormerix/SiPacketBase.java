/*
 * Gives SI packet classes a shared table of lowercase hex digits and two static helpers: a 16-bit
 * CRC over a range of a byte buffer, and a hex encoder. SiPacket uses both to check the CRC of a
 * received frame and to append a CRC when it sends one.
 */
package dormerix;

import numeric.Word16;

import kotlin.jvm.internal.Intrinsics;

/**
* Base of SI data holders, with CRC and hex helpers
*/
public abstract class SiPacketBase {
	public static final char[] HEX_DIGITS =
			new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	/**
	* CRC-16
	*/
	public static int crc16(int start, int length, byte[] buffer) {
		Word16 POLYNOMIAL = new Word16(32773);
		Word16 SIGN_BIT = new Word16(32768);
		// The first two bytes at start form the initial value, read big-endian; when length is 2
		// they are returned as they are.
		byte byte1 = buffer[start];
		Word16 firstHigh = new Word16(byte1 & 255).shl(8);
		int i = start + 2;
		byte byte2 = buffer[start + 1];
		Word16 low = new Word16(byte2 & 255);
		Word16 crc = new Word16(firstHigh.value + low.value);
		if (length == 2) {
			return crc.value;
		}
		// Runs length / 2 times over the remaining bytes. Each pass except the last takes two
		// bytes. The last pass takes one byte in the high half when length is odd, or 16 zero bits
		// when length is even, so length 4 reads one data word and then one zero word.
		for (int wordsLeft = length / 2; wordsLeft > 0; wordsLeft--) {
			Word16 word;
			if (wordsLeft > 1) {
				int next = i + 1;
				byte byte3 = buffer[i];
				Word16 high = new Word16(byte3 & 255).shl(8);
				i += 2;
				byte byte4 = buffer[next];
				Word16 lowByte = new Word16(byte4 & 255);
				word = new Word16(high.value + lowByte.value);
			} else if (length % 2 == 1) {
				byte byte3 = buffer[i];
				word = new Word16(byte3 & 255).shl(8);
				i++;
			} else {
				word = new Word16(0);
			}
			// Each bit shifts the register left and brings in the top bit of word. When the bit
			// shifted out was set, polynomial 32773 is XORed in.
			for (int bit = 0; bit < 16; bit++) {
				if (!crc.and(SIGN_BIT).equals(new Word16(0))) {
					Word16 shifted = crc.shl(1);
					if (!word.and(SIGN_BIT).equals(new Word16(0))) {
						shifted = new Word16(shifted.value + 1);
					}
					crc = new Word16(shifted.value ^ POLYNOMIAL.value);
				} else {
					crc = crc.shl(1);
					if (!word.and(SIGN_BIT).equals(new Word16(0))) {
						crc = new Word16(crc.value + 1);
					}
				}
				word = word.shl(1);
			}
		}
		return new Word16(crc.value & 65535).value;
	}
	
	/**
	* Convert a byte array to its representation as hexadecimal bytes string
	*/
	public static String toHex(byte[] bytes) {
		if (bytes.length == 0) {
			return "";
		}
		StringBuilder buffer = new StringBuilder(bytes.length * 2);
		for (byte byte1 : bytes) {
			// Each byte becomes two lowercase digits, high nibble first, so {0x0A, 0xFF} gives
			// "0aff". SiPacket compares this with a lowercase CRC string padded with zeros.
			int i = byte1 & 255;
			buffer.append(HEX_DIGITS[(i & 240) >>> 4]);
			buffer.append(HEX_DIGITS[i & 15]);
		}
		String hex = buffer.toString();
		Intrinsics.checkNotNullExpressionValue(hex, "sb.toString()");
		return hex;
	}
}
