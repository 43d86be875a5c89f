// Stand-in for the AppLovin MAX mediation SDK's full-screen ads (no ad network here): a blank ad
// unit id gets no fill, any other loads at once; a shown rewarded ad grants the reward set by the
// system properties applovin.rewardLabel and applovin.rewardAmount (none when both are unset).
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

/**
 * Loads and shows synchronously, so every callback fires before loadAd or showAd returns; the SDK
 * instead loads over the network and calls back later.
 */
private const val NO_FILL = 204
private const val ACTIVITY_FINISHING = -1

abstract class MaxFullscreenAd<L : MaxAdListener>(val adUnitId: String, internal var activity: Activity) {
    private var adListener: L? = null
    var isReady = false
        private set

    fun setListener(listener: L) {
        adListener = listener
    }

    fun loadAd() {
        isReady = adUnitId.isNotBlank()
        if (isReady) adListener?.onAdLoaded(MaxAd(adUnitId)) else adListener?.onAdLoadFailed(adUnitId, NO_FILL)
    }

    fun showAd(placement: String?) {
        if (!isReady) return
        isReady = false
        val ad = MaxAd(adUnitId)
        if (activity.isFinishing) {
            adListener?.onAdDisplayFailed(ad, ACTIVITY_FINISHING)
            return
        }
        adListener?.onAdDisplayed(ad)
        adListener?.let { onShown(ad, it) }
        // onAdHidden follows at once here; in the SDK it comes when the user closes the ad.
        adListener?.onAdHidden(ad)
    }

    protected open fun onShown(ad: MaxAd, listener: L) {}
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) :
    MaxFullscreenAd<MaxAdListener>(adUnitId, activity)

class MaxRewardedAd private constructor(adUnitId: String, activity: Activity) :
    MaxFullscreenAd<MaxRewardedAdListener>(adUnitId, activity) {

    override fun onShown(ad: MaxAd, listener: MaxRewardedAdListener) {
        listener.onRewardedVideoStarted(ad)
        listener.onRewardedVideoCompleted(ad)
        val label = System.getProperty("applovin.rewardLabel")
        val amount = System.getProperty("applovin.rewardAmount")
        val reward = if (label == null && amount == null) null else MaxReward(label ?: "", amount?.toInt() ?: 0)
        listener.onUserRewarded(ad, reward)
    }

    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        /** One rewarded ad per ad unit id, shown over the latest activity. */
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd =
            instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId, activity) }.also { it.activity = activity }
    }
}
