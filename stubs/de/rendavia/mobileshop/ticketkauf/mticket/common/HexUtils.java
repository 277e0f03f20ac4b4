// Stands in for the vendor mobile-ticket SDK (not served): hex text to bytes and back.
package de.rendavia.mobileshop.ticketkauf.mticket.common;

public final class HexUtils {
    private HexUtils() {
    }

    public static byte[] fromHexString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
