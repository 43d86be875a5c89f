/*
 * Drives every IAdService call once against a Robolectric activity and prints what comes back, so
 * the console shows the order of the callbacks. It registers the host services first. It then runs
 * init and the privacy setters, an interstitial round (show too early, failed load, good load,
 * show), a rewarded round and both forms of the data processing options.
 */
package com.bytedance.ttgame.module.ad

import android.app.Activity
import com.applovin.sdk.AppLovinPrivacySettings
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.MainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService
import com.bytedance.ttgame.module.ad.api.IAdService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

/**
 * The host game's part, run by Robolectric: `mvn -q test -Dtest=AdServiceExample`, with
 * -Dapplovin.consentDialogState=APPLIES|DOES_NOT_APPLY, -Dapplovin.rewardLabel=coins and
 * -Dapplovin.rewardAmount=5 for the stand-ins. No test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AdServiceExample {
    @Test
    fun run() {
        // Sends Android Log output to the console, next to the printed callbacks and monitor
        // lines.
        ShadowLog.stream = System.out
        Timber.plant(Timber.DebugTree())
        // These are registered before any ad call, because the module's monitor keeps the first
        // logger it gets.
        ModuleManager.registerService(ISdkMonitorLogService::class.java, SdkMonitorLogService())
        ModuleManager.registerService(IMainInternalService::class.java, MainInternalService())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adService: IAdService = AdService()
        val listener = RecordingListener()

        // The printed code is 1 only with -Dapplovin.consentDialogState=APPLIES; an unset property
        // counts as UNKNOWN and gives 0.
        adService.init(activity, listener)
        adService.setHasUserConsent(true, activity)
        println("hasUserConsent: ${adService.getHasUserConsent(activity)}")
        adService.setIsAgeRestrictedUser(false, activity)
        adService.setDoNotSell(true, activity)
        println("isAgeRestrictedUser: ${AppLovinPrivacySettings.isAgeRestrictedUser(activity)}")
        println("isDoNotSell: ${AppLovinPrivacySettings.isDoNotSell(activity)}")

        adService.setInterstitialAdListener(listener)
        // Nothing is loaded yet, so this only logs a not-ready error and calls no listener.
        adService.showInterstitialAd(null)
        // A blank ad unit id fails to load, with code 204.
        adService.loadInterstitialAd("", activity)
        adService.loadInterstitialAd("interstitial_unit", activity)
        println("isInterstitialAdReady: ${adService.isInterstitialAdReady()}")
        adService.showInterstitialAd("level_end")

        adService.setRewardedAdListener(listener)
        adService.loadRewardedAd("rewarded_unit", activity)
        println("isRewardedAdReady: ${adService.isRewardedAdReady()}")
        // Unless a reward property is given, the reward arrives as an empty label and 0.
        adService.showRewardAd("extra_life")

        adService.setDataProcessingOptions(arrayOf("LDU"), 1, 1000)
        // Null options clear the earlier ones and send 0 for both country and state.
        adService.setDataProcessingOptions(null, 1, 1000)
    }
}
