/*
 * Shares one Bluetooth LE scan among any number of BeaconListeners. The singleton starts scanning
 * when its listener set first holds one entry and stops once the set is empty. Scan results are
 * parsed into IBeacon objects and passed to a BeaconTracker, which calls back into this class
 * through its Listener interface. Those callbacks are then passed on to every registered
 * BeaconListener. The tracker's listener is set to this object on start and cleared on stop, so
 * tracker events reach clients only while scanning is active.
 */
package de.rendavia.mobileshop.ticketmanager.response;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import de.rendavia.mobileshop.ticketkauf.mticket.common.HexUtils;
import de.rendavia.mobileshop.ticketkauf.mticket.common.LogCat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconScanner implements BeaconTracker.Listener {
    private static final String TAG = "j";
    /**
     * Proximity UUID that the scan filter requires after the two-byte prefix; it is only copied
     * into the filter bytes.
     */
    private static final byte[] uuid = HexUtils.fromHexString("A77A1B6849A74DBF914C760D07FBB87B");
    private static BeaconScanner instance = null;
    private BluetoothAdapter bluetoothAdapter;
    private final BeaconTracker beaconTracker = new BeaconTracker();
    /**
     * Registered clients; the set's size drives start and stop, and copy-on-write iteration lets
     * callbacks run while other threads add or remove listeners.
     */
    private final CopyOnWriteArraySet<BeaconListener> listeners = new CopyOnWriteArraySet<>();
    private BluetoothLeScanner leScanner;
    /**
     * Results arrive on the scan callback thread; only onScanResult feeds the tracker.
     */
    @SuppressLint({"NewApi"})
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public final void onBatchScanResults(List<ScanResult> list) {
            LogCat.i(BeaconScanner.getTag(), "onBatchScanResults");
            for (ScanResult scanResult : list) {
                LogCat.v(BeaconScanner.getTag(), scanResult.toString());
            }
        }

        @Override
        public final void onScanFailed(int i) {
            LogCat.w(BeaconScanner.getTag(), "onScanFailed errorCode=" + i);
        }

        @Override
        public final void onScanResult(int i, ScanResult scanResult) {
            if (scanResult != null) {
                // IBeacon's constructor throws IllegalArgumentException for records that are not
                // well-formed beacon frames; such results are logged and dropped, so only valid
                // beacons reach the tracker.
                try {
                    IBeacon iBeacon = new IBeacon(scanResult);
                    BeaconScanner.this.beaconTracker.addBeacon(iBeacon);
                } catch (IllegalArgumentException e) {
                    LogCat.w(BeaconScanner.getTag(), e.getClass().getSimpleName() + " in onScanResult() " + e.getMessage());
                }
            }
        }
    };

    private BeaconScanner() {
    }

    /**
     * Lazily creates the single shared scanner; synchronized so concurrent first calls cannot
     * create two instances.
     */
    public static synchronized BeaconScanner getInstance() {
        if (instance == null) {
            instance = new BeaconScanner();
        }
        return instance;
    }

    private static boolean hasAdminPermission(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED; both permission checks gate starting
        // and stopping the scan.
        return context.getPackageManager().checkPermission("android.permission.BLUETOOTH_ADMIN", context.getPackageName()) == 0;
    }

    static String getTag() {
        return TAG;
    }

    private static boolean hasBluetoothPermission(Context context) {
        // From API 31 scanning also needs BLUETOOTH_SCAN; without it the scanner throws.
        if (Build.VERSION.SDK_INT >= 31 && context.getPackageManager().checkPermission("android.permission.BLUETOOTH_SCAN", context.getPackageName()) != 0) {
            return false;
        }
        return context.getPackageManager().checkPermission("android.permission.BLUETOOTH", context.getPackageName()) == 0;
    }

    /**
     * Removes the listener and returns whether it was registered; only when no listener is left is
     * the scan stopped, and only if permissions, adapter state and a previously obtained scanner
     * allow the call.
     */
    public final boolean stopScan(Context context, BeaconListener beaconListener) {
        boolean remove = this.listeners.remove(beaconListener);
        if (this.listeners.size() == 0) {
            LogCat.v(TAG, "stopScan");
            if (hasBluetoothPermission(context) && hasAdminPermission(context) && this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled() && this.leScanner != null) {
                this.leScanner.stopScan(this.scanCallback);
                // Detaching the tracker's listener keeps its later events, including the
                // empty-list event from its cleanup timer, from reaching this class.
                this.beaconTracker.setListener(null);
            }
        }
        return remove;
    }

    /**
     * Returns false for null, otherwise whether the listener was newly added; the result reflects
     * registration only, so it is true even when missing permissions or disabled Bluetooth prevent
     * scanning.
     */
    public final boolean startScan(Context context, BeaconListener beaconListener) {
        if (beaconListener == null) {
            return false;
        }
        boolean add = this.listeners.add(beaconListener);
        // Scanning is set up only when the set holds exactly one entry after adding; later
        // listeners join the running scan.
        if (this.listeners.size() == 1) {
            LogCat.v(TAG, "startScan");
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (hasBluetoothPermission(context) && hasAdminPermission(context) && this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
                this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
                this.beaconTracker.setListener(this);
                BluetoothLeScanner bluetoothLeScanner = this.leScanner;
                List<ScanFilter> arrayList = new ArrayList<>();
                ScanFilter.Builder builder = new ScanFilter.Builder();
                // iBeacon prefix (type 0x02, length 0x15) followed by the proximity UUID
                ByteBuffer allocate = ByteBuffer.allocate(uuid.length + 2);
                allocate.put(0, (byte) 2);
                allocate.put(1, (byte) 21);
                for (int i = 0; i < uuid.length; i++) {
                    allocate.put(i + 2, uuid[i]);
                }
                // Filters on manufacturer ID 76 with the prefix and UUID as data, so only
                // advertisements carrying them under that ID are reported; IBeacon still checks
                // the full frame.
                builder.setManufacturerData(76, allocate.array());
                arrayList.add(builder.build());
                ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                // Low-power mode scans less often, trading update latency for battery.
                settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                bluetoothLeScanner.startScan(arrayList, settingsBuilder.build(), this.scanCallback);
            }
        } else if (add && this.beaconTracker.getClosestBeacon() != null) {
            beaconListener.onClosestBeaconChanged(this.beaconTracker.getClosestBeacon());
        }
        return add;
    }

    /**
     * Called by the tracker; relays the new closest beacon to every registered listener.
     */
    @Override
    public final void onClosestBeaconChanged(IBeacon iBeacon) {
        LogCat.d(TAG, "onClosestBeaconChanged " + iBeacon);
        for (BeaconListener beaconListener : this.listeners) {
            beaconListener.onClosestBeaconChanged(iBeacon);
        }
    }

    /**
     * Called once the tracker's cleanup has removed every beacon; relayed to all listeners.
     */
    @Override
    public final void onBeaconListEmpty() {
        LogCat.d(TAG, "onBeaconListEmpty()");
        for (BeaconListener beaconListener : this.listeners) {
            beaconListener.onBeaconListEmpty();
        }
    }
}
