package app.bluetooth;

/**
 * Callbacks for printer connection changes and incoming messages.
 */
public interface PrinterListener {
    void onConnected();

    void onConnectionLost();

    void onMessage(String message, String detail);
}
