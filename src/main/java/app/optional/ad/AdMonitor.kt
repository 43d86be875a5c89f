/*
 * Sends ad-service diagnostics through the SDK monitor service: debug and error lines go to a
 * module logger tagged "gsdk_ad_service", and status reports become monitor events under the same
 * tag.
 */
package app.optional.ad

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object AdMonitor {

    /** AdService's way in: the object itself. */
    val instance: AdMonitor get() = this

    /**
     * Looked up once when the object initializes; the !! makes first access throw if no monitor
     * service is registered.
     */
    private val logger =
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.newModuleLogger(
            "gsdk_ad_service"
        )

    fun logDebug(event: String, msg: String) {
        logger.d(event, msg)
    }

    fun logError(event: String, msg: String) {
        logger.e(event, msg)
    }

    fun reportStatus(status: Int, msg: String?) {
        val metric = JSONObject().put("status", status)

        val extra = JSONObject()
        // Only status 1 carries the message; reportStatus(0, "x") sends {"extra":{}}.
        if (status == 1) {
            extra.put("error_msg", msg)
        }
        val category = JSONObject().put("extra", extra)

        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.monitorEvent(
            "gsdk_ad_service",
            metric, null, category
        )
    }
}
