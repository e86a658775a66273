package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a Bluetooth serial-port (SPP) receipt printer, for tests and tries: it reads what
 * the app sends over the printer's serial socket and keeps every byte, as a printer would print
 * them. Reading runs on its own (daemon) thread until the stream ends.
 */
public final class StandInPrinter {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Thread reader;

    /** Starts reading the bytes the app writes; fromApp is the far end of the app's socket. */
    public StandInPrinter(InputStream fromApp) {
        reader = new Thread(() -> {
            byte[] chunk = new byte[256];
            while (true) {
                try {
                    int n = fromApp.read(chunk);
                    if (n == -1) {
                        return;
                    }
                    synchronized (received) {
                        received.write(chunk, 0, n);
                    }
                } catch (IOException writerGone) {
                    // A pipe fails reads once the thread that wrote last has ended; the app writes
                    // each print job from a new worker thread, so wait for the next one.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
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
}
