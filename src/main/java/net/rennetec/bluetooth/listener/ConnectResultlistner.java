/*
 * Reports a connection outcome: the Connect on success, the failure's exception, or a disconnect.
 */
package net.rennetec.bluetooth.listener;

import net.rennetec.bluetooth.Connect;

public interface ConnectResultlistner {

    void connectSuccess(Connect connect);

    void connectFailed(Exception e);

    void disconnected();
}
