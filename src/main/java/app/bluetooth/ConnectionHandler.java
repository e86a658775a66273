/*
 * Turns the connector's messages into the connection's connected, connecting and deviceName flags,
 * and passes each event on to the progress, status and error listeners. Null listeners are
 * skipped.
 */
package app.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * Receives the BluetoothConnector's messages on the main thread (1 state change, 2 line read,
 * 3 bytes written, 4 device name), keeps the connection's flags and tells its listeners.
 */
public final class ConnectionHandler extends Handler {
    public final BtPrinterConnection connection;

    public ConnectionHandler(BtPrinterConnection connection) {
        // The main looper makes handleMessage, and so every listener callback, run on the UI
        // thread, whatever thread sends.
        super(Looper.getMainLooper());
        this.connection = connection;
    }

    /**
     * Built on each call, so listeners set on the connection later are still reached.
     */
    private PrinterListener[] listeners() {
        return new PrinterListener[]{connection.progressListener, connection.statusListener, connection.errorListener};
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                int state = msg.arg1;
                // Any state but 3 ends a live connection. For example, connected and state 1
                // clears deviceName and calls onDisconnected.
                if (connection.connected && state != 3) {
                    connection.connected = false;
                    connection.deviceName = null;
                    for (PrinterListener l : listeners()) if (l != null) l.onDisconnected();
                }
                // For example, 2 then 3 ends connecting quietly, while 2 then 1 reports onError.
                if (!connection.connecting && state == 2) {
                    connection.connecting = true;
                } else if (connection.connecting && state != 2) {
                    // Leaving state 2 for anything but 3 means the connect failed.
                    if (state != 3) {
                        for (PrinterListener l : listeners()) if (l != null) l.onError(new IOException("connect failed"));
                    }
                    connection.connecting = false;
                }
                return;
            }
            case 2: {
                // The bytes are decoded with the platform's default charset.
                String line = new String((byte[]) msg.obj);
                for (PrinterListener l : listeners()) if (l != null) l.onMessage(connection.deviceName, line);
                return;
            }
            case 4: {
                connection.deviceName = msg.getData().getString("device_name");
                connection.connected = true;
                for (PrinterListener l : listeners()) if (l != null) l.onConnected();
                return;
            }
            // Message 3 (bytes written) lands here and changes nothing.
            default:
                return;
        }
    }
}
