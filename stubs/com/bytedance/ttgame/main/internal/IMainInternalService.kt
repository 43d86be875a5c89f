// Stand-in for the host framework's main internal service: prints and keeps each statistic's name.
package com.bytedance.ttgame.main.internal

import org.json.JSONObject

/**
 * Parameters are printed but not kept, so tests can only compare statistic names.
 */
interface IMainInternalService {
    fun sendItfStatistics(name: String, params: JSONObject?)
}

class MainInternalService : IMainInternalService {
    val statistics = mutableListOf<String>()

    override fun sendItfStatistics(name: String, params: JSONObject?) {
        println("statistics: $name $params")
        statistics += name
    }
}
