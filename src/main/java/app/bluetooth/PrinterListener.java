/*
 * Callbacks for printer connection changes, text messages with detail, and errors.
 */
package app.bluetooth;

public interface PrinterListener {
    void onConnected();

    void onDisconnected();

    void onMessage(String message, String detail);

    void onError(Exception e);
}
