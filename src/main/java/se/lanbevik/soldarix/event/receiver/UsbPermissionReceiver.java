package se.lanbevik.soldarix.event.receiver;

import app.logging.LoggerHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.SIService;

/**
 * Broadcast Receiver to handle the response for USB permission.
 */

public final class UsbPermissionReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intrinsics.checkNotNullParameter(context, "context");
		// Only the USB permission action is handled; a null intent gives a null action and is
		// ignored.
		if ("se.lanbevik.soldarix.event.usb_permission".equals(intent != null ? intent.getAction() : null)) {
			synchronized (this) {
				Bundle extras = intent.getExtras();
				LoggerHolder.log(extras);
				// A missing "permission" extra counts as declined, so the service is only
				// restarted on an explicit grant.
				if (intent.getBooleanExtra("permission", false)) {
					LoggerHolder.mark();
					// USB permission granted -- start the service
					ContextCompat.startForegroundService(context, new Intent(context, SIService.class).putExtra("RESTART", true));
				} else {
					LoggerHolder.mark();
					// User declined USB permission for the device
				}
			}
		}
	}

}
