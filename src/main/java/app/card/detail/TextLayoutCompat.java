/*
 * Static helpers: one sets a StaticLayout.Builder's text direction, and the other returns the
 * context's permission check result for Bluetooth connect.
 */
package app.card.detail;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public abstract class TextLayoutCompat {

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDir) {
        builder.setTextDirection(textDir);
    }

    public static int checkBluetoothConnectPermission(Context context) {
        return context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
    }
}
