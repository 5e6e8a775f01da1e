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
}
