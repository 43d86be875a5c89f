/*
 * The host game drives ads through this contract. It calls init once with an activity and sets the
 * privacy flags; then, for each ad kind, it sets a listener, loads by ad unit id and shows with an
 * optional placement. A show uses up the loaded ad, and showing an ad that is not ready only logs
 * an error.
 */
package com.bytedance.ttgame.module.ad.api

import android.app.Activity
import android.content.Context

/**
 * 广告服务: what the host game calls to run ads through this module
 */
interface IAdService {
    fun init(context: Activity, onSdkInitialized: AdInitializationListener)

    fun getHasUserConsent(context: Context): Boolean

    fun setHasUserConsent(hasUserConsent: Boolean, context: Context)

    fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean, context: Context)

    fun setDoNotSell(doNotSell: Boolean, context: Context)

    fun loadInterstitialAd(adUnitId: String, activity: Activity)

    fun setInterstitialAdListener(listener: InterstitialAdListener?)

    fun isInterstitialAdReady(): Boolean

    fun showInterstitialAd(placement: String?)

    fun loadRewardedAd(adUnitId: String, activity: Activity)

    fun isRewardedAdReady(): Boolean

    fun setRewardedAdListener(listener: RewardedAdListener?)

    fun showRewardAd(placement: String?)

    fun setDataProcessingOptions(options: Array<String>?, country: Int, state: Int)
}
