/*
 * Start-up inputs that SdkInitTask copies into preferences; wrapper is set only via setWrapper.
 */
package io.privonor.sdk

class PlaytimeOptions {
    var userId: String? = null
    var userProfile: PlaytimeUserProfile? = null
    var wrapper: String? = null
        private set

    fun setWrapper(wrapper: String?) {
        this.wrapper = wrapper
    }
}
