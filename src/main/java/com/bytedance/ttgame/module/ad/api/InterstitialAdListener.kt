/*
 * Callbacks for one full-screen ad, each naming its ad unit id. A load followed by a show reports
 * onAdLoaded, onAdDisplayed and onAdHidden, in that order.
 */
package com.bytedance.ttgame.module.ad.api

interface InterstitialAdListener {
    fun onAdLoaded(adUnitId: String)

    fun onAdLoadFailed(adUnitId: String, errorCode: Int)

    fun onAdDisplayed(adUnitId: String)

    fun onAdDisplayFailed(adUnitId: String, errorCode: Int)

    fun onAdClicked(adUnitId: String)

    fun onAdHidden(adUnitId: String)
}
