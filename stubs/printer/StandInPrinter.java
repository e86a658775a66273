package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a Bluetooth serial-port (SPP) receipt printer, for tests and tries: it reads what
 * the app sends over the printer's serial socket and keeps every byte, as a printer would print
 * them. Reading runs on its own thread until the stream ends or fails (the socket closed).
 */
public final class StandInPrinter {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Thread reader;

    /** Starts reading the bytes the app writes; fromApp is the far end of the app's socket. */
    public StandInPrinter(InputStream fromApp) {
        reader = new Thread(() -> {
            byte[] chunk = new byte[256];
            try {
                int n;
                while ((n = fromApp.read(chunk)) != -1) {
                    synchronized (received) {
                        received.write(chunk, 0, n);
                        received.notifyAll();
                    }
                }
            } catch (IOException ended) {
                // The socket was closed or its writer went away: nothing more arrives.
            }
        }, "StandInPrinter");
        reader.setDaemon(true);
        reader.start();
    }

    /** Every byte received so far. */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** Waits up to timeoutMs until at least count bytes have arrived; returns what has arrived. */
    public byte[] awaitAtLeast(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            long left;
            while (received.size() < count && (left = end - System.currentTimeMillis()) > 0) {
                received.wait(left);
            }
            return received.toByteArray();
        }
    }
}
