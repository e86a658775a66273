package dormerix;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import app.logging.LoggerHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* SI communication frame data
*/
public final class SiPacket extends SiPacketBase {
	/**
	 * extended makes toBytes put two extra bytes in front of the frame and start the CRC two bytes
	 * later.
	 */
	public SiPacket(int code, byte[] data, boolean extended) {
		Intrinsics.checkNotNullParameter(data, "packetData");
		this.code = code;
		this.data = data;
		this.extended = extended;
	}
	
	/**
	* Constructor with default arguments; bit 2 of the mask selects empty data
	*/
	public SiPacket(int code, int defaultsMask, byte[] data) {
		// The value 2 in defaultsMask swaps data for an empty array. extended is always false
		// here.
		this(code, (defaultsMask & 2) != 0 ? new byte[0] : data, false);
	}
	
	public boolean complete;
	public byte[] data;
	public int code;
	public boolean extended;
	
	/**
	* Extract byte at the given index
	*/
	public final int byteAt(int index) {
		return this.data[index] & 0xFF;
	}
	
	/**
	* Extract word from the given start index
	*/
	public final int readWord(int start) {
		// Big-endian: bytes 0x12, 0x34 give 0x1234.
		return (byteAt(start) << 8) + byteAt(start + 1);
	}
	
	/**
	* Extract double word from the given start index
	*/
	public final int readDword(int start) {
		// Big-endian 32 bits. A first byte of 0x80 or more yields a negative int.
		return (byteAt(start) << 24) + (byteAt(start + 1) << 16) + (byteAt(start + 2) << 8) +
				byteAt(start + 3);
	}
	
	/**
	* Extract 24-bit value from the given start index
	*/
	public final int readTriple(int start) {
		// Big-endian: bytes 0x01, 0x02, 0x03 give 0x010203.
		return (byteAt(start) << 16) + (byteAt(start + 1) << 8) + byteAt(start + 2);
	}
	
	/**
	* Obtain a byte array starting at position selected, at most 128 bytes long
	*/
	public final byte[] getBytesFrom(int start) {
		return CollectionsKt.toByteArray(
				CollectionsKt.take(ArraysKt.drop(this.data, start), 128));
	}
	
	/**
	* Check for the presence of a SI frame integrity and build the SIPacket when a valid frame is detected
	*/
	public final int parseFrame(byte[] data) {
		boolean valid;
		int consumed = 0;
		byte[] frame = data;
		// A lone byte 21 is a complete one-byte message.
		if (frame[0] == 21 && frame.length == 1) {
			this.code = 21;
			return 1;
		}
		if (frame[0] != 2) {
			// skip leading bytes up to the next start byte
			consumed = 1;
			valid = false;
			// A 6 seen before any 2 sets code and complete but leaves valid false, so the
			// whole length is still returned.
			while (consumed < data.length) {
				if (data[consumed] == 2) {
					frame = CollectionsKt.toByteArray(ArraysKt.drop(data, consumed));
					valid = true;
					break;
				}
				if (data[consumed] == 6) {
					this.code = 6;
					this.complete = true;
					break;
				}
				consumed++;
			}
			if (!valid) {
				return frame.length;
			}
		}
		// Repeated start bytes are dropped one at a time and counted as skipped.
		while (frame.length > 1 && frame[1] == 2) {
			frame = CollectionsKt.toByteArray(ArraysKt.drop(frame, 1));
			consumed++;
		}
		// At least the start byte, the code and one more byte are needed before parsing goes on.
		if (frame.length < 3) {
			return consumed;
		}
		int code = frame[1] & 0xFF;
		this.code = code;
		if (code < 128 || code == 196 || code == 202) {
			byte newData[] = new byte[256];
			int index = 2;
			int length = 0;
			// Copies until an end byte 3, capped at 256 bytes. A 16 makes the next byte count as
			// data even if it is 2 or 3.
			while (index < frame.length && length < 256 && frame[index] != 3) {
				// An unescaped 2 inside the payload restarts collection. It drops what was copied
				// and skips the 2 and the byte after it.
				if (frame[index] == 2) {
					LoggerHolder.log();
					newData = new byte[256];
					index += 2;
					length = 0;
				} else if (frame[index] == 16) {
					index++;
				}
				if (index < frame.length) {
					newData[length++] = frame[index++];
				}
			}
			// No end byte yet, so only skipped bytes are reported and the frame waits for more
			// input.
			if (index >= frame.length) {
				return consumed;
			}
			this.data = Arrays.copyOf(newData, length);
			Intrinsics.checkNotNullExpressionValue(this.data, "copyOf(this, newSize)");
			// index sits on the end byte, so adding 1 counts the whole frame from its start byte.
			consumed += index + 1;
		} else {
			// The layout is 2, code, length l, l data bytes, two CRC bytes, then 3: l + 6 bytes in
			// all. For l = 4 that needs 10 bytes, with the end byte at index 9.
			int l = frame[2] & 0xFF;
			if (frame.length < l + 6) {
				return consumed;
			}
			// A wrong end byte consumes only one byte, so the next call resyncs from the following
			// byte.
			if (frame[6 + l - 1] != 3) {
				LoggerHolder.log();
				return consumed + 1;
			}
			this.data = new byte[l];
			System.arraycopy(frame, 3, this.data, 0, l);
			// The CRC covers code, length and data: l + 2 bytes from index 1. It is compared as 4
			// lowercase hex digits, so 0x0a1b becomes "0a1b", against the received bytes taken
			// high byte first.
			int crc = crc16(1, l + 2, frame);
			byte[] bytes = new byte[2];
			System.arraycopy(frame, l + 3, bytes, 0, 2);
			String crcString = Integer.toString(crc, 16);
			while (crcString.length() < 4) {
				crcString = "0".concat(crcString);
			}
			if (!crcString.equals(toHex(bytes))) {
				LoggerHolder.log();
				return consumed + 1;
			}
			consumed += l + 6;
		}
		// A length mismatch only logs; the packet is still built, with complete false.
		if (this.code == 6) {
			this.complete = this.data.length == 0;
		} else if (this.code == 48) {
			this.complete = this.data.length == 4;
		} else if (this.code == 49) {
			this.complete = this.data.length == 130;
		} else if (this.code == 51) {
			this.complete = this.data.length == 6;
		} else if (this.code == 70) {
			this.complete = this.data.length == 1;
		} else if (this.code == 83) {
			this.complete = this.data.length == 11;
		} else if (this.code == 97) {
			this.complete = this.data.length == 131;
		} else if (this.code == 102) {
			this.complete = this.data.length == 7;
		} else if (this.code == 112) {
			this.complete = this.data.length == 2;
		} else if (this.code == 113) {
			this.complete = this.data.length == 0;
		} else if (this.code == 117) {
			this.complete = this.data.length == 1;
		} else if (this.code == 118) {
			this.complete = this.data.length == 7;
		} else if (this.code == 119) {
			this.complete = this.data.length == 7;
		} else if (this.code == 126) {
			this.complete = this.data.length == 2;
		} else if (this.code == 196) {
			byte[] packetData = this.data;
			// data[3] + 4 must equal the length, so data[3] = 10 requires 14 bytes. data[3] is
			// signed, so values of 128 and up never match.
			this.complete = packetData.length > 4 && packetData.length == packetData[3] + 4;
		} else if (this.code == 202) {
			byte[] packetData = this.data;
			this.complete = packetData.length > 4 && packetData.length == packetData[3] + 4;
		} else {
			// Codes not listed are accepted as they are.
			if (this.code < 128) {
				LoggerHolder.log();
			}
			this.complete = true;
		}
		if (!this.complete) {
			LoggerHolder.log();
		}
		return consumed;
	}
	
