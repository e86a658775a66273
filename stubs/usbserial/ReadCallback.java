/*
 * Stand-in: part of the small replacement for the USB-serial library the app was written for
 * (that library is not served here). The receiver of the bytes read from the serial device.
 */
package usbserial;

public interface ReadCallback {
	/** Called on the device's read thread with the bytes of one read. */
	void receiveData(byte[] data);
}
