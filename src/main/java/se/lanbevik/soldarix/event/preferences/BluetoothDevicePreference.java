/*
 * List preference whose choices are rebuilt each time its dialog opens, from paired Bluetooth
 * devices that advertise the serial port profile UUID. Each choice is a label with a stored value.
 * The first choice is a default-adapter label with an empty value, and each matching device adds
 * its name and address as the label with its address as the value. On API 31 and later without the
 * connect permission, the list holds only a warning choice with an empty value.
 */
package se.lanbevik.soldarix.event.preferences;

import androidx.core.content.ContextCompat;

import kotlin.Pair;

import app.logging.LoggerHolder;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import se.lanbevik.soldarix.event.R;

/**
 * List preference for picking a paired Bluetooth device that offers the serial port profile.
 */
public final class BluetoothDevicePreference extends ListPreference {

    // Serial Port Profile UUID
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothDevicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        LoggerHolder.log();
        // The chosen value is saved under this preference's key; the empty default equals the
        // value of the default-adapter and warning entries.
        setPersistent(true);
        setDefaultValue("");
    }



    @Override
    public final View onCreateDialogView() {
        LoggerHolder.log();
        getPersistedString("");
        LoggerHolder.log();
        ArrayList<Pair> entryList = new ArrayList<>();

        // On API 31 and later, a denied permission gives a single warning entry, and no devices
        // are looked up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
            entryList.add(new Pair("Missing Bluetooth permissions!!", ""));
        } else {

            String nullAdapterLabel = (this.getContext().getString(R.string.default_bluetooth_adapter));

            entryList.add(new Pair(nullAdapterLabel, ""));

            // getDefaultAdapter returns null on a device without Bluetooth, and then the list
            // keeps only the default entry.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                // A null set of paired devices also leaves just the default entry.
                if (pairedDevices != null) {

                    for (BluetoothDevice device : pairedDevices) {
                        // Devices whose service UUIDs are not known give null here and are
                        // skipped, so they never appear in the list.
                        if (device != null && device.getUuids() != null) {
                            device.getName();
                            LoggerHolder.log();
                            ParcelUuid[] uuids = device.getUuids();
                            Intrinsics.checkNotNullExpressionValue(uuids, "dev.uuids");

                            // Every UUID of the device is checked, and each one equal to SPP_UUID
                            // adds an entry, so a device listing it twice is added twice.
                            for (ParcelUuid uuid : uuids) {
                                if (uuid != null && Intrinsics.areEqual(SPP_UUID, uuid.getUuid())) {
                                    LoggerHolder.log();
                                    LoggerHolder.log();

                                    // The label joins the device name and its address in
                                    // parentheses, while the stored value is the bare address.
                                    String deviceLabel = device.getName() + " (" + device.getAddress() + ")";

                                    entryList.add(new Pair(deviceLabel, device.getAddress()));
                                }
                            }
                        }
                    }

                }
            }
        }

        // Labels and values are built from the same pair list in the same order, so index i of the
        // entries labels the value at index i; collectionSizeOrDefault only sizes each list to the
        // pair count.
        List<String> entryLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entryList, 10));
        Iterator<Pair> labelIterator = entryList.iterator();

        while(labelIterator.hasNext()) {
            Pair deviceEntry = labelIterator.next();
            entryLabels.add((String) deviceEntry.getFirst());
        }
        this.setEntries(entryLabels.toArray(new CharSequence[0]));
        List<String> entryValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entryList, 10));
        Iterator<Pair> valueIterator = entryList.iterator();

        while(valueIterator.hasNext()) {
            Pair deviceEntry = valueIterator.next();
            entryValues.add((String) deviceEntry.getSecond());
        }
        this.setEntryValues(entryValues.toArray(new CharSequence[0]));
        // Entries and values are set before the superclass builds the dialog view, so the dialog
        // shows the freshly built list.
        return super.onCreateDialogView();
    }

    }
