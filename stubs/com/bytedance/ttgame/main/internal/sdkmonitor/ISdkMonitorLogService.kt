// Stand-in for the host framework's monitor service: prints and keeps each log line and event.
package com.bytedance.ttgame.main.internal.sdkmonitor

import org.json.JSONObject

/**
 * Every logger from newModuleLogger appends to one shared logs list, prefixed by its module name.
 * Events store each JSON object's toString, and a null prints as null.
 */
interface ISdkMonitorLogService {
    fun newModuleLogger(moduleName: String): IModuleLogger

    fun monitorEvent(serviceName: String, metric: JSONObject?, extraLog: JSONObject?, category: JSONObject?)
}

interface IModuleLogger {
    fun d(event: String, msg: String)

    fun e(event: String, msg: String)
}

class SdkMonitorLogService : ISdkMonitorLogService {
    /** "module level event message", one a log call */
    val logs = mutableListOf<String>()
    /** "service metric extraLog category", one an event */
    val events = mutableListOf<String>()

    private fun keep(list: MutableList<String>, line: String) {
        println("monitor: $line")
        list += line
    }

    override fun newModuleLogger(moduleName: String) = object : IModuleLogger {
        override fun d(event: String, msg: String) = keep(logs, "$moduleName D $event $msg")

        override fun e(event: String, msg: String) = keep(logs, "$moduleName E $event $msg")
    }

    override fun monitorEvent(serviceName: String, metric: JSONObject?, extraLog: JSONObject?, category: JSONObject?) =
        keep(events, "$serviceName $metric $extraLog $category")
}
