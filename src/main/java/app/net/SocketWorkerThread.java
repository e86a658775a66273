package app.net;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import app.bluetooth.BluetoothConnector;
import app.logging.LoggerHolder;

/**
 * One thread class with two jobs, chosen by kind: 0 ran the network loop, 1 connects a Bluetooth
 * RFCOMM socket. The network loop is now AndroidAsync's AsyncServer, which runs its own thread, so
 * only kind 1 is left.
 */
public final class SocketWorkerThread extends Thread {
    public final int kind;
    public final BluetoothConnector connector;
    public final BluetoothDevice device;
    public final BluetoothSocket socket;

    /**
     * The socket is created here, on the calling thread. If creation fails, socket is null.
     */
    public SocketWorkerThread(BluetoothConnector owner, BluetoothDevice device) {
        super();
        this.kind = 1;
        this.connector = owner;
        this.device = device;
        BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(BluetoothConnector.SPP_UUID);
        } catch (IOException unused) {
            LoggerHolder.error();
            socket = null;
        }
        this.socket = socket;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                {
                    BluetoothConnector bluetoothConnector = this.connector;
                    // Discovery is cancelled first, because an active scan slows or breaks an
                    // RFCOMM connect.
                    bluetoothConnector.adapter.cancelDiscovery();
                    try {
                        BluetoothSocket bluetoothSocket = this.socket;
                        // A null socket skips connect and goes to the success path below, where
                        // connected is not called either.
                        if (bluetoothSocket != null) {
                            bluetoothSocket.connect();
                        }
                    } catch (IOException unused) {
                        LoggerHolder.error();
                        // A failure to close is ignored, so connectionFailed is still reported.
                        try {
                            BluetoothSocket bluetoothSocket = this.socket;
                            if (bluetoothSocket != null) {
                                bluetoothSocket.close();
                            }
                        } catch (IOException unused2) {
                        }
                        bluetoothConnector.connectionFailed();
                        return;
                    }
                    BluetoothConnector bluetoothConnector2 = this.connector;
                    // The connector drops its reference to this thread before the socket is handed
                    // over.
                    synchronized (bluetoothConnector2) {
                        bluetoothConnector2.connectThread = null;
                    }
                    BluetoothSocket bluetoothSocket = this.socket;
                    if (bluetoothSocket != null) {
                        this.connector.connected(bluetoothSocket, this.device);
                    } else {
                        // Without a socket the attempt ends as a failed connect.
                        bluetoothConnector2.connectionFailed();
                    }
                    return;
                }
        }
    }
}