	/**
	* Convert the message to a byte array to be sent
	*/
	public final byte[] toBytes() {
		ArrayList buffer = new ArrayList(0);
		int code = this.code;
		// length byte and CRC for these codes, byte stuffing for the others
		boolean withCrc = code >= 128 && code != 196 && code != 202;
		boolean extended = this.extended;
		// An extended frame starts with 0xFF, 2 before the usual start byte, so the CRC then
		// begins at index 3.
		if (extended) {
			buffer.add(Byte.valueOf((byte) -1));
			buffer.add(Byte.valueOf((byte) 2));
		}
		buffer.add(Byte.valueOf((byte) 2));
		buffer.add(Byte.valueOf((byte) this.code));
		if (withCrc) {
			buffer.add(Byte.valueOf((byte) this.data.length));
			buffer.addAll(ArraysKt.asList(this.data));
			byte[] crcBuffer = CollectionsKt.toByteArray(buffer);
			// Covers the same code, length and data span that parseFrame checks, and sends the
			// high byte first.
			int checksum = crc16(extended ? 3 : 1, this.data.length + 2, crcBuffer);
			buffer.add(Byte.valueOf((byte) ((checksum >> 8) & 255)));
			buffer.add(Byte.valueOf((byte) (checksum & 255)));
		} else {
			byte[] inputData = this.data;
			Intrinsics.checkNotNullParameter(inputData, "data");
			EmptyList empty = EmptyList.INSTANCE;
			Iterable bytes = ArraysKt.drop(inputData, 0);
			List stuffed = new ArrayList();
			for (Object element : bytes) {
				byte value = ((Number) element).byteValue();
				int b = value & 255;
				// Bytes below 32 get a 16 in front; all other bytes go as they are.
				List elements = b < 32 ? ArraysKt.toList(
						new Byte[]{Byte.valueOf((byte) 16), Byte.valueOf(value)}) :
						CollectionsKt.listOf(Byte.valueOf(value));
				stuffed.addAll(elements);
			}
			byte[] stuffedCommand = CollectionsKt.toByteArray(
					CollectionsKt.plus(empty, stuffed));
			buffer.addAll(ArraysKt.asList(stuffedCommand));
		}
		// Every frame ends with byte 3, which parseFrame looks for.
		buffer.add(Byte.valueOf((byte) 3));
		return CollectionsKt.toByteArray(buffer);
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SIPacket (0x");
		sb.append(Integer.toHexString(this.code));
		sb.append(") [");
		byte[] packetData = this.data;
		String hexBytes = "";
		// Each byte becomes two lowercase hex digits and a space, so data {0x0A} gives "SIPacket
		// (0x..) [0a ]".
		if (!(packetData == null || packetData.length == 0)) {
			StringBuilder hexBuilder = new StringBuilder(packetData.length * 3);
			for (byte byte1 : packetData) {
				int i = byte1 & 255;
				hexBuilder.append(HEX_DIGITS[(i & 240) >>> 4]);
				hexBuilder.append(HEX_DIGITS[i & 15]);
				hexBuilder.append(" ");
			}
			hexBytes = hexBuilder.toString();
			Intrinsics.checkNotNullExpressionValue(hexBytes, "sb.toString()");
		}
		sb.append(hexBytes);
		sb.append(']');
		return sb.toString();
	}
	
	/**
	* Constructor for default packet
	*/
	public SiPacket() {
		super();
		this.data = new byte[0];
	}
	
}
