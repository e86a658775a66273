/*
 * Runnable that shows one of two long toasts from BtPrinterService: kind 0 says Bluetooth is not
 * available, and any other kind says the printer is not connected. Toast.makeText needs a Looper
 * thread, so it is meant to be posted to the main thread.
 */
package soldarix.cardlookup;

import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.service.BtPrinterService;

public final class ToastTask implements Runnable {
    public final int kind;
    public final BtPrinterService service;

    public ToastTask(BtPrinterService btPrinterService, int kind) {
        this.kind = kind;
        this.service = btPrinterService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BtPrinterService btPrinterService = this.service;
                Intrinsics.checkNotNullParameter(btPrinterService, "this$0");
                // Kind 0 uses getText, which keeps any styling in the string resource; the other
                // branch uses getString, which returns plain text.
                Toast.makeText(btPrinterService, btPrinterService.getText(R.string.bt_not_available), Toast.LENGTH_LONG).show();
                return;
            default:
                BtPrinterService otherService = this.service;
                Intrinsics.checkNotNullParameter(otherService, "this$0");
                Toast.makeText(otherService, otherService.getString(R.string.bt_printer_not_connected), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
