/*
 * Thread that owns the socket of an open Bluetooth link. It reads bytes one at a time, splits them
 * into lines ending in carriage return and posts each line to the connector's handler as message
 * 2. BluetoothConnector.write uses outStream from this thread. On end of stream or any read error,
 * the loop ends by calling the connector's stop, which also closes this thread's own socket.
 */
package app.bluetooth;

import app.logging.LoggerHolder;

import android.bluetooth.BluetoothSocket;

import kotlin.jvm.internal.Intrinsics;


import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class BtReaderThread extends Thread {
    public final BluetoothConnector connector;
    public final BluetoothSocket socket;
    public final InputStream inStream;
    public final OutputStream outStream;

    public BtReaderThread(BluetoothConnector bluetoothConnector, BluetoothSocket bluetoothSocket) {
        Intrinsics.checkNotNullParameter(bluetoothSocket, "mmSocket");
        this.connector = bluetoothConnector;
        this.socket = bluetoothSocket;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // The input stream is fetched first, so if it throws, the output stream is also left
            // null.
            inputStream = bluetoothSocket.getInputStream();
            outputStream = bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            // If this fails, the streams stay null, and run stops the connector at once instead of
            // reading.
            LoggerHolder.error();
        }
        this.inStream = inputStream;
        this.outStream = outputStream;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Bytes are collected until a carriage return; line feeds are skipped
        ArrayList pending = new ArrayList();
        while (true) {
            try {
                InputStream inputStream = this.inStream;
                if (inputStream == null) throw new IOException("No input stream");
                Intrinsics.checkNotNull(inputStream);
                int read = inputStream.read();
                // End of stream (-1) is turned into an exception, so it leaves the loop the same
                // way a broken socket does.
                if (read == -1) throw new EOFException();
                if (read != 10) {
                    if (read != 13) {
                        pending.add(Integer.valueOf(read));
                    } else {
                        // Each stored value (0 to 255) is narrowed to a byte. For example, bytes
                        // 'O', 'K', 13, 10 give a two-byte line "OK", and the 10 is skipped. A
                        // carriage return with nothing before it posts an empty array with arg1 0.
                        byte[] line = new byte[pending.size()];
                        int size = pending.size();
                        for (int index = 0; index < size; index++) {
                            line[index] = (byte) ((Number) pending.get(index)).intValue();
                        }
                        this.connector.handler.obtainMessage(2, line.length, -1, line).sendToTarget();
                        // A new list is used for each line because the array already sent belongs
                        // to the handler's message.
                        pending = new ArrayList();
                    }
                }
            } catch (IOException e) {
                // A read failure ends the loop. connector.stop then closes both threads' sockets and
                // sets state 1.
                e.toString();
                LoggerHolder.debug();
                this.connector.stop();
                if (!isAlive()) {
                    start();
                    return;
                }
                return;
            }
        }
    }
}
