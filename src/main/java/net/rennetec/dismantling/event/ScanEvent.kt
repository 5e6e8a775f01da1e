/*
 * Carries a mutable list of scanned code strings, empty by default.
 */
package net.rennetec.dismantling.event

/**
 * 扫码事件消息
 */
class ScanEvent {
    var codeList = ArrayList<String>()
}
