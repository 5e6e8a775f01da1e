/*
 * Transfer callbacks: progress as an int percent, the received bytes, or the failure exception.
 */
package net.rennetec.bluetooth.listener;

public interface TransferProgressListener {

    void transfering(int percent);

    void transferSuccess(byte[] received);

    void transferFailed(Exception e);
}
