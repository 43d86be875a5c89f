// Stand-in for the AppLovin MAX mediation SDK's ad, reward and listener types.
package com.applovin.mediation

/**
 * MaxAd here carries only the ad unit id, unlike the SDK's MaxAd interface.
 */
class MaxAd(val adUnitId: String)

class MaxReward(val label: String, val amount: Int)

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd?)

    fun onAdLoadFailed(adUnitId: String?, errorCode: Int)

    fun onAdDisplayed(ad: MaxAd?)

    fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int)

    fun onAdClicked(ad: MaxAd?)

    fun onAdHidden(ad: MaxAd?)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onRewardedVideoStarted(ad: MaxAd?)

    fun onRewardedVideoCompleted(ad: MaxAd?)

    fun onUserRewarded(ad: MaxAd?, reward: MaxReward?)
}
