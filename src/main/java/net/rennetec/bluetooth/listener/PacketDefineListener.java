/*
 * Supplies two byte arrays: a packet start sequence and a packet end sequence.
 */
package net.rennetec.bluetooth.listener;

public interface PacketDefineListener {
    byte[] getPacketStart();

    byte[] getPacketEnd();
}
