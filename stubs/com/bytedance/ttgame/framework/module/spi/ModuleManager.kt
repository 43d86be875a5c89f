// Stand-in for the host framework's ModuleManager: the host registers its services, modules get them.
package com.bytedance.ttgame.framework.module.spi

/**
 * Keeps one service per interface type; registering a type again replaces the earlier service.
 */
object ModuleManager {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> registerService(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> getService(type: Class<T>): T? = type.cast(services[type])
}
