/*
 * Checks AdService with Robolectric against the SDK classes here: init and consent defaults,
 * privacy setters, load and show of both ad kinds, failure reports to the host monitor, and data
 * processing options. JUnit builds a new instance per test, so each test gets a fresh AdService
 * and RecordingListener. The host services live in the companion, so setUp empties their lists.
 * The SDK classes read system properties that steer their behaviour, and tearDown removes them so
 * that no test sees another test's reward or dialog state.
 */
package com.bytedance.ttgame.module.ad

import android.app.Activity
import app.base.PreferenceUtils
import app.optional.ad.AdMonitor
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.MainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService
import com.bytedance.ttgame.module.ad.api.IAdService
import com.facebook.ads.AdSettings
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdServiceTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val service: IAdService = AdService()
    private val listener = RecordingListener()
    /**
     * The system properties the tests set; tearDown clears all of them so that none leaks into the
     * next test.
     */
    private val settings = listOf("applovin.consentDialogState", "applovin.rewardLabel", "applovin.rewardAmount")

    /** Each ad kind: its name in messages, its load and its show. */
    private val kinds = listOf(
        Triple("interstitial", service::loadInterstitialAd, service::showInterstitialAd),
        Triple("rewarded", service::loadRewardedAd, service::showRewardAd),
    )

    @Before
    fun setUp() {
        // These lists belong to the shared companion services, so entries from earlier tests would
        // otherwise remain.
        monitor.logs.clear()
        monitor.events.clear()
        main.statistics.clear()
        // Set before each test, because every test instance has a new service with no listeners.
        service.setInterstitialAdListener(listener)
        service.setRewardedAdListener(listener)
    }

    @After
    fun tearDown() {
        settings.forEach { System.clearProperty(it) }
    }

    @Test
    fun initWritesDefaultConsentByDialogStateOnFirstInit() {
        // Each row holds a dialog state, the default consent init should write and the code it
        // should report: APPLIES gives false and 1, DOES_NOT_APPLY gives true and 0, UNKNOWN gives
        // false and 0.
        for ((state, consent, code) in listOf(
            Triple("APPLIES", false, 1), Triple("DOES_NOT_APPLY", true, 0), Triple("UNKNOWN", false, 0)
        )) {
            System.setProperty("applovin.consentDialogState", state)
            // Resets the first-init flag, so each row runs as a first init.
            PreferenceUtils.putBoolean("ad_first_init", true, activity)
            // Starts from the opposite consent, so the assertion proves that init wrote it.
            AppLovinPrivacySettings.setHasUserConsent(!consent, activity)
            service.init(activity, listener)
            assertEquals("onSdkInitialized $code", listener.calls.last())
            assertEquals(consent, AppLovinPrivacySettings.hasUserConsent(activity))
            // A first init clears the flag, so later inits skip writing the default.
            assertFalse(PreferenceUtils.getBoolean("ad_first_init", activity, true))
        }
        // init also sets the SDK's mediation provider to max.
        assertEquals("max", AppLovinSdk.getInstance(activity).mediationProvider)
    }

    @Test
    fun laterInitLeavesUserConsent() {
        System.setProperty("applovin.consentDialogState", "APPLIES")
        service.init(activity, listener)
        service.setHasUserConsent(true, activity)
        // A second AdService reads the first-init flag from SharedPreferences, so the stored flag,
        // not the instance, stops it from resetting consent.
        AdService().init(activity, listener)
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity))
    }

    @Test
    fun consentAndPrivacyReachSdkSettings() {
        service.setHasUserConsent(true, activity)
        service.setIsAgeRestrictedUser(true, activity)
        service.setDoNotSell(true, activity)
        assertTrue(service.getHasUserConsent(activity))
        // Only the consent getter sends a host statistic, named getHasUserConsent; the setters
        // send none.
        assertEquals(listOf("getHasUserConsent"), main.statistics)
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity))
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity))
    }

    @Test
    fun interstitialLoadsAndShows() {
        service.loadInterstitialAd("inter", activity)
        assertTrue(service.isInterstitialAdReady())
        service.showInterstitialAd("menu")
        assertFalse(service.isInterstitialAdReady())
        assertEquals(listOf("onAdLoaded inter", "onAdDisplayed inter", "onAdHidden inter"), listener.calls)
        // A successful show logs at debug level under show_interstitial_ad.
        assertEquals("gsdk_ad_service D show_interstitial_ad InterstitialAd is ready", monitor.logs.last())
    }

    @Test
    fun rewardedLoadsShowsAndRewards() {
        System.setProperty("applovin.rewardLabel", "coins")
        System.setProperty("applovin.rewardAmount", "5")
        service.loadRewardedAd("reward", activity)
        assertTrue(service.isRewardedAdReady())
        service.showRewardAd("shop")
        assertFalse(service.isRewardedAdReady())
        assertEquals(
            listOf(
                "onAdLoaded reward", "onAdDisplayed reward", "onRewardedVideoStarted reward",
                "onRewardedVideoCompleted reward", "onUserRewarded reward coins 5", "onAdHidden reward"
            ),
            listener.calls
        )
    }

    @Test
    fun missingRewardIsEmptyLabelAndZero() {
        service.loadRewardedAd("reward", activity)
        service.showRewardAd(null)
        // The double space is the empty label between id and amount, because no reward property is
        // set.
        assertTrue("onUserRewarded reward  0" in listener.calls)
    }

    @Test
    fun showWithoutReadyAdOnlyLogsError() {
        for ((kind, _, show) in kinds) {
            // Nothing has been loaded in this test, so each show finds its ad not ready.
            show(null)
            val name = kind.replaceFirstChar { it.uppercase() }
            // The kind is capitalised for the message; for example, interstitial gives
            // "InterstitialAd is not ready".
            assertEquals("gsdk_ad_service E show_${kind}_ad ${name}Ad is not ready", monitor.logs.last())
        }
        assertEquals(emptyList<String>(), listener.calls)
    }

    @Test
    fun loadAndDisplayFailuresReportStatus1() {
        for ((kind, load, _) in kinds) {
            // A blank ad unit id gets no fill, code 204; the listener receives the empty id, hence
            // the double space.
            load("", activity)
            assertEquals("onAdLoadFailed  204", listener.calls.last())
            // Each failure also reaches the host monitor as status 1, with an error_msg naming the
            // ad kind, the callback, the code and the id.
            assertEquals(
                """gsdk_ad_service {"status":1} null {"extra":{"error_msg":"${kind}Ad onAdLoadFailed: errorCode is 204, adUnitId is "}}""",
                monitor.events.last()
            )
        }
        // A finishing activity makes the next shows fail with code -1 instead of displaying.
        activity.finish()
        for ((kind, load, show) in kinds) {
            // The kind name doubles as the ad unit id, so it appears in both the callback and the
            // error message.
            load(kind, activity)
            show(null)
            assertEquals("onAdDisplayFailed $kind -1", listener.calls.last())
            assertEquals(
                """gsdk_ad_service {"status":1} null {"extra":{"error_msg":"${kind}Ad onAdDisplayFailed: $kind"}}""",
                monitor.events.last()
            )
        }
    }

    @Test
    fun dataProcessingOptionsReachAudienceNetwork() {
        service.setDataProcessingOptions(arrayOf("LDU"), 1, 1000)
        assertArrayEquals(arrayOf("LDU"), AdSettings.options)
        assertEquals(listOf(1, 1000), listOf(AdSettings.country, AdSettings.state))
    }

    @Test
    fun nullOrEmptyOptionsDropCountryAndState() {
        for (options in listOf(null, emptyArray<String>())) {
            // Setting values first makes the reset below observable.
            service.setDataProcessingOptions(arrayOf("LDU"), 1, 1000)
            service.setDataProcessingOptions(options, 1, 1000)
            // Null and empty options both reach AdSettings as an empty array, with country and
            // state 0.
            assertArrayEquals(emptyArray<String>(), AdSettings.options)
            assertEquals(listOf(0, 0), listOf(AdSettings.country, AdSettings.state))
        }
    }

    @Test
    fun monitorSendsLogsAndStatusToHost() {
        AdMonitor.logDebug("event", "debug")
        AdMonitor.logError("event", "error")
        AdMonitor.reportStatus(1, "failed")
        // Status 0 still sends an event, but without the message: extra is empty.
        AdMonitor.reportStatus(0, "ignored")
        assertEquals(listOf("gsdk_ad_service D event debug", "gsdk_ad_service E event error"), monitor.logs)
        assertEquals(
            listOf(
                """gsdk_ad_service {"status":1} null {"extra":{"error_msg":"failed"}}""",
                """gsdk_ad_service {"status":0} null {"extra":{}}"""
            ),
            monitor.events
        )
    }

    companion object {
        /** The host's services, registered once: AdMonitor keeps the first logger it gets. */
        val monitor = SdkMonitorLogService().also { ModuleManager.registerService(ISdkMonitorLogService::class.java, it) }
        val main = MainInternalService().also { ModuleManager.registerService(IMainInternalService::class.java, it) }
    }
}
