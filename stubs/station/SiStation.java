/*
 * Stand-in: an SI card read-out station on USB (a CP210x USB-UART, 38400 baud), for tests and
 * tries. It speaks the station's extended protocol: it answers the set-mode (0xF0) and
 * get-system-value (0x83) commands, announces an inserted card (0xE5 SI-Card 5, 0xE6 SI-Card 6,
 * 0xE8 SI-Card 8/9/10/11/SIAC/pCard) and its removal (0xE7), hands out the card's memory blocks
 * on the read commands (0xB1, 0xE1, 0xEF) and counts the host's acknowledgements (0x06, on which
 * a real station beeps). The card is built from what is given: card number, check/start/finish
 * times and punches with codes and times (seconds of the day). It has no Android or test-library
 * ties: bytes from the host come from an InputStream, bytes to the host go to a Consumer. Under
 * Robolectric, usbDevice() describes the station for ShadowUsbManager and the two ends are
 * ShadowUsbDeviceConnection's getOutgoingDataStream() and writeIncomingData().
 */
package station;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class SiStation {
	public static final int VENDOR_ID = 0x10C4;
	public static final int PRODUCT_ID = 0x800A;
	private static final int STX = 0x02, ETX = 0x03, ACK = 0x06, DLE = 0x10, NAK = 0x15;
	private static final int NO_TIME = 0xEEEE;

	/** A card as it is handed to the station: number, times and punches. */
	public static final class Card {
		public final int number;
		public int check = -1, start = -1, finish = -1;
		public String firstName = "", lastName = "", club = "";
		public final List<int[]> punches = new ArrayList<>();

		public Card(int number) {
			this.number = number;
		}

		public Card check(int time) { this.check = time; return this; }
		public Card start(int time) { this.start = time; return this; }
		public Card finish(int time) { this.finish = time; return this; }
		public Card punch(int code, int time) { punches.add(new int[]{code, time}); return this; }

		public Card name(String firstName, String lastName, String club) {
			this.firstName = firstName;
			this.lastName = lastName;
			this.club = club;
			return this;
		}

		/**
		 * SI-Card 5 numbers run to 499999 (below 65536, or a series digit 2 to 4 before five
		 * digits), SI-Card 6 to 999999 (and 16711680 up); the rest are SI-Card 8 or later.
		 */
		boolean isSi5() { return number < 500000; }
		boolean isSi6() { return (number >= 500000 && number < 1000000) || number >= 16711680; }

		/** Series byte of an SI-Card 8 or later: 1 SI-Card 9, 2 SI-Card 8, 4 pCard, 15 SI-Card 10/11/SIAC. */
		int series() {
			if (number < 2000000) return 1;
			if (number < 3000000) return 2;
			if (number < 5000000) return 4;
			return 15;
		}
	}

	private final int stationCode;
	private final byte[] systemMemory = new byte[128];
	private final LinkedBlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
	private volatile boolean running;
	private volatile int acks;
	private Card card;
	private byte[][] blocks;

	public SiStation() {
		this(10);
	}

	public SiStation(int stationCode) {
		this.stationCode = stationCode;
		// Protocol configuration: extended protocol and handshake on
		systemMemory[0x71] = 0x05;
	}

	/** The station as Robolectric's ShadowUsbManager can list it. */
	public static UsbDevice usbDevice() {
		// Packets of one byte: Robolectric's UsbRequest shadow completes a queued read only when
		// its whole buffer is filled, so this hands each byte over as it arrives.
		UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0);
		UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0);
		UsbInterface usbInterface = new UsbInterface(0, 0, "USB-UART", 0xFF, 0, 0);
		usbInterface.setEndpoints(new UsbEndpoint[]{in, out});
		UsbConfiguration configuration = new UsbConfiguration(1, "USB-UART", 0x80, 50);
		configuration.setInterfaces(new UsbInterface[]{usbInterface});
		return new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0,
				"USB-UART", "SI read-out station", "1.00", new UsbConfiguration[]{configuration}, "0001",
				false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "0001";
					}
				});
	}

	/** Starts answering: fromHost gives the bytes the host writes, toHost takes the station's frames. */
	public void connect(InputStream fromHost, Consumer<byte[]> toHost) {
		running = true;
		Thread reader = new Thread(() -> readLoop(fromHost), "SiStation-read");
		Thread writer = new Thread(() -> {
			while (running) {
				try {
					byte[] frame = outgoing.poll(100, TimeUnit.MILLISECONDS);
					if (frame != null) {
						toHost.accept(frame);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "SiStation-write");
		reader.setDaemon(true);
		writer.setDaemon(true);
		reader.start();
		writer.start();
	}

	public void stop() {
		running = false;
	}

	/** How many acknowledgements the host sent (a real station beeps on each). */
	public int acks() {
		return acks;
	}

	/** Puts the card into the station, which announces it to the host. */
	public synchronized void insert(Card card) {
		this.card = card;
		if (card.isSi5()) {
			blocks = new byte[][]{si5Memory(card)};
			send(0xE5, detectData(card, card.number / 100000 > 1 ? card.number / 100000 : 1, card.number % 100000));
		} else if (card.isSi6()) {
			blocks = si6Memory(card);
			send(0xE6, detectData(card, 0, card.number));
		} else {
			blocks = si8Memory(card);
			send(0xE8, detectData(card, card.series(), card.number));
		}
	}

	/** Takes the card out of the station. */
	public synchronized void remove() {
		if (card != null) {
			send(0xE7, detectData(card, 0, card.number));
			card = null;
			blocks = null;
		}
	}

	private byte[] detectData(Card card, int si3, int number) {
		int low24 = card.isSi5() ? (si3 << 16) | (number & 0xFFFF) : number & 0xFFFFFF;
		return new byte[]{(byte) (stationCode >> 8), (byte) stationCode,
				(byte) (card.isSi5() ? 0 : si3), (byte) (low24 >> 16), (byte) (low24 >> 8), (byte) low24};
	}

	private void readLoop(InputStream in) {
		try {
			while (running) {
				int b = next(in);
				if (b < 0) {
					return;
				}
				if (b == ACK) {
					acks++;
				} else if (b == STX) {
					int code = next(in);
					while (code == STX) {
						code = next(in);
					}
					if (code >= 0x80 && code != 0xC4 && code != 0xCA) {
						int length = next(in);
						byte[] frame = new byte[length + 2];
						frame[0] = (byte) code;
						frame[1] = (byte) length;
						for (int i = 0; i < length; i++) {
							frame[2 + i] = (byte) next(in);
						}
						int crc = (next(in) << 8) | next(in);
						int etx = next(in);
						if (etx == ETX && crc == crc(frame)) {
							handle(code, Arrays.copyOfRange(frame, 2, frame.length));
						} else {
							outgoing.add(new byte[]{NAK});
						}
					} else {
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						for (int c = next(in); c != ETX && c >= 0; c = next(in)) {
							data.write(c == DLE ? next(in) : c);
						}
						if (code == ACK) {
							acks++;
						} else {
							outgoing.add(new byte[]{NAK});
						}
					}
				}
				// Anything else (the wake-up byte 0xFF, stray bytes) is skipped.
			}
		} catch (IOException | InterruptedException e) {
			// The host closed its end
		}
	}

	// Waits for a byte by polling, so that a pipe whose writer neither flushes nor lives on
	// (as the USB shadows' pipes) is read as soon as bytes are there; -1 once stopped.
	private int next(InputStream in) throws IOException, InterruptedException {
		while (in.available() == 0) {
			if (!running) {
				return -1;
			}
			Thread.sleep(5);
		}
		return in.read();
	}

	private synchronized void handle(int code, byte[] data) {
		switch (code) {
			case 0xF0: // set master/slave mode
				send(0xF0, new byte[]{(byte) (stationCode >> 8), (byte) stationCode, data.length > 0 ? data[0] : 0x4D});
				break;
			case 0x83: { // get system value: address, count
				int address = data[0] & 0x7F;
				int count = Math.min(data[1] & 0xFF, 128 - address);
				byte[] reply = new byte[3 + count];
				reply[0] = (byte) (stationCode >> 8);
				reply[1] = (byte) stationCode;
				reply[2] = (byte) address;
				System.arraycopy(systemMemory, address, reply, 3, count);
				send(0x83, reply);
				break;
			}
			case 0xB1: // read SI-Card 5
				if (blocks != null && card.isSi5()) {
					byte[] reply = new byte[130];
					reply[0] = (byte) (stationCode >> 8);
					reply[1] = (byte) stationCode;
					System.arraycopy(blocks[0], 0, reply, 2, 128);
					send(0xB1, reply);
				} else {
					outgoing.add(new byte[]{NAK});
				}
				break;
			case 0xE1: // read SI-Card 6 block
			case 0xEF: { // read SI-Card 8 or later block
				int block = data.length > 0 ? data[0] & 0xFF : 0;
				if (blocks != null && block < blocks.length && blocks[block] != null) {
					byte[] reply = new byte[131];
					reply[0] = (byte) (stationCode >> 8);
					reply[1] = (byte) stationCode;
					reply[2] = (byte) block;
					System.arraycopy(blocks[block], 0, reply, 3, 128);
					send(code, reply);
				} else {
					outgoing.add(new byte[]{NAK});
				}
				break;
			}
			default:
				outgoing.add(new byte[]{NAK});
		}
	}

	private void send(int code, byte[] data) {
		byte[] frame = new byte[data.length + 6];
		frame[0] = STX;
		frame[1] = (byte) code;
		frame[2] = (byte) data.length;
		System.arraycopy(data, 0, frame, 3, data.length);
		int crc = crc(Arrays.copyOfRange(frame, 1, data.length + 3));
		frame[data.length + 3] = (byte) (crc >> 8);
		frame[data.length + 4] = (byte) crc;
		frame[data.length + 5] = ETX;
		outgoing.add(frame);
	}

	/** The station's CRC over command, length and data (polynomial 0x8005, two bytes at a time). */
	static int crc(byte[] bytes) {
		if (bytes.length < 2) {
			return 0;
		}
		int crc = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		if (bytes.length == 2) {
			return crc;
		}
		int index = 2;
		for (int words = bytes.length / 2; words > 0; words--) {
			int value;
			if (words > 1) {
				value = ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
				index += 2;
			} else {
				value = bytes.length % 2 == 1 ? (bytes[index] & 0xFF) << 8 : 0;
			}
			for (int bit = 0; bit < 16; bit++) {
				boolean top = (crc & 0x8000) != 0;
				crc = (crc << 1) & 0xFFFF;
				if ((value & 0x8000) != 0) {
					crc++;
				}
				if (top) {
					crc ^= 0x8005;
				}
				value = (value << 1) & 0xFFFF;
			}
		}
		return crc & 0xFFFF;
	}

	// SI-Card 5: one 128-byte block, 12-hour times, 30 timed punches and 6 more with code only.
	private static byte[] si5Memory(Card card) {
		byte[] m = new byte[128];
		int series = card.number >= 100000 ? card.number / 100000 : 1;
		int number = card.number >= 100000 ? card.number % 100000 : card.number;
		m[4] = (byte) (number >> 8);
		m[5] = (byte) number;
		m[6] = (byte) series;
		putWord(m, 19, halfDay(card.start));
		putWord(m, 21, halfDay(card.finish));
		// The card keeps a pointer to the next free punch: the count plus one
		m[23] = (byte) (card.punches.size() + 1);
		putWord(m, 25, halfDay(card.check));
		for (int i = 0; i < card.punches.size() && i < 36; i++) {
			int[] punch = card.punches.get(i);
			if (i < 30) {
				int offset = (i / 5) * 16 + (i % 5) * 3 + 33;
				m[offset] = (byte) punch[0];
				putWord(m, offset + 1, halfDay(punch[1]));
			} else {
				m[(i - 30) * 16 + 32] = (byte) punch[0];
			}
		}
		return m;
	}

	// SI-Card 6: blocks 0 (card data), 6 and 7 (punches); the rest is erased (0xEE).
	private static byte[][] si6Memory(Card card) {
		byte[][] b = new byte[8][];
		for (int i = 0; i < 8; i++) {
			b[i] = new byte[128];
			Arrays.fill(b[i], (byte) 0xEE);
		}
		byte[] m = b[0];
		putInt(m, 10, card.number);
		putInt(m, 40, 0);
		m[18] = (byte) card.punches.size();
		putPunch(m, 20, 2, card.finish);
		putPunch(m, 24, 1, card.start);
		putPunch(m, 28, 3, card.check);
		putText(m, 48, 20, card.firstName, ' ');
		putText(m, 68, 20, card.lastName, ' ');
		putText(m, 92, 36, card.club, ' ');
		for (int i = 0; i < card.punches.size() && i < 64; i++) {
			int[] punch = card.punches.get(i);
			putPunch(b[6 + i / 32], (i % 32) * 4, punch[0], punch[1]);
		}
		return b;
	}

	// SI-Card 8 and later: block 0 holds check/start/finish, count, series, number and the
	// personal data ("first;last;sex;birth date;club;..."); the punches follow at a place that
	// depends on the series.
	private static byte[][] si8Memory(Card card) {
		int series = card.series();
		byte[][] b = new byte[8][];
		for (int i = 0; i < 8; i++) {
			b[i] = new byte[128];
			Arrays.fill(b[i], (byte) 0xEE);
		}
		byte[] m = b[0];
		putPunch(m, 8, 3, card.check);
		putPunch(m, 12, 1, card.start);
		putPunch(m, 16, 2, card.finish);
		m[22] = (byte) card.punches.size();
		m[24] = (byte) series;
		m[25] = (byte) (card.number >> 16);
		m[26] = (byte) (card.number >> 8);
		m[27] = (byte) card.number;
		int nameLength = series == 15 ? 96 : 24;
		Arrays.fill(m, 32, 32 + nameLength, (byte) 0);
		if (!(card.firstName + card.lastName + card.club).isEmpty()) {
			putText(m, 32, nameLength, card.firstName + ";" + card.lastName + ";;;" + card.club + ";", (char) 0);
		}
		// Offsets of the first punch in the card's memory (block 0 starts at 0, block 1 at 128, block 4 at 512)
		int first = series == 1 ? 56 : series == 2 ? 136 : series == 4 ? 176 : 512;
		for (int i = 0; i < card.punches.size(); i++) {
			int[] punch = card.punches.get(i);
			int offset = first + i * 4;
			putPunch(b[offset / 128], offset % 128, punch[0], punch[1]);
		}
		return b;
	}

	private static int halfDay(int time) {
		return time < 0 ? NO_TIME : time % 43200;
	}

	private static void putWord(byte[] m, int offset, int value) {
		m[offset] = (byte) (value >> 8);
		m[offset + 1] = (byte) value;
	}

	private static void putInt(byte[] m, int offset, int value) {
		m[offset] = (byte) (value >> 24);
		m[offset + 1] = (byte) (value >> 16);
		m[offset + 2] = (byte) (value >> 8);
		m[offset + 3] = (byte) value;
	}

	// A punch record: PTD (bit 0 afternoon, bits 6-7 the code's bits 8-9), code, 12-hour time.
	private static void putPunch(byte[] m, int offset, int code, int time) {
		if (time < 0) {
			return;
		}
		m[offset] = (byte) (((code >> 2) & 0xC0) | (time >= 43200 ? 1 : 0));
		m[offset + 1] = (byte) code;
		putWord(m, offset + 2, time % 43200);
	}

	private static void putText(byte[] m, int offset, int length, String text, char pad) {
		// Card text uses the PC code page 437 for letters beyond ASCII
		byte[] bytes = text.getBytes(Charset.forName("IBM437"));
		for (int i = 0; i < length; i++) {
			m[offset + i] = (byte) (i < bytes.length ? bytes[i] : pad);
		}
	}
}
