/*
 * Static helpers that each forward to one Android framework call: marking an accessibility node as
 * able to open a popup, listing content providers for an intent, building accessibility collection
 * and collection-item info, and attaching extras to a notification builder.
 */
package app.card.detail;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public abstract class AccessibilityCompat {
    public static void setCanOpenPopup(AccessibilityNodeInfo info) {
        info.setCanOpenPopup(true);
    }

    public static List queryContentProviders(PackageManager manager, Intent intent) {
        // A flags value of 0 asks for the plain query with no extra match options.
        return manager.queryIntentContentProviders(intent, 0);
    }

    public static AccessibilityNodeInfo.CollectionInfo createCollectionInfo(int rowCount, int columnCount) {
        // The false argument makes the collection non-hierarchical.
        return AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createCollectionItemInfo(int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        // The trailing false marks the item as not being a heading.
        return AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false);
    }

    public static void setNotificationExtras(Notification.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
