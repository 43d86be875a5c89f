/*
 * Implements both listener interfaces, so one object can be passed to init and to both ad kinds.
 * Each callback becomes one line, which is printed and appended to calls.
 */
package com.bytedance.ttgame.module.ad

import com.bytedance.ttgame.module.ad.api.AdInitializationListener
import com.bytedance.ttgame.module.ad.api.RewardedAdListener

/** The host game's listener in the example and the tests: prints each callback and keeps it. */
class RecordingListener : AdInitializationListener, RewardedAdListener {
    /**
     * Each line is the callback name and its arguments joined by single spaces, so an empty id or
     * label shows as two spaces; tests compare against these exact strings.
     */
    val calls = mutableListOf<String>()

    private fun on(call: String) {
        println(call)
        calls += call
    }

    override fun onSdkInitialized(code: Int) = on("onSdkInitialized $code")

    override fun onAdLoaded(adUnitId: String) = on("onAdLoaded $adUnitId")

    override fun onAdLoadFailed(adUnitId: String, errorCode: Int) = on("onAdLoadFailed $adUnitId $errorCode")

    override fun onAdDisplayed(adUnitId: String) = on("onAdDisplayed $adUnitId")

    override fun onAdDisplayFailed(adUnitId: String, errorCode: Int) = on("onAdDisplayFailed $adUnitId $errorCode")

    override fun onAdClicked(adUnitId: String) = on("onAdClicked $adUnitId")

    override fun onAdHidden(adUnitId: String) = on("onAdHidden $adUnitId")

    override fun onRewardedVideoStarted(adUnitId: String) = on("onRewardedVideoStarted $adUnitId")

    override fun onRewardedVideoCompleted(adUnitId: String) = on("onRewardedVideoCompleted $adUnitId")

    override fun onUserRewarded(adUnitId: String, label: String, amount: Int) =
        on("onUserRewarded $adUnitId $label $amount")
}
