/*
 * Describes a printer that was found either through the printer SDK's address or as a Bluetooth
 * device. Equality uses the MAC address only, so entries filled from either source compare equal
 * when their MACs match.
 */
package net.rennetec.dismantling.data.entity

import android.bluetooth.BluetoothDevice
import com.dothantech.printer.IDzPrinter

class PrintDeviceEntity {

    var mac: String? = null
    var name: String? = null

    var isConnected = false

    val connectString: String get() {
        return if(isConnected) "已连接" else ""
    }

    var device: BluetoothDevice? = null
    /**
     * This overload leaves device unchanged, so it stays null unless the Bluetooth overload has
     * set it.
     */
    fun setDeviceInfo(printer: IDzPrinter.PrinterAddress) {
        this.mac = printer.macAddress
        this.name = printer.shownName
    }

    fun setDeviceInfo(device: BluetoothDevice) {
        this.device = device
        this.mac = device.address
        this.name = device.name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrintDeviceEntity) return false
        return this.mac == other.mac
    }

    override fun hashCode(): Int {
        // A null MAC hashes to 0. This matches equals, where two null MACs compare equal.
        return mac.hashCode()
    }

}
