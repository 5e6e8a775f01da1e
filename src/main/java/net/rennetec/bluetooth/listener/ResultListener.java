/*
 * Generic completion callback: success with no data, or failure carrying the exception.
 */
package net.rennetec.bluetooth.listener;

public interface ResultListener {

    void success();

    void failed(Exception e);
}
