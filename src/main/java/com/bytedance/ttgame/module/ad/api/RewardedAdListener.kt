/*
 * Adds rewarded-video callbacks, which a show delivers in declared order between onAdDisplayed and
 * onAdHidden.
 */
package com.bytedance.ttgame.module.ad.api

interface RewardedAdListener : InterstitialAdListener {
    fun onRewardedVideoStarted(adUnitId: String)

    fun onRewardedVideoCompleted(adUnitId: String)

    fun onUserRewarded(adUnitId: String, label: String, amount: Int)
}
