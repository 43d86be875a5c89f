// Stand-in for Audience Network's AdSettings: keeps the data processing options it is given.
package com.facebook.ads

/**
 * Only the latest call is kept; the one-argument form records country and state as 0.
 */
object AdSettings {
    var options: Array<String>? = null
        private set
    var country = 0
        private set
    var state = 0
        private set

    fun setDataProcessingOptions(options: Array<String>) = setDataProcessingOptions(options, 0, 0)

    fun setDataProcessingOptions(options: Array<String>, country: Int, state: Int) {
        println("data processing options: ${options.toList()}, $country, $state")
        this.options = options
        this.country = country
        this.state = state
    }
}
