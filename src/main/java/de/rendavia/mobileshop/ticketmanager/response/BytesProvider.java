/*
 * Single-method source of a byte array; each implementation decides what the bytes hold.
 */
package de.rendavia.mobileshop.ticketmanager.response;

public interface BytesProvider {
    byte[] getBytes();
}
