/*
 * Callback through which the ad module reports that SDK initialisation has finished.
 */
package com.bytedance.ttgame.module.ad.api

interface AdInitializationListener {
    /**
     * @param code 1 when the consent dialog applies to the user, else 0
     */
    fun onSdkInitialized(code: Int)
}
