/*
 * Front end that a service uses to reach a Bluetooth printer by address through a
 * BluetoothConnector. connect resolves the address, cancels any pending attempt, closes a live
 * reader and starts a new connect thread in state 2. getState and write read the connector's state
 * under its lock. All three do nothing, or return -1, while connector is null.
 */
package app.bluetooth;

import app.net.SocketWorkerThread;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class BtPrinterConnection {
    public PrinterListener progressListener;
    public PrinterListener statusListener;
    public PrinterListener errorListener;
    public BluetoothConnector connector;
    public boolean autoReconnect;
    public boolean connected;
    public boolean connecting;
    public boolean stopping;
    public boolean starting;
    public int retryCount;
    /**
     * Static field shared by all instances; volatile makes a write to it visible to other threads
     * without locking.
     */
    public static volatile BtPrinterConnection instance;
    public final Context service;
    /**
     * Null on devices without Bluetooth; connect then returns without acting.
     */
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public String deviceName;
    public final ConnectionHandler handler;

    public BtPrinterConnection(Context btPrinterService) {
        this.service = btPrinterService;
        this.handler = new ConnectionHandler(this);
    }

    /**
     * getRemoteDevice rejects a malformed address with IllegalArgumentException, which is not
     * caught here. Nothing happens if connector has not been set.
     */
    public final void connect(String address) {
        BluetoothDevice bluetoothDevice;
        Intrinsics.checkNotNullParameter(address, "address");
        BluetoothAdapter bluetoothAdapter = this.adapter;
        if (bluetoothAdapter != null) {
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        } else {
            bluetoothDevice = null;
        }
        if (bluetoothDevice == null) {
            return;
        }
        BluetoothConnector bluetoothConnector = this.connector;
        if (bluetoothConnector != null) {
            synchronized (bluetoothConnector) {
                // A pending connection attempt is cancelled before a new one starts
                if (bluetoothConnector.state == 2) {
                    SocketWorkerThread socketWorkerThread = bluetoothConnector.connectThread;
                    if (socketWorkerThread != null) {
                        try {
                            BluetoothSocket bluetoothSocket = socketWorkerThread.socket;
                            if (bluetoothSocket != null) {
                                bluetoothSocket.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                    bluetoothConnector.connectThread = null;
                }
                // The reader is closed whatever the state, so a live connection is dropped before
                // the new attempt starts.
                BtReaderThread btReaderThread = bluetoothConnector.connectedThread;
                if (btReaderThread != null) {
                    try {
                        btReaderThread.socket.close();
                    } catch (IOException ignored) {
                    }
                }
                bluetoothConnector.connectedThread = null;
                // The new connect thread runs outside the lock and reports back through connected
                // or connectionFailed. State 2 is set while the lock is still held.
                SocketWorkerThread newConnectThread = new SocketWorkerThread(bluetoothConnector, bluetoothDevice);
                bluetoothConnector.connectThread = newConnectThread;
                newConnectThread.start();
                bluetoothConnector.setState(2);
            }
        }
    }

    /**
     * Returns -1 when no connector exists, otherwise the connector's 0 to 3 value read under its
     * lock.
     */
    public final int getState() {
        int state;
        BluetoothConnector bluetoothConnector = this.connector;
        if (bluetoothConnector != null) {
            synchronized (bluetoothConnector) {
                state = bluetoothConnector.state;
            }
            return state;
        }
        return -1;
    }

    public final void write(byte[] bytes) {
        BluetoothConnector bluetoothConnector = this.connector;
        if (bluetoothConnector != null) {
            int state;
            synchronized (bluetoothConnector) {
                state = bluetoothConnector.state;
            }
            // Bytes sent outside state 3 are dropped here. BluetoothConnector.write checks the
            // state again, because it can change between the two checks.
            if (state != 3) {
                return;
            }
            BluetoothConnector currentConnector = this.connector;
            if (currentConnector != null) {
                currentConnector.write(bytes);
            }
        }
    }
}
