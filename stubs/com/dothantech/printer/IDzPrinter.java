/*
 * Plain stand-in for the Dothantech label printer SDK (not served here): printer types.
 */
package com.dothantech.printer;

public interface IDzPrinter {
    class PrinterAddress {
        public String shownName;
        public String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    /** What the stand-in knows about the opened printer. */
    class PrinterInfo {
        public String deviceName;
        public String deviceAddress;

        public PrinterInfo(String deviceName, String deviceAddress) {
            this.deviceName = deviceName;
            this.deviceAddress = deviceAddress;
        }
    }

    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2
    }

    enum PrintProgress {
        Success, Failed
    }

    enum ProgressInfo {
    }
}
