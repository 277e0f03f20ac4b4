/*
 * Parses one scan result into a beacon reading: device address, 16-byte UUID, major and minor
 * identifiers, calibrated transmit power and a distance estimated from that power and the received
 * signal strength. The constructor rejects any record that is not a 23-byte manufacturer frame
 * with the expected type and length bytes. Identity is address, UUID, major and minor only, so two
 * readings of one beacon are equal whatever their distance or time.
 */
package de.rendavia.mobileshop.ticketmanager.response;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;

import de.rendavia.mobileshop.ticketkauf.mticket.common.HexUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("InlinedApi")
public class IBeacon implements Cloneable {
    protected static final String TAG = "g";
    private final String address;
    private double distance = -1.0d;
    private ScanResult scanResult;
    private final long timestamp;
    private final byte txPower;
    private final byte[] uuid;

    @SuppressLint({"NewApi"})
    public IBeacon(ScanResult scanResult) {
        if (scanResult == null) {
            throw new IllegalArgumentException("result is null");
        }
        this.scanResult = scanResult;
        // Sighting time that the tracker's cleanup uses to drop beacons unseen for over 5 seconds.
        this.timestamp = System.currentTimeMillis();
        this.address = scanResult.getDevice().getAddress();
        // Frame layout under manufacturer ID 76: byte 0 type 2, byte 1 length 21, bytes 2-17 UUID,
        // 18-19 major, 20-21 minor, 22 calibrated power; 2 + 21 gives the 23 bytes required.
        byte[] manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData(76);
        if (manufacturerSpecificData == null) {
            throw new IllegalArgumentException("manufactData is null");
        } else if (manufacturerSpecificData.length != 23) {
            throw new IllegalArgumentException("manufactData doesn't match Apples length");
        } else if (manufacturerSpecificData[0] != 2) {
            throw new IllegalArgumentException("data type of manufactData is wrong, not a beacon");
        } else if (manufacturerSpecificData[1] == 21) {
            this.uuid = new byte[16];
            System.arraycopy(manufacturerSpecificData, 2, this.uuid, 0, 16);
            this.major = new byte[2];
            System.arraycopy(manufacturerSpecificData, 18, this.major, 0, 2);
            this.minor = new byte[2];
            System.arraycopy(manufacturerSpecificData, 20, this.minor, 0, 2);
            this.txPower = manufacturerSpecificData[manufacturerSpecificData.length - 1];
            // This equals 10^((txPower - rssi) / 20): with txPower -59 and RSSI -79 the difference
            // is 20, 10^2 = 100, and the square root gives 10 m; equal values give 1 m.
            this.distance = Math.sqrt(Math.pow(10.0d, (this.txPower - this.scanResult.getRssi()) / 10.0d));
        } else {
            throw new IllegalArgumentException("data length is manufactData wrong, not a beacon");
        }
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Read as a big-endian signed short, so identifiers above 32767 come out negative; bytes 0x01
     * 0x02 give 258.
     */
    public final short getMinor() {
        return ByteBuffer.wrap(this.minor).getShort();
    }

    /**
     * Shallow copy via Object.clone; the byte arrays and the scan result are shared with the
     * original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    private final byte[] major;
    private final byte[] minor;

    /**
     * Compares address null-safely and the three identifier arrays by content; timestamp, distance
     * and power are ignored, which lets the tracker treat a new reading of the same beacon as
     * unchanged.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        IBeacon iBeacon = (IBeacon) obj;
        String str = this.address;
        if (str == null) {
            if (iBeacon.address != null) {
                return false;
            }
        } else if (!str.equals(iBeacon.address)) {
            return false;
        }
        if (!Arrays.equals(this.major, iBeacon.major)) {
            return false;
        }
        if (!Arrays.equals(this.minor, iBeacon.minor)) {
            return false;
        }
        if (!Arrays.equals(this.uuid, iBeacon.uuid)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same four fields as equals, keeping hash and equality consistent.
     */
    @Override
    public int hashCode() {
        String str = this.address;
        return (((((((str == null ? 0 : str.hashCode()) + 31) * 31) + Arrays.hashCode(this.major)) * 31) + Arrays.hashCode(this.minor)) * 31) + Arrays.hashCode(this.uuid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("device=");
        sb.append(this.address);
        sb.append(" uuid=");
        sb.append(HexUtils.toHexString(this.uuid));
        sb.append(" major=");
        sb.append(getMajor());
        sb.append(" minor=");
        sb.append(getMinor());
        sb.append(" txCalibratedPower=");
        sb.append(this.txPower);
        sb.append(" distance= ");
        sb.append(this.distance);
        sb.append("m");
        return sb.toString();
    }

    @SuppressLint({"NewApi"})
    public final String getAddress() {
        return this.address;
    }

    public final short getMajor() {
        return ByteBuffer.wrap(this.major).getShort();
    }

    public final double getDistance() {
        return this.distance;
    }
}
