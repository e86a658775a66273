/*
 * Runs one Bluetooth serial link at a time and reports its progress to a Handler. The numeric
 * state is 0 when new, 1 after stop, 2 while connecting (set by BtPrinterConnection.connect) and 3
 * once connected. A SocketWorkerThread does the connect and then calls connected or
 * connectionFailed; connected starts a BtReaderThread that reads lines and calls stop on a read
 * error. The handler gets message 1 on a state change, 2 for each line read, 3 for written bytes
 * and 4 with the device name and address. State and both thread fields are read and changed under
 * this object's lock.
 */
package app.bluetooth;

import app.logging.LoggerHolder;

import app.net.SocketWorkerThread;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;


import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public final class BluetoothConnector {
    public final BluetoothAdapter adapter;
    public SocketWorkerThread connectThread;
    public int state;
    public final Handler handler;
    public BtReaderThread connectedThread;
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The context is not kept. If getDefaultAdapter returns null (no Bluetooth hardware), the
     * non-null check throws and no connector is built.
     */
    public BluetoothConnector(Context context, Handler handler) {
        Intrinsics.checkNotNullParameter(handler, "mHandler");
        this.handler = handler;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        Intrinsics.checkNotNullExpressionValue(defaultAdapter, "getDefaultAdapter()");
        this.adapter = defaultAdapter;
        this.state = 0;
    }

    /**
     * Runs under the connector lock, so it cannot interleave with stop, setState or the state
     * check in write. Any earlier connect or reader socket is closed before the new reader starts,
     * so at most one reader owns the link.
     */
    public final synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        Intrinsics.checkNotNullParameter(socket, "socket");
        Intrinsics.checkNotNullParameter(device, "device");
        SocketWorkerThread socketWorkerThread = this.connectThread;
        if (socketWorkerThread != null) {
            try {
                BluetoothSocket connectSocket = socketWorkerThread.socket;
                if (connectSocket != null) {
                    connectSocket.close();
                }
            } catch (IOException ignored) {
            }
        }
        this.connectThread = null;
        BtReaderThread btReaderThread = this.connectedThread;
        if (btReaderThread != null) {
            try {
                btReaderThread.socket.close();
            } catch (IOException ignored) {
            }
        }
        this.connectedThread = null;
        // The reader must start before state 3 is published, so a write that sees state 3 finds
        // connectedThread set.
        BtReaderThread readerThread = new BtReaderThread(this, socket);
        this.connectedThread = readerThread;
        readerThread.start();
        // Message 4 carries the device details in a Bundle under the keys "device_name" and
        // "device_address".
        Message message = this.handler.obtainMessage(4);
        Intrinsics.checkNotNullExpressionValue(message, "mHandler.obtainMessage(B\u2026tate.MESSAGE_DEVICE_NAME)");
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        bundle.putString("device_address", device.getAddress());
        message.setData(bundle);
        this.handler.sendMessage(message);
        setState(3);
    }

    /**
     * Closes any connect and reader threads and waits in state 1 for a connect, as stop does. Also
     * the way back after a failed connect.
     */
    public final void start() {
        stop();
    }

    /** Called by the connect thread when the socket could not connect. */
    public final void connectionFailed() {
        start();
    }

    /**
     * A message is posted only when the value actually changes. For example, calling setState(1)
     * twice sends one message 1 with arg1 set to 1.
     */
    public final synchronized void setState(int newState) {
        LoggerHolder.debug();
        int current = this.state;
        if (current != newState) {
            this.state = newState;
            this.handler.obtainMessage(1, this.state, -1).sendToTarget();
        }
    }

    /**
     * Close errors are ignored so that both fields are always cleared and state 1 is always set,
     * even if a socket is already closed.
     */
    public final synchronized void stop() {
        SocketWorkerThread socketWorkerThread = this.connectThread;
        if (socketWorkerThread != null) {
            try {
                BluetoothSocket bluetoothSocket = socketWorkerThread.socket;
                if (bluetoothSocket != null) {
                    bluetoothSocket.close();
                }
            } catch (IOException ignored) {
            }
        }
        this.connectThread = null;
        BtReaderThread btReaderThread = this.connectedThread;
        if (btReaderThread != null) {
            try {
                btReaderThread.socket.close();
            } catch (IOException ignored) {
            }
        }
        this.connectedThread = null;
        setState(1);
    }

    /**
     * The state and reader are read under the lock, but the blocking write runs outside it, so a
     * slow write does not hold up stop or setState. Outside state 3 the bytes are dropped without
     * notice.
     */
    public final void write(byte[] bytes) {
        BtReaderThread btReaderThread;
        synchronized (this) {
            if (this.state != 3) {
                return;
            }
            btReaderThread = this.connectedThread;
        }
        if (btReaderThread != null) {
            try {
                OutputStream outputStream = btReaderThread.outStream;
                if (outputStream != null) {
                    outputStream.write(bytes);
                }
                // After the write, the same array is posted as message 3 (arg1 and arg2 are -1).
                // If the write throws, the exception is logged and no message is sent.
                btReaderThread.connector.handler.obtainMessage(3, -1, -1, bytes).sendToTarget();
            } catch (IOException e) {
                LoggerHolder.error();
            }
        }
    }
}
