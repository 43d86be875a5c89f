// Stand-in for the AppLovin ad SDK (no ad network here): initialisation answers at once, with the
// consent dialog state from the system property applovin.consentDialogState (UNKNOWN when unset);
// privacy flags are kept in the app's SharedPreferences.
package com.applovin.sdk

import android.content.Context

/**
 * initializeSdk calls back before returning, whereas the SDK answers asynchronously after its own
 * setup. A property value that names no ConsentDialogState makes valueOf throw.
 */
class AppLovinSdk private constructor(private val context: Context) {
    var mediationProvider: String? = null

    interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    fun initializeSdk(listener: SdkInitializationListener) {
        val state = System.getProperty("applovin.consentDialogState", "UNKNOWN")!!
        listener.onSdkInitialized(AppLovinSdkConfiguration(AppLovinSdkConfiguration.ConsentDialogState.valueOf(state)))
    }

    companion object {
        private var sdk: AppLovinSdk? = null

        /** One SDK for the app. */
        fun getInstance(context: Context): AppLovinSdk =
            sdk?.takeIf { it.context === context.applicationContext }
                ?: AppLovinSdk(context.applicationContext).also { sdk = it }
    }
}

class AppLovinSdkConfiguration(val consentDialogState: ConsentDialogState) {
    enum class ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }
}

object AppLovinPrivacySettings {
    private fun preferences(context: Context) =
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE)

    private fun put(key: String, value: Boolean, context: Context) =
        preferences(context).edit().putBoolean(key, value).apply()

    fun setHasUserConsent(hasUserConsent: Boolean, context: Context) = put("consent", hasUserConsent, context)

    fun hasUserConsent(context: Context) = preferences(context).getBoolean("consent", false)

    fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean, context: Context) =
        put("age_restricted", isAgeRestrictedUser, context)

    fun isAgeRestrictedUser(context: Context) = preferences(context).getBoolean("age_restricted", false)

    fun setDoNotSell(doNotSell: Boolean, context: Context) = put("do_not_sell", doNotSell, context)

    fun isDoNotSell(context: Context) = preferences(context).getBoolean("do_not_sell", false)
}
