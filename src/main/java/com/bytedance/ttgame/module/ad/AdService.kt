/*
 * Wraps the AppLovin MAX SDK behind IAdService. init starts the SDK and sets a default consent,
 * and the privacy setters pass their flags straight to AppLovinPrivacySettings. The load and show
 * pairs manage one interstitial ad and one rewarded ad. A load call stores the ad object in a
 * field and attaches a listener that logs each SDK event with Timber, forwards it to the game
 * listener set at that moment, and records it through AdMonitor. The ready and show methods read
 * those fields, so a load must come first; before it they report not ready.
 */
package com.bytedance.ttgame.module.ad

import android.app.Activity
import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.ad.api.AdInitializationListener
import com.bytedance.ttgame.module.ad.api.IAdService
import com.bytedance.ttgame.module.ad.api.InterstitialAdListener
import com.bytedance.ttgame.module.ad.api.RewardedAdListener
import com.facebook.ads.AdSettings

import app.base.PreferenceUtils
import app.optional.ad.AdMonitor

import timber.log.Timber

/**
 * 广告sdk的实现类
 */
class AdService : IAdService {
    /**
     * Replaced on every loadInterstitialAd call and null until the first one, which the ready and
     * show methods treat as not ready.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * Read when each SDK event fires rather than captured at load time, so setting or clearing it
     * affects an ad that is already loading. While it is null, events are still logged but not
     * forwarded.
     */
    private var mInterstitialAdListener: InterstitialAdListener? = null
    private var mRewardedAdListener: RewardedAdListener? = null
    /**
     * Set from the ad_first_init preference inside the init callback, so the initial true is
     * overwritten before it is read.
     */
    private var isFirstInit = true
    override fun init(context: Activity, onSdkInitialized: AdInitializationListener) {
        AdMonitor.instance.logDebug("ad_sdk_init", "广告sdk初始化")
        val appLovinSdk = AppLovinSdk.getInstance(context)
        appLovinSdk.mediationProvider = "max"
        AppLovinSdk.getInstance(context).initializeSdk(object : AppLovinSdk.SdkInitializationListener {
            override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
                // The default consent is only written on the very first initialization
                isFirstInit = PreferenceUtils.getBoolean("ad_first_init", context, true)
                // The game callback receives 1 only when the state is APPLIES, and 0 for
                // DOES_NOT_APPLY or any other state. The first-run consent is true only for
                // DOES_NOT_APPLY. For example, a first launch where the dialog does not apply
                // stores consent true and reports 0.
                when (configuration.consentDialogState) {
                    AppLovinSdkConfiguration.ConsentDialogState.APPLIES ->{
                        // Consent is written before the game callback, so a getHasUserConsent call
                        // made inside that callback already sees the default value.
                        if(isFirstInit)setHasUserConsent(false, context)
                        onSdkInitialized.onSdkInitialized(1)
                        // Written after the callback in every branch. The preference reads as true
                        // while the key is absent, so only the first completed init sets a
                        // default, and later inits keep whatever consent has been set since.
                        PreferenceUtils.putBoolean("ad_first_init", false, context)
                    }
                    AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY -> {
                        if(isFirstInit)setHasUserConsent(true, context)
                        onSdkInitialized.onSdkInitialized(0)
                        PreferenceUtils.putBoolean("ad_first_init", false, context)
                    }
                    else -> {
                        if(isFirstInit)setHasUserConsent(false, context)
                        onSdkInitialized.onSdkInitialized(0)
                        PreferenceUtils.putBoolean("ad_first_init", false, context)
                    }
                }
            }
        })
    }



    override fun getHasUserConsent(context: Context): Boolean {
        // Sends the call as a statistics event before reading the value. The !! throws a
        // NullPointerException if no IMainInternalService is registered, so this method requires
        // that module.
        ModuleManager.getService(IMainInternalService::class.java)!!.sendItfStatistics(
            "getHasUserConsent", null
        )
        return AppLovinPrivacySettings.hasUserConsent(context)
    }

    /**
     * init also calls this on first run to set the default, and any later call overrides that
     * default.
     */
    override fun setHasUserConsent(hasUserConsent: Boolean, context: Context) {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)
    }

    override fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean, context: Context) {
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, context)
    }

    override fun setDoNotSell(doNotSell: Boolean, context: Context) {
        AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
    }

    override fun loadInterstitialAd(adUnitId: String, activity: Activity) {
        // A new ad object is built on each call and the reference to any earlier one is dropped,
        // so readiness and showing always refer to the latest load.
        interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoadFailed(
                adUnitId: String?, errorCode: Int
            ) {
                Timber.tag("AdService")
                    .e("interstitialAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId")
                // A null ad unit id from the SDK becomes an empty string in every forwarded
                // callback.
                mInterstitialAdListener?.onAdLoadFailed(adUnitId?:"", errorCode)
                // Load and display failures go to reportStatus with status 1, while normal events
                // in this listener go to logDebug.
                AdMonitor.instance.reportStatus(
                    1,
                    "interstitialAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId"
                )
            }

            override fun onAdClicked(ad: MaxAd?) {
                Timber.tag("AdService").d("interstitialAd onAdClicked: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdClicked(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_interstitial_ad", "interstitialAd onAdClicked: ${ad?.adUnitId}",
                )
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                Timber.tag("AdService").d("interstitialAd onAdDisplayed: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdDisplayed(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_interstitial_ad", "interstitialAd onAdDisplayed: ${ad?.adUnitId}"
                )
            }

            override fun onAdLoaded(ad: MaxAd?) {
                Timber.tag("AdService").d("interstitialAd onAdLoaded: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdLoaded(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_interstitial_ad", "interstitialAd onAdLoaded: ${ad?.adUnitId}"
                )
            }

            override fun onAdHidden(ad: MaxAd?) {
                Timber.tag("AdService").d("interstitialAd onAdHidden: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdHidden(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_interstitial_ad", "interstitialAd onAdHidden: ${ad?.adUnitId}"
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
                Timber.tag("AdService").d("interstitialAd onAdDisplayFailed: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdDisplayFailed(ad?.adUnitId?:"", errorCode)
                AdMonitor.instance.reportStatus(
                    1, "interstitialAd onAdDisplayFailed: ${ad?.adUnitId}"
                )
            }
        })
        // Loading starts only after the listener is attached, so every event of this load reaches
        // it.
        interstitialAd?.loadAd()
    }



    override fun setInterstitialAdListener(listener: InterstitialAdListener?) {
        mInterstitialAdListener = listener
    }

    /**
     * Returns false both before any load and while the current load is still pending or has
     * failed.
     */
    override fun isInterstitialAdReady(): Boolean {
        return interstitialAd?.isReady ?: false
    }

    override fun showInterstitialAd(placement: String?) {
        // When no ad is ready, nothing is shown and no game listener is called, so the caller
        // learns of it only through the Timber and AdMonitor error logs.
        if (interstitialAd?.isReady == true) {
            interstitialAd?.showAd(placement)
            AdMonitor.instance.logDebug(
                "show_interstitial_ad",  "InterstitialAd is ready",
            )
        } else {
            Timber.tag("AdService").e("InterstitialAd is not ready")
            AdMonitor.instance.logError(
                "show_interstitial_ad",  "InterstitialAd is not ready",
            )
        }
    }

    override fun loadRewardedAd(adUnitId: String, activity: Activity) {
        // The rewarded ad comes from MaxRewardedAd.getInstance rather than a constructor, and a
        // fresh listener is set on it on every load call.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)
        rewardedAd?.setListener(object : MaxRewardedAdListener {
            override fun onAdLoadFailed(
                adUnitId: String?, errorCode: Int
            ) {
                Timber.tag("AdService")
                    .e("rewardedAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId")
                mRewardedAdListener?.onAdLoadFailed(adUnitId?:"", errorCode)
                AdMonitor.instance.reportStatus(
                    1,
                    "rewardedAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId"
                )
            }

            override fun onAdClicked(ad: MaxAd?) {
                Timber.tag("AdService").d("rewardedAd onAdClicked: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdClicked(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onAdClicked: ${ad?.adUnitId}"
                )
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                Timber.tag("AdService").d("rewardedAd onAdDisplayed: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdDisplayed(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onAdDisplayed: ${ad?.adUnitId}"
                )
            }

            override fun onRewardedVideoCompleted(ad: MaxAd?) {
                Timber.tag("AdService").d("rewardedAd onRewardedVideoCompleted: ${ad?.adUnitId}")
                mRewardedAdListener?.onRewardedVideoCompleted(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onRewardedVideoCompleted: ${ad?.adUnitId}"
                )
            }

            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                Timber.tag("AdService").d("rewardedAd onUserRewarded: ${ad?.adUnitId}")
                // Missing reward data is forwarded as label "" and amount 0, so an amount of 0 can
                // mean either a zero reward or no reward object.
                mRewardedAdListener?.onUserRewarded(ad?.adUnitId?:"", reward?.label?:"",reward?.amount?:0)
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onUserRewarded: ${ad?.adUnitId}"
                )
            }

            override fun onRewardedVideoStarted(ad: MaxAd?) {
                Timber.tag("AdService").d("rewardedAd onRewardedVideoStarted: ${ad?.adUnitId}")
                mRewardedAdListener?.onRewardedVideoStarted(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onRewardedVideoStarted: ${ad?.adUnitId}"
                )
            }

            override fun onAdLoaded(ad: MaxAd?) {
                Timber.tag("AdService").d("rewardedAd onAdLoaded: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdLoaded(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onAdLoaded: ${ad?.adUnitId}"
                )
            }

            override fun onAdHidden(ad: MaxAd?) {
                Timber.tag("AdService").d("rewardedAd onAdHidden: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdHidden(ad?.adUnitId?:"")
                AdMonitor.instance.logDebug(
                    "load_rewarded_ad", "rewardedAd onAdHidden: ${ad?.adUnitId}"
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
                Timber.tag("AdService").d("rewardedAd onAdDisplayFailed: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdDisplayFailed(ad?.adUnitId?:"", errorCode)
                AdMonitor.instance.reportStatus(
                    1, "rewardedAd onAdDisplayFailed: ${ad?.adUnitId}"
                )
            }
        })
        rewardedAd?.loadAd()
    }

    override fun isRewardedAdReady(): Boolean {
        // Like isInterstitialAdReady, this returns false until loadRewardedAd has been called and
        // its ad has finished loading.
        return rewardedAd?.isReady ?: false
    }

    override fun setRewardedAdListener(listener: RewardedAdListener?) {
        mRewardedAdListener = listener
    }

    override fun showRewardAd(placement: String?) {
        // Reward callbacks arrive later through the listener set in loadRewardedAd, not from this
        // call, so a caller must set its RewardedAdListener before showing.
        if (rewardedAd?.isReady == true) {
            rewardedAd?.showAd(placement)
            AdMonitor.instance.logDebug(
                "show_rewarded_ad",  "RewardedAd is ready",
            )
        } else {
            Timber.tag("AdService").e("RewardedAd is not ready")
            AdMonitor.instance.logError(
                "show_rewarded_ad", "RewardedAd is not ready",
            )
        }
    }

    override fun setDataProcessingOptions(options: Array<String>?, country: Int, state: Int) {
        Timber.tag("AdService").i("setDataProcessingOptions:$options,$country,$state")
        // A null or empty options array sends a zero-length array through the single-argument
        // overload, so country and state are dropped. For example, options null with country 1 and
        // state 1000 passes neither number on.
        if(options==null || options.isEmpty()){
            AdSettings.setDataProcessingOptions(Array(0){""})
        }else{
            // Otherwise the options, country and state are passed through unchanged.
            AdSettings.setDataProcessingOptions(options, country, state)
        }
    }
}
