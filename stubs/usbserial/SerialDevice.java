/*
 * Stand-in: a small replacement for the USB-serial library the app was written for (that library
 * is not served here). It drives a CP210x USB-UART, the chip of the SI read-out stations, over
 * android.hardware.usb: it opens the device's interface, sets the line (baud rate, data bits,
 * stop bits, parity, flow control), reads the bulk IN endpoint on a thread of its own into a
 * ReadCallback and writes to the bulk OUT endpoint. Only the members SIService calls are here.
 */
package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

public class SerialDevice {
	public static final int DATA_BITS_8 = 8;
	public static final int STOP_BITS_1 = 1;
	public static final int PARITY_NONE = 0;
	public static final int FLOW_CONTROL_OFF = 0;

	// CP210x vendor requests (host to interface)
	private static final int REQTYPE_HOST_TO_INTERFACE = 0x41;
	private static final int IFC_ENABLE = 0x00;
	private static final int SET_LINE_CTL = 0x03;
	private static final int SET_MHS = 0x07;
	private static final int SET_FLOW = 0x13;
	private static final int SET_BAUDRATE = 0x1E;
	private static final int UART_ENABLE = 0x0001;
	private static final int UART_DISABLE = 0x0000;
	// DTR and RTS on, with their mask bits
	private static final int MHS_DTR_RTS_ON = 0x0303;
	private static final int TIMEOUT = 1000;

	public final UsbDevice device;
	public final UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;
	private UsbRequest request;
	private volatile boolean working;
	private Thread readThread;
	private int dataBits = DATA_BITS_8;
	private int stopBits = STOP_BITS_1;
	private int parity = PARITY_NONE;

	private SerialDevice(UsbDevice device, UsbDeviceConnection connection) {
		this.device = device;
		this.connection = connection;
	}

	/** A serial device on the connection, or null when there is no connection or no interface. */
	public static SerialDevice create(UsbDevice device, UsbDeviceConnection connection) {
		if (device == null || connection == null || device.getInterfaceCount() == 0) {
			return null;
		}
		return new SerialDevice(device, connection);
	}

	/** Claims the interface, finds the bulk endpoints and enables the UART. */
	public boolean open() {
		usbInterface = device.getInterface(0);
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
				continue;
			}
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				inEndpoint = endpoint;
			} else {
				outEndpoint = endpoint;
			}
		}
		if (inEndpoint == null || outEndpoint == null || !connection.claimInterface(usbInterface, true)) {
			return false;
		}
		if (control(IFC_ENABLE, UART_ENABLE, null) < 0 || control(SET_MHS, MHS_DTR_RTS_ON, null) < 0) {
			return false;
		}
		request = new UsbRequest();
		return request.initialize(connection, inEndpoint);
	}

	public void setBaudRate(int baudRate) {
		byte[] data = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24)};
		control(SET_BAUDRATE, 0, data);
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
		setLine();
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
		setLine();
	}

	public void setParity(int parity) {
		this.parity = parity;
		setLine();
	}

	public void setFlowControl(int flowControl) {
		// No handshake: DTR held active, RTS held active
		byte[] data = {0x01, 0, 0, 0, 0x40, 0, 0, 0, 0, (byte) 0x80, 0, 0, 0, 0x20, 0, 0};
		control(SET_FLOW, 0, data);
	}

	/** Starts reading: each bulk IN transfer is handed to the callback on the read thread. */
	public void read(ReadCallback callback) {
		if (request == null || working) {
			return;
		}
		working = true;
		final UsbRequest inRequest = request;
		final ByteBuffer buffer = ByteBuffer.allocate(inEndpoint.getMaxPacketSize());
		readThread = new Thread(() -> {
			while (working) {
				buffer.clear();
				if (!inRequest.queue(buffer, buffer.capacity())) {
					break;
				}
				UsbRequest done = connection.requestWait();
				if (done == null) {
					break;
				}
				int length = buffer.position();
				if (working && length > 0) {
					byte[] data = new byte[length];
					buffer.flip();
					buffer.get(data);
					callback.receiveData(data);
				}
			}
			working = false;
			inRequest.close();
		}, "SerialDevice-read");
		readThread.setDaemon(true);
		readThread.start();
	}

	/** Writes the bytes to the bulk OUT endpoint; returns the number written or a negative value. */
	public int write(byte[] bytes) {
		if (outEndpoint == null) {
			return -1;
		}
		return connection.bulkTransfer(outEndpoint, bytes, bytes.length, TIMEOUT);
	}

	/** Stops reading, disables the UART and closes the connection. */
	public void close() {
		working = false;
		if (request != null) {
			request.cancel();
		}
		if (usbInterface != null) {
			control(IFC_ENABLE, UART_DISABLE, null);
			connection.releaseInterface(usbInterface);
		}
		connection.close();
	}

	private void setLine() {
		// Bits 0-3 stop bits (0 = 1, 2 = 2), bits 4-7 parity, bits 8-15 data bits
		int value = (dataBits << 8) | (parity << 4) | (stopBits == 2 ? 2 : 0);
		control(SET_LINE_CTL, value, null);
	}

	private int control(int request, int value, byte[] data) {
		int index = usbInterface == null ? 0 : usbInterface.getId();
		return connection.controlTransfer(REQTYPE_HOST_TO_INTERFACE, request, value, index, data,
				data == null ? 0 : data.length, TIMEOUT);
	}
}
