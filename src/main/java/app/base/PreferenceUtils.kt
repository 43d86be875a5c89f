/*
 * Reads and writes boolean flags in one private SharedPreferences file, which is opened again on
 * every call. Writes go through apply(), so they reach disk in the background, while later reads
 * already see them.
 */
package app.base

import android.content.Context

/**
 * Flags kept in the app's SharedPreferences, so that they outlive the objects that write them.
 */
object PreferenceUtils {
    private const val PREFERENCES_NAME = "app_preferences"

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, context: Context, defaultValue: Boolean): Boolean =
        preferences(context).getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean, context: Context) {
        preferences(context).edit().putBoolean(key, value).apply()
    }
}
